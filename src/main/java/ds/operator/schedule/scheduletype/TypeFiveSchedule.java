package ds.operator.schedule.scheduletype;

import ds.api.ScheduleItem;

/**
 * A schedule of type 5.
 */
public class TypeFiveSchedule extends BaseScheduleType {

    /**
     * Wraps a schedule of type 5.
     */
    public TypeFiveSchedule(ScheduleItem item) {
        // The same message key names both the task and the type.
        super(item, "schedule.type.five", "schedule.type.five");
    }
}
