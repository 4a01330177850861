package ds.api;

import java.io.Serializable;

/**
 * One row of the schedule list: a stored schedule with its type and run times.
 */
public class ScheduleItem implements Serializable {

    /**
     * Fixed serialization id. The times come as text, and lastStartTime is empty for a task that
     * never started, so check it before parsing.
     */
    private static final long serialVersionUID = 1L;

    /** Id of the schedule */
    public long id;
    /** Schedule type, see {@link Schedule#type} */
    public int type;
    /** Option bits of the type */
    public long options;
    /** How the task runs, see {@link Schedule#runOption} */
    public long runOption;
    /** Id of the task detail */
    public long detailId;
    /** When the task last started, empty if never */
    public String lastStartTime;
    /** When the task runs next */
    public String nextScheduleTime;
}
