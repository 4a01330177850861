package ds.api;

import ds.api.abstractapi.ApiMessage;

import java.util.Date;

/**
 * A query of the event log. The COUNT operations answer in count how many events match the
 * filters; the FETCH operations answer in entries the matching events (EventLogEntry), newest
 * first, at most maxCount of them when maxCount is above 0. CONVERT_PATH answers in entries the
 * names of the numbers of the storage path sourceName.
 */
public class EventQuery extends ApiMessage {

    private static final long serialVersionUID = 1L;

    /**
     * Operation code: count the matching events of the server's log.
     */
    public static final int COUNT_SERVER = 760;

    /**
     * Operation code: fetch the matching events of the server's log.
     */
    public static final int FETCH_SERVER = 761;

    /**
     * Operation code: count the matching events of the clients' logs.
     */
    public static final int COUNT_CLIENT = 762;

    /**
     * Operation code: fetch the matching events of the clients' logs.
     */
    public static final int FETCH_CLIENT = 763;

    /**
     * Operation code: the names of the numbers of a storage path.
     */
    public static final int CONVERT_PATH = 764;

    /**
     * Only events at or after this time; null for no lower bound.
     */
    public Date fromTime;

    /**
     * Only events at or before this time; null for no upper bound.
     */
    public Date toTime;

    /**
     * Only events of this category (see EventLogEntry.category); 65535 for all.
     */
    public int category;

    /**
     * Only events of this type: 0 information, 1 warning, 2 error; 65535 for all.
     */
    public int type;

    /**
     * Only events of this user; empty for all.
     */
    public String user = "";

    /**
     * The time filter: only the events of the last limit days; -1 when the time filter is off.
     * In the clients' log a value below -1 is the limit -limit - 2 for the first source.
     */
    public double limit = -1;

    /**
     * Only events with this number; 0 for all.
     */
    public long eventNo;

    /**
     * Only events that came from this source; empty for all.
     */
    public String sourceName = "";

    /**
     * Comma-separated ids of the events to leave out.
     */
    public String selectedIds = "";

    /**
     * Answer of the COUNT operations: how many events match.
     */
    public long count;

    /**
     * Fetch at most this many events; 0 for all.
     */
    public int maxCount;
}
