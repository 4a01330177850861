package ds.constants;

/**
 * File statistics of a folder or a selection: counts and sizes in bytes, and the oldest and newest
 * file times in seconds since 1970.
 */
public class StatisticsData
{
	public long fileCount;
	public long dirCount;
	public long totalSize;
	public long freeSize;
	public long usedSize;
	public long sparseSize;
	public long linkCount;
	public long cluster;
	public long extentCount;
	public long fragmentCount;
	public long bytes;
	public long streamCount;
	public long hardlinkCount;
	public long reparseCount;
	public long ancestorCount;
	/**
	 * oldest and newest are seconds, not milliseconds: multiply by 1000 before making a Date.
	 */
	public long oldest;
	public long newest;
}
