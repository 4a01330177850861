package ds.customreports.filter;

import ds.customreports.datamanager.ReportDataManager;

/**
 * Filter panel of a used space column. It shows the column and adds no condition of its own.
 */
public final class UsedSpaceFilter extends ColumnFilter {
	/**
	 * Create the filter of a column.
	 * 
	 * @param argContext
	 *            the column to filter
	 */
	public UsedSpaceFilter(ReportDataManager argContext) {
		// Everything this filter does comes from ColumnFilter; the class adds no member of its
		// own.
		super(argContext);
	}
}
