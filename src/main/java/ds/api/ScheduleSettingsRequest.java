package ds.api;

import ds.api.abstractapi.ApiMessage;

import java.util.ArrayList;

/**
 * Reads and changes the report settings of a schedule. GET answers the settings of scheduleId
 * and detailType in results; INSERT, UPDATE and DELETE take the {@link ReportSettings} in
 * requests, and INSERT answers the stored ones (with their ids) in results, in the same order.
 */
public class ScheduleSettingsRequest extends ApiMessage {

    /**
     * Fixed serialization id. INSERT answers results in the order of requests, so match each new
     * id to its setting by index.
     */
    private static final long serialVersionUID = 1L;

    /** Lists the settings of a schedule */
    public static final int GET = 1420;
    /** Stores new settings */
    public static final int INSERT = 1421;
    /** Stores changed settings */
    public static final int UPDATE = 1422;
    /** Drops settings */
    public static final int DELETE = 1423;

    /** Id of the schedule */
    public long scheduleId;
    /** Detail type of the settings to list */
    public long detailType;
    /** Settings to store or drop */
    public ArrayList requests = new ArrayList();
    /** Settings answered */
    public ArrayList results = new ArrayList();
}
