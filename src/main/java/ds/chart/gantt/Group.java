/*
 * Group pairs a name with a RowSet and also hosts static Swing menu helpers: hiding redundant
 * separators, hiding items, and enabling items subject to an OwnerWindow permission check.
 */
package ds.chart.gantt;

import ds.util.windows.OwnerWindow;

import java.awt.Component;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;

public class Group {

	/** Name of the group, shown in the row header. */
	public String name;

	/** Rows of tasks in this group. */
	public RowSet rows;

	/**
	 * Leaves name and rows null; Group(String) is the form that creates the RowSet.
	 */
	public Group() {
		super();
	}

	public Group(String title) {
		this();
		this.rows = new RowSet();
		this.name = title;
	}

	/**
	 * Shows every separator, then hides trailing separators and extra ones in each run going
	 * backward, then leading ones going forward. Example: [sep, A, sep, sep, hidden B, C, sep]
	 * ends with A, the third separator and C visible.
	 */
	public static void hideRedundantSeparators(JMenu menu) {
		boolean sepPass = true;

		for (int i=menu.getMenuComponentCount()-1; i>=0; i--) {
			Component comp = menu.getMenuComponent(i);
			if (comp instanceof JSeparator) {
				comp.setVisible(true);
			}
		}

		for (int i=menu.getMenuComponentCount()-1; i>=0; i--) {
			Component comp = menu.getMenuComponent(i);
			if (comp instanceof JSeparator) {
				if (sepPass) {
					comp.setVisible(false);
				} else {
					sepPass = true;
				}
			} else {
				if (comp.isVisible()) {
					sepPass = false;
				}
			}
		}

		sepPass = true;
		for (int i=0; i<menu.getMenuComponentCount(); i++) {
			Component comp = menu.getMenuComponent(i);
			if (comp instanceof JSeparator) {
				if (sepPass) {
					comp.setVisible(false);
				} else {
					if (comp.isVisible()) {
						sepPass = true;
					}
				}
			} else {
				if (comp.isVisible()) {
					sepPass = false;
				}
			}
		}
	}

	/**
	 * Hides each direct JMenuItem child, submenus included since JMenu is a JMenuItem; separators
	 * keep their visibility.
	 */
	public static void hideMenuItems(JMenu menu, boolean hideSeparators) {

		for (int i = 0; i < menu.getMenuComponentCount(); i++) {
			Component comp = menu.getMenuComponent(i);

			if (comp instanceof JMenuItem) {
				comp.setVisible(false);
			}
		}
	}

	public static void setMenuItemsEnabled(OwnerWindow window, JMenu menu, boolean enabled) {
		for (int i=0; i<menu.getMenuComponentCount(); i++) {
			Component comp = menu.getMenuComponent(i);

			if (comp instanceof JMenuItem) {
				// With enabled false, && short-circuits, so isAllowed is not consulted.
				comp.setEnabled(enabled && window.isAllowed((JMenuItem) comp));
			}
		}
	}
}
