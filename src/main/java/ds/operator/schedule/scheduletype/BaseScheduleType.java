package ds.operator.schedule.scheduletype;

import ds.api.ScheduleItem;
import ds.errmsg.Messages;
import ds.pictures.Icons;

import javax.swing.ImageIcon;

/**
 * A row of the schedule list: wraps a {@link ScheduleItem} and gives the texts the list shows
 * for its type. Each subclass names one schedule type.
 */
public abstract class BaseScheduleType {

    /** The wrapped schedule */
    protected ScheduleItem item;
    private String taskKey;
    private String typeKey;

    /**
     * Wraps the item; the keys are the message keys of the task name and of the type name.
     */
    protected BaseScheduleType(ScheduleItem item, String taskKey, String typeKey) {
        // The item is held by reference, so the getters read its fields as they are at each call.
        this.item = item;
        this.taskKey = taskKey;
        this.typeKey = typeKey;
    }

    /** Returns the wrapped schedule. */
    public ScheduleItem getItem() {
        return item;
    }

    /** Returns the icon of the row. */
    public ImageIcon getIcon() {
        // Every schedule type shares this icon unless a subclass overrides it.
        return Icons.EDIT;
    }

    /** Returns the name of the task. */
    public String getTaskName() {
        // The message is looked up on each call, not stored.
        return Messages.getString(taskKey);
    }

    /** Returns the id of the task detail. */
    public Long getDetailId() {
        // detailId is boxed anew on each call.
        return Long.valueOf(item.detailId);
    }

    /** Returns the name of the schedule type. */
    public String getScheduleTypeName() {
        return Messages.getString(typeKey);
    }

    /** Returns when the task last started. */
    public String getLastStartTime() {
        return item.lastStartTime;
    }

    /** Returns when the task runs next. */
    public String getNextScheduleTime() {
        return item.nextScheduleTime;
    }

    /** Returns a description of the options of the schedule. */
    public String getDescription() {
        // The base describes no options; a type with options overrides this.
        return "";
    }
}
