package ds.customreports.datamanager;

/**
 * A column of a custom report, as its filter reads it: the kind of filter it takes, the title and
 * name it is shown with and the column name that the report's query uses.
 */
public interface ReportDataManager {
	/**
	 * Get the kind of filter that the column takes.
	 * 
	 * @return the filter type
	 */
	long getType();

	/**
	 * Get the title of the column's filter.
	 * 
	 * @return the title
	 */
	String getTitle();

	/**
	 * Get the name of the column as the report shows it.
	 * 
	 * @return the name
	 */
	String getDisplayName();

	/**
	 * Same as {@link #getDisplayName()}.
	 * 
	 * @return the name
	 */
	default String getName() {
		// By default the shown name, which may differ from the column name used in the query.
		return getDisplayName();
	}

	/**
	 * Get the name of the column in the report's query.
	 * 
	 * @return the column name
	 */
	String getColumnName();
}
