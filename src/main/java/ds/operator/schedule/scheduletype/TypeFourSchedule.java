package ds.operator.schedule.scheduletype;

import ds.api.ScheduleItem;

/**
 * A schedule of type 4.
 */
public class TypeFourSchedule extends BaseScheduleType {

    /**
     * Wraps a schedule of type 4.
     */
    public TypeFourSchedule(ScheduleItem item) {
        // The same message key names both the task and the type.
        super(item, "schedule.type.four", "schedule.type.four");
    }
}
