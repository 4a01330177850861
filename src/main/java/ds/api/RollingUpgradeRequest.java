package ds.api;

import ds.api.abstractapi.ApiMessage;

import java.util.ArrayList;
import java.util.Date;

/**
 * The rolling upgrade of the clients: LOAD answers the settings (current*) and the clients with
 * their upgrades (clients); APPLY gives the upgrades in entries the priority (the manual priority
 * 0 starts them at once); SAVE keeps the time window and the period between priority levels. With
 * isDefault 1, APPLY and SAVE also keep the priority as the default for new clients.
 */
public class RollingUpgradeRequest extends ApiMessage {

    /**
     * Fixed serialization id. The values to send (priority, startTime, endTime, period) and the
     * LOAD answer (current*) are separate fields, so a LOAD answer leaves the values being edited
     * untouched. With priority 0, APPLY starts the upgrades at once instead of waiting for a
     * priority level.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Operation code: load the settings and the clients.
     */
    public static final int LOAD = 750;

    /**
     * Operation code: give the upgrades in entries the priority.
     */
    public static final int APPLY = 751;

    /**
     * Operation code: keep the time window and the period.
     */
    public static final int SAVE = 752;

    /**
     * Priority to apply or keep, 1 to 9; 0 for manual.
     */
    public long priority;

    /**
     * 1 to keep the priority as the default for new clients, else 0.
     */
    public long isDefault;

    /**
     * Start of the time window to keep.
     */
    public Date startTime;

    /**
     * End of the time window to keep.
     */
    public Date endTime;

    /**
     * Days between two priority levels, to keep.
     */
    public long period;

    /**
     * Answer of LOAD: the default priority.
     */
    public long currentPriority;

    /**
     * Answer of LOAD: the days between two priority levels.
     */
    public long currentPeriod;

    /**
     * Answer of LOAD: the start of the time window.
     */
    public Date currentStartTime;

    /**
     * Answer of LOAD: the end of the time window.
     */
    public Date currentEndTime;

    /**
     * Answer of LOAD: the ClientUpgrade rows, each client followed by its upgrades.
     */
    public ArrayList clients = new ArrayList();
}
