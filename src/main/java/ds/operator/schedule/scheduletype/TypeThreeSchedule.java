package ds.operator.schedule.scheduletype;

import ds.api.ScheduleItem;

/**
 * The clean libraries schedule (type 3).
 */
public class TypeThreeSchedule extends BaseScheduleType {

    /**
     * Wraps a schedule of type 3.
     */
    public TypeThreeSchedule(ScheduleItem item) {
        // One message key names both the task and the type.
        super(item, "schedule.page.scheduletype.cleanlib", "schedule.page.scheduletype.cleanlib");
    }
}
