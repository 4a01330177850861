package ds.customreports.filter;

import ds.customreports.datamanager.ReportDataManager;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.event.ChangeListener;

/**
 * Filter panel of a column whose filter adds no condition of its own: it shows the column.
 */
public abstract class ColumnFilter extends JPanel implements ReportFilter {
	/**
	 * Create the filter of a column.
	 * 
	 * @param argContext
	 *            the column to filter
	 */
	protected ColumnFilter(ReportDataManager argContext) {
		// The title is read once: "Size" and "Used" give the border text "Size (Used) : ".
		this.setBorder(BorderFactory.createTitledBorder(argContext.getTitle() + " (" + argContext.getDisplayName() + ") : "));
	}

	@Override
	public JPanel getPanel() {
		return this;
	}

	@Override
	public String getWhereClause() {
		// An empty clause adds no condition; isEmpty reporting true says the same.
		return "";
	}

	@Override
	public String getDisplayClause() {
		return "";
	}

	@Override
	public boolean isEmpty() {
		return true;
	}

	/**
	 * The filter has no choice that changes, so the listener is never told anything.
	 */
	@Override
	public void setChangeListener(ChangeListener changeListener) {
	}
}
