package ds.operator.schedule.scheduletype;

import ds.api.ScheduleItem;

/**
 * The self-healing schedule (type 1).
 */
public class TypeOneSchedule extends BaseScheduleType {

    /**
     * Wraps a schedule of type 1.
     */
    public TypeOneSchedule(ScheduleItem item) {
        // The task and the type names come from different message keys.
        super(item, "schedule.page.selfhealing.title", "schedule.page.scheduletype.selfhealing");
    }
}
