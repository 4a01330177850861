/*
 * STAND-IN: replacement of the old SwingX name org.jdesktop.swing.treetable.TreeTableModel, whose
 * package no registry serves. It is the served org.jdesktop.swingx.treetable.TreeTableModel under
 * the old name.
 */
package org.jdesktop.swing.treetable;

/**
 * A tree model whose nodes have a value in each column (getValueAt(node, column)).
 */
public interface TreeTableModel extends org.jdesktop.swingx.treetable.TreeTableModel
{
}
