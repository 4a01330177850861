package ds.api;

import ds.api.abstractapi.ApiMessage;

import java.util.ArrayList;

/**
 * One scheduled server task (self-healing, system admin scan, reports, ...) as the schedule
 * pages edit it. LIST answers with a {@link ScheduleItem} per schedule in {@link #entries}; ADD
 * and UPDATE store this schedule (ADD fills in {@link #id}); CUSTOMERS answers the customers a
 * schedule can be run for in {@link #customers}.
 */
public class Schedule extends ApiMessage {

    /**
     * Fixed serialization id. Send ADD while id is 0 and UPDATE once ADD has filled id in;
     * customers is filled only by CUSTOMERS.
     */
    private static final long serialVersionUID = 1L;

    /** Lists all schedules into entries */
    public static final int LIST = 1400;
    /** Stores a new schedule */
    public static final int ADD = 1401;
    /** Stores the changes of a schedule */
    public static final int UPDATE = 1402;
    /** Lists the customers a schedule can be run for into customers */
    public static final int CUSTOMERS = 1403;

    /** Id of the schedule, 0 while it is not stored */
    public long id;
    /** Schedule type: 1 self-healing, 2 system admin, 3 clean library, 6 email reports, ... */
    public long type;
    /** Option bits of the type */
    public long options;
    /** How the task runs */
    public long runOption;
    /** Days the results are kept */
    public long retention;
    /** 1 when speed control by time of day is on */
    public long speedControl;
    /** {@link Customer}s the schedule runs for (validation) */
    public ArrayList customers = new ArrayList();
}
