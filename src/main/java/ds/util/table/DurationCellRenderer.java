package ds.util.table;

/**
 * Shows DurationValue cells right-aligned as hours, minutes and seconds.
 */
public class DurationCellRenderer extends javax.swing.table.DefaultTableCellRenderer
{
	public DurationCellRenderer()
	{
		super();
		// The default renderer puts text at the leading edge, so right alignment is set here.
		setHorizontalAlignment(RIGHT);
	}
}
