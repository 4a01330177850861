package ds.api;

import ds.api.abstractapi.ApiMessage;

import java.util.ArrayList;

/**
 * Looks up a client by its number; the answer is in results, one AccountRecord for the client
 * found.
 */
public class ClientSearchRequest extends ApiMessage {

    /**
     * Keep fixed: Java serialization checks it.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Operation code: look up the client clientNo.
     */
    public static final int CLIENT_SEARCH = 1505;

    /**
     * The client number that CLIENT_SEARCH looks up.
     */
    public String clientNo = "";

    /** Answer: AccountRecord. */
    public ArrayList results = new ArrayList();
}
