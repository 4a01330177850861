package ds.util.table.allsorter;

import javax.swing.JTable;

/**
 * Holds the header renderer and the table whose header it repaints.
 */
public final class SortController
{
    /**
     * The renderer used to display the header
     */
    SortHeaderRenderer sorter = new SortHeaderRenderer();

    /**
     * The current table we're manager for
     */
    JTable table;

    public final void clearSort()
    {
        // -1 means no column is sorted, so no arrow is drawn.
        sorter.setSortedColumn( -1);
        if (table != null)
        {
            if (table.getTableHeader() != null)
            {
                table.getTableHeader().repaint();
            }
        }
    }

    final void setSortColumn(int col)
    {
        sorter.setSortedColumn(col);
    }



}
