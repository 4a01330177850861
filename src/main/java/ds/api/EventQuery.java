package ds.api;

import ds.api.abstractapi.ApiMessage;

import java.util.ArrayList;
import java.util.Date;

/**
 * A query of the event log. The COUNT operations answer in count how many events match the
 * filters; the FETCH operations answer in entries the matching events (EventLogEntry), newest
 * first, at most maxCount of them when maxCount is above 0. CONVERT_PATH answers in entries the
 * names of the numbers of the storage path sourceName.
 */
public class EventQuery extends ApiMessage {

    /**
     * Keep fixed: Java serialization checks it. The type filter counts 0 as information and 2 as
     * error, the reverse of EventLogEntry.severity. In the clients' log, limit -9 means the last 7
     * days for the first source (9 - 2). Each list has its own operations: entries holds the COUNT
     * and FETCH answers, results the self healing answers, and records only UPDATE_SETTINGS input.
     * Its flags stores the options at 1 and the priority at 0.
     */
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
     * Operation code: the current self healing state of the backup sets (EventRecord in results).
     */
    public static final int QUERY_CURRENT = 770;

    /**
     * Operation code: the self healing runs between fromTime and toTime (EventRecord in results).
     */
    public static final int QUERY_HISTORY = 771;

    /**
     * Operation code: store the priority (flags 0) or the options (flags 1) of the sets in records.
     */
    public static final int UPDATE_SETTINGS = 772;

    /**
     * Operation code: the backup sets to pick from (EventRecord in results).
     */
    public static final int BACKUP_SETS = 773;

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

    /**
     * Self healing: only the sets of this customer name; empty for all.
     */
    public String customerName = "";

    /**
     * Self healing: only the sets of this client number; empty for all.
     */
    public String clientId = "";

    /**
     * Self healing: only the set with this ID; 0 for all.
     */
    public long setId;

    /**
     * Self healing: bit 8 only the sets selected for self healing; for UPDATE_SETTINGS, 1 stores
     * the options and 0 the priority.
     */
    public int flags;

    /**
     * Self healing: only the sets of these types, as "(id,id,...)"; empty for all.
     */
    public String setTypeFilter = "";

    /**
     * The sets (EventRecord) that UPDATE_SETTINGS changes.
     */
    public ArrayList records = new ArrayList();

    /**
     * The answer of the self healing queries: EventRecord entries.
     */
    public ArrayList results = new ArrayList();
}
