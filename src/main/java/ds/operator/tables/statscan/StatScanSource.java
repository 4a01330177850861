package ds.operator.tables.statscan;

import ds.api.ScanStats;

/**
 * The rows of a statistical scan table: one ScanStats for each size interval, then the total.
 * The row header and the chart of the scan dialog read their rows from it.
 */
public interface StatScanSource
{
	/**
	 * Number of rows, the total row included.
	 */
	int getRowCount();

	/**
	 * The statistics of a row; an index past the intervals gives the total.
	 */
	ScanStats getStats(int index);

	/**
	 * The statistics summed over all intervals.
	 */
	ScanStats getTotal();

	/**
	 * Same as {@link #getStats(int)}.
	 */
	default ScanStats getItem(int index)
	{	return getStats(index);
	}
}
