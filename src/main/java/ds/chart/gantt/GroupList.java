package ds.chart.gantt;

import java.util.ArrayList;

/**
 * The groups of a gantt chart, in the order they are drawn.
 */
public final class GroupList {
    public ArrayList    list;           // The Group objects.

    /**
     * The list is untyped; anything but a Group in it makes this cast fail.
     */
    public final Group getGroup(int i) {
        return (Group) list.get(i);
    }

    public GroupList() {
        super();
        this.list = new ArrayList();
    }
}
