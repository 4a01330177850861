package ds.api;

import ds.api.abstractapi.ApiMessage;

import java.util.ArrayList;

/**
 * Adds the clients in clients; the answer holds the id of the new client in clientId.
 */
public class ClientRequest extends ApiMessage {

    /**
     * Keep fixed: Java serialization checks it.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Operation code: add the clients.
     */
    public static final int ADD_CLIENT = 463;

    /**
     * ClientRecord2 entries.
     */
    public ArrayList clients = new ArrayList();
    /**
     * Answer: the new client's id as text. It starts empty until the server fills it.
     */
    public String clientId = "";

    /**
     * Operation code: answer in records the ClientRecord2 of the client that made the backup
     * session sessionId (its cipherType).
     */
    public static final int COMMAND = 1210;

    public long sessionId;
    /**
     * COMMAND's answer, one ClientRecord2 entry.
     */
    public ArrayList records = new ArrayList();
}
