/*
 * Header renderer panel that shows the column name centered with a sort arrow at its right. The
 * sorted column and sort state are set from outside, by SortController and SortableTableModel.
 * When a header cell is rendered, the arrow appears only for the column whose model index matches
 * and takes the current state. On UIManager property changes it reapplies colors, font and a
 * raised bevel border.
 */
package ds.util.table.allsorter;

public final class SortHeaderRenderer extends javax.swing.JPanel implements
		java.beans.PropertyChangeListener, javax.swing.table.TableCellRenderer
{
	public final void setSortState(int newSortState)
	{
		sortState = newSortState;
		repaint();
	}

	public final int getSortState()
	{
		return sortState;
	}

	public final int getSortedColumn()
	{
		return sortedColumn;
	}

	public final void setSortedColumn(int newSortedColumn)
	{
		sortedColumn = newSortedColumn;
		repaint();
	}

	// sort state
	private int sortState;

	/**
	 * Model index of the column that shows the arrow; -1, set in the constructor and by clearSort,
	 * shows no arrow.
	 */
	private int sortedColumn;

	private javax.swing.JLabel label;
	private SortArrowIcon arrowIcon;



	public SortHeaderRenderer()
	{
		super();
		sortedColumn = -1;
		sortState = -1;

		label = new javax.swing.JLabel();
		arrowIcon = new SortArrowIcon();

		setLayout(new java.awt.BorderLayout());
		label.setText("myText");
		label.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		add(label, java.awt.BorderLayout.CENTER);
		arrowIcon.setPreferredSize(new java.awt.Dimension(16, 16));
		arrowIcon.setMinimumSize(new java.awt.Dimension(16, 16));
		arrowIcon.margin = new java.awt.Insets(3, 3, 3, 3);
		arrowIcon.repaint();
		arrowIcon.setMaximumSize(new java.awt.Dimension(16, 16));
		add(arrowIcon, java.awt.BorderLayout.EAST);

		updateLookAndFeel();

		// The UIManager keeps this renderer in its listener list, so it stays referenced for as
		// long as the registration lasts.
		javax.swing.UIManager.addPropertyChangeListener(this);
	}

	public final java.awt.Component getTableCellRendererComponent(
			javax.swing.JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column)
	{
		// The header value must not be null.
		label.setText(value.toString());

		// Matching by model index keeps the arrow on the same column after the user reorders
		// columns.
		if (table.getColumnModel().getColumn(column).getModelIndex() == sortedColumn)
		{
			arrowIcon.state = sortState;
			arrowIcon.repaint();
			arrowIcon.setVisible(true);
		}
		else
		{
			arrowIcon.setVisible(false);
		}

		return this;
	}

	public final void updateLookAndFeel()
	{
		javax.swing.LookAndFeel.installColorsAndFont(this, "Window.background", "Window.foreground", "TableHeader.font");
		javax.swing.LookAndFeel.installColorsAndFont(label, "Window.background", "Window.foreground", "TableHeader.font");
		javax.swing.LookAndFeel.installColorsAndFont(arrowIcon, "Window.background", "Window.foreground", "TableHeader.font");

		javax.swing.border.Border border = javax.swing.BorderFactory.createRaisedBevelBorder();
		this.setBorder(null);
		this.setBorder(border);
	}

	public final void propertyChange(
			java.beans.PropertyChangeEvent e)
	{
		updateLookAndFeel();
		repaint();
	}
}
