package ds.api;

/**
 * The storage history interval of one client, in minutes.
 */
public class HistoryInterval extends HistoryIntervalRecord {

    private static final long serialVersionUID = 1L;

    /**
     * In minutes, held apart from the inherited historyInterval; the two fields are separate.
     */
    public int interval;
}
