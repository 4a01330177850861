package ds.api;

import ds.api.abstractapi.ApiMessage;

import java.util.ArrayList;

/**
 * Asks for what a client last told the server about itself; the answer is in attributes, one
 * ClientAttribute each (4 client version, 5 database version, 6 installation type, 8 oldest
 * server version it takes, 9 operating system, 10 when received in seconds, 11 platform,
 * 12 number of nodes).
 */
public class ClientDetailRequest extends ApiMessage {

    /**
     * Every value arrives as a string. Kind 10 is in seconds, so multiply by 1000 where
     * milliseconds are needed.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Operation code: fetch the attributes of the client clientNo.
     */
    public static final int DETAIL_ACTION = 1507;

    /**
     * Goes by client number, not by id.
     */
    public String clientNo = "";

    /** Answer: ClientAttribute. */
    public ArrayList attributes = new ArrayList();
}
