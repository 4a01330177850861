package ds.constants;

import java.util.Date;

/**
 * Backup time and sizes of a backup set, read from the text the server sends in
 * FileEntry.sizeInfo: the backup time in seconds since 1970, the total size and the total stored
 * size in bytes, separated by commas, for example "1700000000,1048576,524288". Fields left out at
 * the end stay unset (no time, size 0).
 */
public class SizeInfo
{
	/** Time of the last backup, null when the text gives none. */
	public Date backupTime;
	private long totalSize;
	private long totalDsSize;

	/**
	 * Reads the fields from text. A field that is not a number throws NumberFormatException.
	 */
	public void parse(String text)
	{
		String[] fields = text.split(",");
		// split always gives at least one field and drops trailing empty ones, so "1700000000,,"
		// leaves both sizes 0.
		if (fields[0].trim().length() > 0)
		{
			// Seconds to milliseconds: 1700000000 becomes 1700000000000.
			backupTime = new Date(Long.parseLong(fields[0].trim()) * 1000L);
		}
		if (fields.length > 1)
		{
			totalSize = Long.parseLong(fields[1].trim());
		}
		if (fields.length > 2)
		{
			totalDsSize = Long.parseLong(fields[2].trim());
		}
	}

	public long getTotalSize()
	{
		return totalSize;
	}

	/**
	 * The total size as stored on the server.
	 */
	public long getTotalDsSize()
	{
		return totalDsSize;
	}
}
