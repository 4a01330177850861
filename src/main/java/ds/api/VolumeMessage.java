package ds.api;

import ds.api.abstractapi.ApiMessage;

import java.util.ArrayList;

/**
 * The volumes of the server (VolumeEntry): LIST answers them in items, ADD adds those in items.
 */
public class VolumeMessage extends ApiMessage {

    private static final long serialVersionUID = 1L;

    /** Operation codes. */
    public static final int LIST = 1705;
    public static final int ADD = 1706;

    /**
     * Holds VolumeEntry rows both ways: sent on ADD, answered on LIST.
     */
    public ArrayList items = new ArrayList();
}
