package ds.api;

import java.io.Serializable;

/**
 * How often, in minutes, the storage history of a customer's clients (or of one client) is
 * recorded.
 */
public class HistoryIntervalRecord implements Serializable {

    private static final long serialVersionUID = 1L;

    public long id;
    public long customerId;
    public long clientId;
    /**
     * In minutes, for one client when clientId names it, else for the customer's clients.
     */
    public int historyInterval;
}
