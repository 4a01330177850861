/*
 * STAND-IN: replacement of the old SwingX name org.jdesktop.swing.JXTreeTable, whose package no
 * registry serves. The table itself is the served org.jdesktop.swingx.JXTreeTable.
 */
package org.jdesktop.swing;

import javax.swing.event.TableModelEvent;
import javax.swing.tree.TreeCellRenderer;

/**
 * A table whose first column shows a tree (the served tree table under the old name).
 */
public class JXTreeTable extends org.jdesktop.swingx.JXTreeTable
{

    /**
     * Sets the renderer of the tree column.
     */
    public void setCellRenderer(TreeCellRenderer renderer)
    {
        setTreeCellRenderer(renderer);
    }

    /**
     * A new tree under the same columns keeps the columns and their widths, as the old tree table
     * did; only the rows are read again.
     */
    public void tableChanged(TableModelEvent e)
    {
        if (e.getFirstRow() == TableModelEvent.HEADER_ROW && getColumnCount() == getModel().getColumnCount())
            e = new TableModelEvent(getModel());
        super.tableChanged(e);
    }

}
