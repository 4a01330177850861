package ds.api;

import java.io.Serializable;
import java.util.Date;

/**
 * One running activity as the activity monitor shows it; kind 3 records are summaries of the
 * system activity with the same activity id.
 */
public class ActivityRecord2 implements Serializable {

    /**
     * kind and jobType can both hold 109 but mean different things, so compare each only against
     * its own field's codes.
     */
    private static final long serialVersionUID = 1L;

    /** Id of the activity. */
    public long activityId;
    /** Kind of the activity: 109 a system activity, 3 the summary of a system activity. */
    public long kind;
    /** Subtype of the activity: 11 a continuous protection process. */
    public long subtype;
    /** Job type: 109 daily, 130 hourly. */
    public long jobType;
    /** Name of the client it runs for. */
    public String name = "";
    /** When it started. */
    public Date started;
    /** What it does. */
    public String description = "";
    /** Items and bytes done so far (summaries). */
    public long count;
    public long size;
}
