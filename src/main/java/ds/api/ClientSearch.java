package ds.api;

import ds.api.abstractapi.ApiMessage;

import java.util.ArrayList;

/**
 * Asks for the clients of an account, or for one client; the answer is in results, one
 * ClientRecord2 each.
 */
public class ClientSearch extends ApiMessage {

    /**
     * Keep fixed: Java serialization checks it.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Operation code: the clients of the account accountNumber (empty for all), or the client
     * clientNumber when it is set.
     */
    public static final int CLIENTS = 1508;

    /**
     * Empty selects all accounts; a set clientNumber narrows the answer to that one client.
     */
    public String accountNumber = "";
    public String clientNumber = "";

    /** Answer: ClientRecord2. */
    public ArrayList results = new ArrayList();
}
