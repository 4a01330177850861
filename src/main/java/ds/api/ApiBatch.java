package ds.api;

import ds.api.abstractapi.ApiMessage;

import java.util.ArrayList;

/**
 * The VM replication destinations kept by the server: LOAD and VALIDATE answer every
 * DestinationEntry in entries (VALIDATE also checks that destinations can be saved now); ADD and
 * UPDATE add and change the DestinationEntry of items, UPDATE found by id.
 */
public class ApiBatch extends ApiMessage {

    /**
     * LOAD and VALIDATE answer in entries, while ADD and UPDATE send in items. UPDATE needs each
     * entry's id set, since that is how its destination is found.
     */
    private static final long serialVersionUID = 1L;

    /** Operation code: answer the destinations. */
    public static final int LOAD = 1450;

    /** Operation code: check that destinations can be saved, and answer them. */
    public static final int VALIDATE = 1451;

    /** Operation code: add the destinations of items. */
    public static final int ADD = 1452;

    /** Operation code: change the destinations of items, found by id. */
    public static final int UPDATE = 1453;

    /** The DestinationEntry items to add or change. */
    public ArrayList items = new ArrayList();
}
