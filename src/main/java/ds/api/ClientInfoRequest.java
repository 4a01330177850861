package ds.api;

import ds.api.abstractapi.ApiMessage;

import java.util.ArrayList;

/**
 * Sets the quota information of the client clientId.
 */
public class ClientInfoRequest extends ApiMessage {

    private static final long serialVersionUID = 1L;

    /**
     * Operation code: set the client information.
     */
    public static final int SET_CLIENT_INFO = 467;

    public long clientId;
    /**
     * ClientInfo entries.
     */
    public ArrayList clientInfos = new ArrayList();
}
