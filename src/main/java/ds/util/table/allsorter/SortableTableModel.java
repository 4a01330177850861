/*
 * Presents the rows of a wrapped table model in sorted order without moving them in the model.
 * viewToModel maps each displayed row to a model row, and getValueAt, setValueAt and
 * isCellEditable translate through it. A sort fills sortColumns and rebuilds the mapping, either
 * with a stable merge sort per segment or with a full sort. It then fires a table change through
 * TableModelWrapper and notifies ChangeListeners. A change from the wrapped model resets the
 * mapping to model order and clears the header arrow, and installHeaderListener links header
 * clicks to sorting.
 */
package ds.util.table.allsorter;

import javax.swing.event.TableModelEvent;

public class SortableTableModel extends TableModelWrapper implements SortingModel
{
    /**
     * Index is the view row and the value is the model row; its length is the model's row count at
     * the last rebuildIndex.
     */
    private int[] viewToModel;
    /**
     * Integer model column indexes, most significant first; compareRows tries them in this order.
     */
    private java.util.Vector sortColumns = new java.util.Vector();
    /**
     * One direction applies to every sort column; there is no per-column direction.
     */
    public boolean ascending = true;
    protected boolean fullSortEnabled = false;

    private SortController sortHeader = new SortController();

    public final int toModelRow(int row)
    {
        // Rows outside 0 to length-1 give -1 instead of throwing.
        if (viewToModel.length > row && row >= 0)
        {
            return viewToModel[row];
        }
        else
        {
            return -1;
        }
    }

    /**
     * Same as toModelRow.
     */
    public final int modelIndex(int row)
    {
        return toModelRow(row);
    }

    public final int toViewRow(int row)
    {
        // Linear search, so each call costs time in proportion to the row count; it gives -1 when
        // the model row is not in the mapping.
        for (int i = 0; i < viewToModel.length; i++)
        {
            if (row == viewToModel[i])
            {
                return i;
            }
        }
        return -1;
    }

    public SortableTableModel()
    {
        super();
        // Without a model the mapping is empty, and setModel must be called before rows are read.
        viewToModel = new int[0];
    }

    public SortableTableModel(javax.swing.table.TableModel model)
    {
        super();
        setModel(model);
    }

    public SortableTableModel(javax.swing.table.TableModel model, boolean fullSort)
    {
        this(model);
        // The fullSort argument chooses between full sorting and per-segment sorting.
        fullSortEnabled = fullSort;
    }

    public final void setModel(javax.swing.table.TableModel model)
    {
        super.setModel(model);
        // The mapping starts as identity, so rows show in model order until a sort runs.
        rebuildIndex();
    }


    public static int compareValues(Object o1, Object o2)
    {
        // Nested ValueProviders are unwrapped until a plain value remains, so a ColoredValue
        // compares by its inner value.
        while (o1 != null && o1 instanceof ds.export.html.ValueProvider)
        {
            o1 = ((ds.export.html.ValueProvider)o1).getValue();
        }

        while (o2 != null && o2 instanceof ds.export.html.ValueProvider)
        {
            o2 = ((ds.export.html.ValueProvider)o2).getValue();
        }

        // Null sorts before any value, and two nulls are equal.
        if (o1 == null && o2 == null)
        {
            return 0;
        }

        if (o1 == null)
        {
            return -1;
        }

        if (o2 == null)
        {
            return 1;
        }

        return ds.util.locale.LocaleCollation.compare(o1, o2);
    }

    public final int compareRows(int row1, int row2)
    {
        for (int level = 0; level < sortColumns.size(); level++)
        {
            // Example: with sortColumns holding 2 then 0, rows equal in column 2 are ordered by
            // column 0.
            int column = ((Integer)sortColumns.elementAt(level)).intValue();
            Object o1 = model.getValueAt(row1, column);
            Object o2 = model.getValueAt(row2, column);
            int comparison = 0;

            comparison = compareValues(o1,o2);

            if (comparison != 0)
            {
                // Descending negates the result at every level, not only the first.
                return ascending ? comparison : -comparison;
            }
        }
        return 0;
    }

    public final void rebuildIndex()
    {
        int length = model.getRowCount();
        viewToModel = new int[length];
        for (int i = 0; i < length; i++)
        {
            viewToModel[i] = i;
        }
    }

    public void tableChanged(javax.swing.event.TableModelEvent tableModelEvent)
    {
        // Rebuilding before the event is forwarded discards the previous sort; sortColumns is
        // kept, but rows stay in model order until the next sort call.
        rebuildIndex();
        sortHeader.clearSort();
        super.tableChanged(tableModelEvent);
        fireStateChanged(null);
    }

    public final void sortRows()
    {
        if (fullSortEnabled)
        {
            // The full sort boxes the model row indexes, sorts them with Arrays.sort and copies
            // them back, so the result does not depend on the current view order.
            final SortableTableModel self = this;

            Integer[] foo = new Integer[model.getRowCount()];
            for (int i = 0; i < foo.length; i++)
            {
                foo[i] = new Integer(i);
            }
            java.util.Arrays.sort(foo, new java.util.Comparator()
            {
                public final int compare(Object o1, Object o2)
                {
                    int x1 = ((Integer)o1).intValue();
                    int x2 = ((Integer)o2).intValue();
                    int comparison = compareRows(x1, x2);
                    if (comparison != 0)
                    {
                        return comparison;
                    }
                    // Ties fall back to model row order, reversed when descending; e.g. equal rows
                    // 3 and 5 put 5 before 3 when descending.
                    return self.ascending ? x1 - x2 : x2 - x1;
                }
            });

            for (int i = 0; i < foo.length; i++)
            {
                // The copy expects viewToModel to hold the model's row count, as it does after
                // rebuildIndex.
                self.viewToModel[i] = foo[i].intValue();
            }
        }
        else
        {
            sortSegments();
        }
    }

    private void sortSegments()
    {
        // The copy starts identical to viewToModel; mergeSort needs both arrays to hold the same
        // entries over each range it is given.
        int[] unsortedModelToView = (int[])viewToModel.clone();
        int[] segments;

        if (model instanceof SegmentedModel)
        {
            SegmentedModel sm = (SegmentedModel)model;
            // Segments come as start and end pairs, start inclusive and end exclusive; rows are
            // sorted within each pair and never move from one segment to another.
            segments = sm.getSegments();
        }
        else
        {
            // Without segments the whole mapping is sorted as one segment.
            segments = new int[]{0, viewToModel.length};
        }

        for (int i = 0; i < segments.length; i += 2)
        {
            mergeSort(unsortedModelToView, viewToModel, segments[i], segments[i + 1]);
        }
    }

    /**
     * Sorts a segment of sortedModelToView using unsortedModelToView as
     * the base for comparisons.
     *
     * @param startIndex inclusive
     * @param endIndex exclusive
     */
    private void mergeSort(int[] unsortedModelToView, int[] sortedModelToView, int startIndex, int endIndex)
    {
        // sort less than 3 by hand...
        int length = endIndex - startIndex;
        // A range of two is put in order by one comparison and a swap in the target array, which
        // already holds the same entries as the source.
        if (length < 3)
        {
            if (length == 2 && compareRows(sortedModelToView[startIndex], sortedModelToView[startIndex + 1]) > 0)
            {
                int foo = sortedModelToView[startIndex];
                sortedModelToView[startIndex] = sortedModelToView[startIndex + 1];
                sortedModelToView[startIndex + 1] = foo;
            }
            // else if length == 1 or 0, there's nothing to do...
            return;
        }

        // split input
        int split = (startIndex + endIndex) / 2;

        // The recursive calls swap the two arrays, so each half ends up sorted in
        // unsortedModelToView, and the merge below reads from there into sortedModelToView.
        mergeSort(sortedModelToView, unsortedModelToView, startIndex, split);
        mergeSort(sortedModelToView, unsortedModelToView, split, endIndex);

        // The only time we need to do anything is when the lowest element
        // in the second half is less than the highest element in the first
        // half.
        if (compareRows(unsortedModelToView[split - 1], unsortedModelToView[split]) <= 0)
        {
            // When the halves are already in order they are copied across unchanged, skipping the
            // merge.
            System.arraycopy(unsortedModelToView, startIndex, sortedModelToView, startIndex, length);
            return;
        }

        int insertIndex = startIndex;
        int leftIndex = startIndex;
        int rightIndex = split;

        while (insertIndex < endIndex) // while there is more to insert...
        {
            if (rightIndex < endIndex) // ...if there's more on the right
            {
                if (leftIndex >= split)
                {
                    // there's nothing left on the left, use the right
                    sortedModelToView[insertIndex] = unsortedModelToView[rightIndex];
                    rightIndex++;
                }
                else if (compareRows(unsortedModelToView[leftIndex], unsortedModelToView[rightIndex]) > 0)
                {
                    // the right is less than the left, use the right
                    sortedModelToView[insertIndex] = unsortedModelToView[rightIndex];
                    rightIndex++;
                }
                else
                {
                    // The left is less than or equal to the right, use the left
                    sortedModelToView[insertIndex] = unsortedModelToView[leftIndex];
                    // Taking the left element on ties keeps equal rows in their previous view
                    // order, which makes the sort stable.
                    leftIndex++;
                }
            }
            else
            {
                // there's nothing left on the right, use the left
                sortedModelToView[insertIndex] = unsortedModelToView[leftIndex];
                leftIndex++;
            }
            insertIndex++;
        }
    }

    public Object getValueAt(int row, int column)
    {
        // The row must lie within the mapping; an out-of-range view row throws here rather than
        // giving -1 as toModelRow does.
        return model.getValueAt(viewToModel[row], column);
    }

    public boolean isCellEditable(int row, int column)
    {
        return model.isCellEditable(viewToModel[row], column);
    }

    public void setValueAt(Object value, int row, int column)
    {
        model.setValueAt(value, viewToModel[row], column);
    }


    /**
     * Sorts ascending by the given column.
     * @param column The column to sort by.
     * @return the new sort state
     */

    final public int sortColumn(int column)
    {
        return sortByColumn(column, true);
    }

    final public int sortColumnWithHeader(int column, boolean sortAscending, boolean updateHeader)
    {
        ascending = sortAscending;
        int sortstate = sortByColumn(column, ascending);

        if (updateHeader)
        {
            // State 1 means ascending and 2 descending, the same codes that sortByColumn returns.
            sortHeader.setSortColumn(column);
            sortHeader.sorter.setSortState(ascending ? 1 : 2);
        }
        else
        {
            // Passing false hides the arrow on every column even though the rows are sorted.
            sortHeader.setSortColumn(-1);
        }

        return sortstate;
    }

    final public int getSortColumn()
    {
        if (sortColumns.size() > 0)
        {
            // Only the first, most significant, sort column is reported.
            return ((Integer)sortColumns.get(0)).intValue();
        }
        return -1;
    }

    final public boolean isAscending()
    {
        return ascending;
    }

    public final int sortByColumn(int column, boolean ascending)
    {
        this.ascending = ascending;
        sortColumns.removeAllElements();
        sortColumns.addElement(new Integer(column));
        sortRows();
        // Firing through super skips this class's tableChanged, which would reset the mapping to
        // model order and undo the sort just made.
        super.tableChanged(new TableModelEvent(this));
        fireStateChanged(null);
        // 1 = ascending, 2 = descending
        return ascending ? 1 : 2;
    }

    public final java.util.Vector getSortColumns()
    {
        return sortColumns;
    }

    public final void setSortColumns(java.util.Vector sortingColumns, boolean ascending)
    {
        this.ascending = ascending;
        // A different vector replaces the current one, which is emptied first, so a caller still
        // holding the old vector from getSortColumns sees it cleared; the new vector is kept by
        // reference, and later edits to it take effect at the next sort.
        if (this.sortColumns != sortingColumns)
        {
            this.sortColumns.removeAllElements();
        }
        this.sortColumns = sortingColumns;
        sortRows();
        super.tableChanged(new TableModelEvent(this));
        fireStateChanged(null);
    }

    /**
     * Install a listener for table header mouse clicks
     * @param table The JTable to add the header listener to
     */

    public final void installHeaderListener(javax.swing.JTable table)
    {
        final SortController fHeader = sortHeader;
        final SortableTableModel fModel = this;
        // Handing the table to the controller lets clearSort repaint this header.
        fHeader.table = table;
        final javax.swing.JTable fTable = table;

        fTable.setColumnSelectionAllowed(false);

        java.awt.event.MouseListener listMouseListener = new javax.swing.event.MouseInputAdapter()
        {
            public void mouseClicked(java.awt.event.MouseEvent e)
            {
                int viewColumn = fTable.columnAtPoint(e.getPoint());
                // columnAtPoint gives -1 when the click misses every column.
                if (viewColumn < 0)
                {
                    return;
                }
                int column = fTable.convertColumnIndexToModel(viewColumn);
                // a second click on the ascending column sorts it descending
                boolean sortAscending = !(fHeader.sorter.getSortedColumn() == column && fHeader.sorter.getSortState() == 1);
                // Example: once column 3 is sorted ascending, clicking it again sorts it
                // descending; a further click, with state 2, sorts it ascending, and clicking any
                // other column sorts that column ascending.
                fModel.sortColumnWithHeader(column, sortAscending, true);
                fTable.getTableHeader().repaint();
            }
        };

        javax.swing.table.JTableHeader header = fTable.getTableHeader();
        header.addMouseListener(listMouseListener);
        // The controller's SortHeaderRenderer becomes the header's default renderer, so the arrow
        // follows sortColumnWithHeader.
        header.setDefaultRenderer(fHeader.sorter);
    }

    public final void resetSort()
    {
        sortHeader.clearSort();
    }

    private void fireStateChanged(javax.swing.event.ChangeEvent changeEvent)
    {
        // Returns without notifying anyone if no listener list exists.
        if (listenerList == null)
        {
            return;
        }
        // Swing's listener list stores pairs of listener class and listener, so stepping by two
        // from the end visits the newest listener first, and the class check passes over other
        // listener types; each ChangeListener receives null as the event.
        Object[] listeners = listenerList.getListenerList();

        for (int i = listeners.length - 2; i >= 0; i -= 2)
        {
            if (listeners[i] == javax.swing.event.ChangeListener.class)
            {
                ((javax.swing.event.ChangeListener)listeners[i + 1]).stateChanged(null);
            } // if
        } // for
    } // fireStateChanged

    public final void refreshLookAndFeel()
    {
        SortController saHeader = sortHeader;
        SortHeaderRenderer sa = saHeader.sorter;
        // Reapplies the UI defaults to the header renderer, e.g. after a look-and-feel change.
        sa.updateLookAndFeel();
    }

}
