package ds.customreports.filter;

import ds.customreports.datamanager.ReportDataManager;

/**
 * Filter panel of a client storage column. It shows the column and adds no condition of its own.
 */
public final class ClientStorageFilter extends ColumnFilter {
	/**
	 * Create the filter of a column.
	 * 
	 * @param argContext
	 *            the column to filter
	 * @param argFlag
	 *            what the factory tells apart for the column (true for the first of the column's two
	 *            filter types); this filter adds no condition either way
	 */
	public ClientStorageFilter(ReportDataManager argContext, boolean argFlag) {
		// argFlag is ignored, so both filter types of the column get the same panel.
		super(argContext);
	}
}
