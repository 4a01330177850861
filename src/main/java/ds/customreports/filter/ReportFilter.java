package ds.customreports.filter;

import javax.swing.JPanel;
import javax.swing.event.ChangeListener;

/**
 * A filter of a custom report: a panel where the user narrows one column of the report, and the
 * condition it makes of that choice.
 */
public interface ReportFilter {
	/**
	 * Get the panel that shows this filter.
	 * 
	 * @return the panel
	 */
	JPanel getPanel();

	/**
	 * Get the condition of this filter for the report's query.
	 * 
	 * @return the condition, or an empty string when the filter adds none
	 */
	String getWhereClause();

	/**
	 * Get the condition of this filter as the report shows it.
	 * 
	 * @return the text, or an empty string when the filter adds none
	 */
	String getDisplayClause();

	/**
	 * Check whether this filter adds no condition. The filters answer under this name or under
	 * isAllSelected, each name through the other.
	 * 
	 * @return true if the filter adds no condition
	 */
	default boolean isEmpty() {
		// An implementation overrides at least one of the two. The other then answers through it;
		// left alone, each would call the other without end.
		return isAllSelected();
	}

	/**
	 * Same as {@link #isEmpty()}: true while the choice of "all" leaves the column unfiltered.
	 * 
	 * @return true if the filter adds no condition
	 */
	default boolean isAllSelected() {
		// Keep this the reverse call of isEmpty so that overriding either name is enough.
		return isEmpty();
	}

	/**
	 * Set the listener told of every change of the filter's choice.
	 * 
	 * @param changeListener
	 *            the listener
	 */
	void setChangeListener(ChangeListener changeListener);
}
