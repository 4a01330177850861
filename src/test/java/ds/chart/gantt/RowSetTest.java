package ds.chart.gantt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/**
 * Tests the distribution of tasks into the rows of a RowSet.
 */
public class RowSetTest {

    @Test
    public void taskGoesIntoTopmostRowWhereItFits() {
        RowSet rs = new RowSet();
        rs.addTask(0, 10, "a", 1);
        rs.addTask(5, 15, "b", 2);
        Task c = rs.addTask(20, 30, "c", 3);   // fits both rows

        // a and b overlap, so b opens a second row; c fits row 0 too and goes there as its second
        // task.
        assertEquals(2, rs.rows.size());
        assertSame(c, rs.getRow(0).getTask(1));
    }

    @Test
    public void tasksThatShareOnlyAnEndpointOverlap() {
        RowSet rs = new RowSet();
        rs.addTask(10, 20, "a", 1);
        rs.addTask(0, 10, "b", 2);     // ends where a starts
        rs.addTask(20, 30, "c", 3);    // starts where a ends

        // b and c each touch a, so neither joins row 0; they do not meet each other and share row
        // 1.
        assertEquals(2, rs.rows.size());
        assertEquals(1, rs.getRow(0).tasks.size());
    }

    @Test
    public void taskIsCheckedAgainstEveryTaskOfARow() {
        RowSet rs = new RowSet();
        rs.addTask(0, 10, "a", 1);
        rs.addTask(20, 30, "b", 2);
        Task c = rs.addTask(5, 8, "c", 3);     // overlaps a, not the last task b

        // a and b share row 0; c overlaps only a, so a check against the last task b alone would
        // have placed it in row 0.
        assertEquals(2, rs.rows.size());
        assertSame(c, rs.getRow(1).getTask(0));
    }
}
