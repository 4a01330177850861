package ds.operator.schedule.scheduletype;

import ds.api.ScheduleItem;
import ds.errmsg.Messages;

/**
 * The system administration schedule (type 2); its description names the scans its options
 * choose (0x40 regular scan, 0x80 full scan).
 */
public class TypeTwoSchedule extends BaseScheduleType {

    /**
     * Wraps a schedule of type 2.
     */
    public TypeTwoSchedule(ScheduleItem item) {
        super(item, "schedule.page.sysadmin.title", "schedule.page.scheduletype.sysadmin");
    }

    @Override
    public String getDescription() {
        // With neither bit set the description stays empty.
        String text = "";
        if ((item.options & 0x40L) != 0) {
            text = Messages.getString("systemadminoptions.regularscan");
        }
        // Both bits may be set: options 0xC0 gives the regular scan name, a comma, then the full
        // scan name.
        if ((item.options & 0x80L) != 0) {
            text += (text.length() > 0 ? ", " : "") + Messages.getString("systemadminoptions.fullscan");
        }
        return text;
    }
}
