/*
 * Builds small DefaultTableModels whose cells are ColoredValues, sorts them with
 * SortableTableModel and checks the view-to-model row map. Each expected array lists, for each
 * view row, the model row shown there, so {2, 0, 1} means model row 2 is shown first. The cases
 * are nested wrappers, nulls, descending order, stability among equal values, segmented models, a
 * second sort column, and the reset after a model change.
 */
package ds.util.table.allsorter;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

import org.junit.Test;

import ds.util.table.ColoredValue;

/**
 * Tests how a SortableTableModel orders rows whose cells are ColoredValues.
 */
public class SortableTableModelTest {

    /**
     * All cv cells share one colour, so in tests built only from them, just the wrapped value can
     * decide the order.
     */
    private static ColoredValue cv(Object value) {
        return new ColoredValue(value, Color.red);
    }

    /** One column table holding the given cells. */
    private static DefaultTableModel column(Object[] cells) {
        DefaultTableModel model = new DefaultTableModel(new Object[] {"c"}, 0);
        for (int i = 0; i < cells.length; i++) {
            model.addRow(new Object[] {cells[i]});
        }
        return model;
    }

    /** The model rows in view order. */
    private static int[] order(SortableTableModel sorter) {
        int[] rows = new int[sorter.getRowCount()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = sorter.toModelRow(i);
        }
        return rows;
    }

    private static void assertOrder(int[] expected, SortableTableModel sorter) {
        // Compares the string forms so that a failure prints both arrays.
        assertEquals(java.util.Arrays.toString(expected), java.util.Arrays.toString(order(sorter)));
    }

    @Test
    public void sortsByInnermostWrappedValue() {
        // Values 10, 100 and 9 sort to 9, 10, 100, that is model rows 2, 0, 1; comparing them as
        // strings would give 10, 100, 9, so numbers must compare as numbers.
        SortableTableModel sorter = new SortableTableModel(column(new Object[] {
            cv(cv(Integer.valueOf(10))), cv(cv(Integer.valueOf(100))), cv(cv(Integer.valueOf(9)))}));

        sorter.sortByColumn(0, true);

        assertOrder(new int[] {2, 0, 1}, sorter);
    }

    @Test
    public void wrappedNullSortsFirst() {
        // b, null, a ascending gives null (row 1), a (row 2), b (row 0).
        SortableTableModel sorter = new SortableTableModel(column(new Object[] {
            cv("b"), cv(null), cv("a")}));

        sorter.sortByColumn(0, true);

        assertOrder(new int[] {1, 2, 0}, sorter);
    }

    @Test
    public void descendingReversesOrderAndPutsNullLast() {
        // b, null, a, c descending gives c (3), b (0), a (2), null (1), the ascending order
        // reversed.
        SortableTableModel sorter = new SortableTableModel(column(new Object[] {
            cv("b"), cv(null), cv("a"), cv("c")}));

        sorter.sortByColumn(0, false);

        assertOrder(new int[] {3, 0, 2, 1}, sorter);
    }

    @Test
    public void equalValuesKeepModelOrder() {
        // The values repeat while the colours differ: the a rows 1, 2, 4 and the b rows 0, 3, 5
        // must each stay in model order, so colour plays no part and the sort is stable.
        SortableTableModel sorter = new SortableTableModel(column(new Object[] {
            new ColoredValue("b", Color.red), cv("a"), new ColoredValue("a", Color.blue),
            new ColoredValue("b", Color.blue), cv("a"), new ColoredValue("b", Color.green)}));

        sorter.sortByColumn(0, true);

        assertOrder(new int[] {1, 2, 4, 0, 3, 5}, sorter);
    }

    @Test
    public void fullSortDescendingPutsEqualValuesInReverseModelOrder() {
        // With the extra constructor argument true, descending gives the b rows 3, 1 and then the
        // a rows 2, 0, so equal values come in reverse model order.
        SortableTableModel sorter = new SortableTableModel(column(new Object[] {
            cv("a"), cv("b"), cv("a"), cv("b")}), true);

        sorter.sortByColumn(0, false);

        assertOrder(new int[] {3, 1, 2, 0}, sorter);
    }

    @Test
    public void eachSegmentIsSortedOnItsOwn() {
        // The bounds {0, 3, 3, 6} split the six rows into rows 0 to 2 and rows 3 to 5, as the
        // expected order shows: f, d, e becomes rows 1, 2, 0 and c, a, b becomes rows 4, 5, 3, and
        // no row crosses a segment.
        SegmentedTable model = new SegmentedTable(new int[] {0, 3, 3, 6});
        String[] values = {"f", "d", "e", "c", "a", "b"};
        for (int i = 0; i < values.length; i++) {
            model.addRow(new Object[] {cv(values[i])});
        }
        SortableTableModel sorter = new SortableTableModel(model);

        sorter.sortByColumn(0, true);

        assertOrder(new int[] {1, 2, 0, 4, 5, 3}, sorter);
    }

    @Test
    public void nextSortColumnBreaksTies() {
        DefaultTableModel model = new DefaultTableModel(new Object[] {"a", "b"}, 0);
        model.addRow(new Object[] {cv("x"), cv("2")});
        model.addRow(new Object[] {cv("x"), cv("1")});
        model.addRow(new Object[] {cv("w"), cv("3")});
        // Rows (x,2), (x,1), (w,3): column 0 puts w (row 2) first; the two x rows tie, and column
        // 1 orders them as row 1 and then row 0.
        SortableTableModel sorter = new SortableTableModel(model);
        Vector columns = new Vector();
        columns.add(Integer.valueOf(0));
        columns.add(Integer.valueOf(1));

        sorter.setSortColumns(columns, true);

        assertOrder(new int[] {2, 1, 0}, sorter);
    }

    @Test
    public void changeOfTheModelDropsTheSort() {
        DefaultTableModel model = column(new Object[] {cv("b"), cv("a"), cv("c")});
        SortableTableModel sorter = new SortableTableModel(model);
        sorter.sortByColumn(0, true);

        // Adding a row to the wrapped model must reset the map to the identity over all four rows,
        // including the new one, instead of fitting the row into the sorted order.
        model.addRow(new Object[] {cv("0")});

        assertOrder(new int[] {0, 1, 2, 3}, sorter);
    }

    /** A table whose rows fall into fixed segments. */
    private static final class SegmentedTable extends DefaultTableModel implements SegmentedModel {
        private final int[] segments;

        SegmentedTable(int[] segments) {
            super(new Object[] {"c"}, 0);
            this.segments = segments;
        }

        public int[] getSegments() {
            return segments;
        }
    }
}
