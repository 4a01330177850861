package ds.operator.schedule.scheduletype;

import ds.api.ScheduleItem;

/**
 * The e-mail reports schedule (type 6).
 */
public class TypeSixSchedule extends BaseScheduleType {

    /**
     * Wraps a schedule of type 6.
     */
    public TypeSixSchedule(ScheduleItem item) {
        // The task and the type names come from different message keys.
        super(item, "schedule.page.emailreport.title", "schedule.page.scheduletype.emailreports");
    }
}
