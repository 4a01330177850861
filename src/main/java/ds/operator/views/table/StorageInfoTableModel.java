/*
 * Read-only table model with one ListItem per row and fourteen columns of storage details. Most
 * columns box a field directly. Others turn bit fields into letter strings through parallel mask
 * and letter arrays, or turn numeric codes into labels. Rows come from setRows, and getEntry
 * returns the underlying item for a row.
 */
package ds.operator.views.table;

import ds.api.ListItem;
import ds.errmsg.Messages;
import ds.util.DateValue;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

public final class StorageInfoTableModel extends AbstractTableModel {

	private ArrayList entries = new ArrayList(0);
	private int rowCount = 0;

	private static String[] columnNames = new String[] {
		Messages.get("table.storageinfo.gen"),
		Messages.get("table.storageinfo.backuptime"),
		Messages.get("table.storageinfo.lastmodified"),
		Messages.get("storageinfo.filetype"),
		Messages.get("table.storageinfo.linkid"),
		Messages.get("table.storageinfo.flags"),
		Messages.get("table.storageinfo.attr"),
		Messages.get("table.storageinfo.size"),
		Messages.get("table.storageinfo.dssize"),
		Messages.get("table.storageinfo.streamsize"),
		Messages.get("storageinfo.encryption"),
		Messages.get("storageinfo.compression"),
		Messages.get("storageinfo.archiveid"),
		Messages.get("storageinfo.archivetime")
	};
	/**
	 * Parallel to attributeLetters: mask i adds letter i, so both arrays must keep the same length
	 * and order. A mask with several bits, such as 516, matches when any of those bits is set.
	 */
	private static int[] attributeMasks = new int[] {
		2,
		516,
		256,
		32,
		8192,
		16384,
		32768,
		16,
		64,
		128,
	};
	private static String[] attributeLetters = new String[] {
		"X", "P", "E", "S", "G", "D", "M", "R", "B", "N" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$
	};
	/**
	 * flagMasks, flagMasks2 and flagLetters are parallel. A zero in flagMasks2 never matches, so
	 * with the alternative set only the letters at indices 3 and 5 can appear.
	 */
	private static int[] flagMasks = new int[] {
		1,
		2,
		4,
		32,
		2048,
		16 };
	private static int[] flagMasks2 = new int[] {
		0,
		0,
		0,
		32768,
		0,
		16384 };
	private static String[] flagLetters = new String[] { "R", "H", "S", "A", "C", "D" };

	private Class[] columnClasses = new Class[] { Long.class, String.class, String.class, String.class, Long.class,
			String.class, String.class, Long.class, Long.class, Long.class, String.class, String.class, String.class,
			String.class };

	/**
	 * Returns null for a row at or past the count.
	 */
	public final ListItem getEntry(int row) {
		return row >= rowCount ? null : (ListItem) entries.get(row);
	}

	public final int getRowCount() {
		return rowCount;
	}

	public final String getColumnName(int column) {
		if (column < getColumnCount()) return columnNames[column];
		return "Error :(";
	}

	public final int getColumnCount() {
		return columnNames.length;
	}

	public final Object getValueAt(int row, int column) {
		if (row > rowCount || column < 0 || column >= getColumnCount())
			return null;

		ListItem entry = (ListItem) entries.get(row);

		switch (column) {
			case 0:
				return new Long(entry.gen);
			case 1:
				return new DateValue(entry.backupTime.getTime());
			case 2:
				return new DateValue(entry.lastModified.getTime());
			// The first matching test wins. A positive archiveId beats every flag, and flags with
			// both 0x8000 and 0x4000 set give the master label. 0x21000 spans two bits and matches
			// if either one is set.
			case 3: {
				String type = "";
				if (entry.archiveId > 0)
					type = Messages.get("backupset.type.archive");
				else if ((entry.flags & 0x21000L) != 0)
					type = Messages.get("library.place.public");
				else if ((entry.flags & 0x40000L) != 0)
					type = Messages.get("library.place.client");
				else if ((entry.flags & 0x80000L) != 0)
					type = Messages.get("library.place.customer");
				else if ((entry.flags & 0x8000L) != 0)
					type = Messages.get("storageinfo.filetype.master");
				else if ((entry.flags & 0x4000L) != 0)
					type = Messages.get("storageinfo.filetype.delta");
				else
					type = Messages.get("backupset.type.regular");
				return type;
			}
			case 4:
				// The link id is narrowed to int before boxing, so only its low 32 bits are shown,
				// read as a signed value.
				return new Long((int) entry.linkId);
			case 5:
				// Letters come out in mask order. For example, flags 2 | 16 give "XR".
				String flags = "";
				for (int i = 0; i < attributeMasks.length; i++) {
					if ((entry.flags & attributeMasks[i]) != 0) flags += attributeLetters[i];
				}
				return flags;
			case 6:
				// For example, attributes 1 | 32 give "RA" when flag bit 2 is clear. When it is
				// set, the same attributes give an empty string.
				String attributes = "";
				// with flag bit 2 set the attributes use the alternative mask set
				if ((entry.flags & 2L) == 0) {
					for (int i = 0; i < flagMasks.length; i++) {
						if ((entry.attributes & flagMasks[i]) != 0) attributes += flagLetters[i];
					}
				} else {
					for (int i = 0; i < flagMasks2.length; i++) {
						if ((entry.attributes & flagMasks2[i]) != 0) attributes += flagLetters[i];
					}
				}
				return attributes;
			case 7:
				return new Long(entry.size);
			case 8:
				return new Long(entry.dsSize);
			case 9:
				return new Long(entry.streamSize);
			case 10:
				// Codes 1 to 8 map to fixed labels. Any other code shows as "? (n)", so 9 gives "?
				// (9)".
				String encryption;
				switch (entry.encryption) {
					case 1:
						encryption = Messages.get("common.none");
						break;
					case 2:
						encryption = "DES";
						break;
					case 3:
						encryption = "AES128";
						break;
					case 4:
						encryption = "AES192";
						break;
					case 5:
						encryption = "AES256";
						break;
					case 6:
						encryption = "AES128/CBC/RNGIV";
						break;
					case 7:
						encryption = "AES192/CBC/RNGIV";
						break;
					case 8:
						encryption = "AES256/CBC/RNGIV";
						break;
					default:
						encryption = "? (" + new Long(entry.encryption).toString() + ")";
						break;
				}
				return encryption;
			case 11:
				// Only codes 0, 2, 3 and 4 are named. Any other code, including 1, shows as "?
				// (n)".
				String compression;
				switch (entry.compression) {
					case 0:
						compression = Messages.get("common.none");
						break;
					case 2:
						compression = "ZLIB";
						break;
					case 3:
						compression = "LZOP";
						break;
					case 4:
						compression = "MULTI-LZOP";
						break;
					default:
						compression = "? (" + new Long(entry.compression).toString() + ")";
						break;
				}
				return compression;
			case 12:
				// Blank unless the archive id is positive.
				String ai = "";
				if (entry.archiveId > 0) ai = new Long(entry.archiveId).toString();
				return ai;
			case 13:
				String at = "";
				// Blank unless the archive time is after the epoch. Unlike columns 1 and 2, this
				// returns formatted text, not a DateValue.
				if (entry.archiveTime.getTime() > 0) at = new DateValue(entry.archiveTime.getTime()).toString();
				return at;
			default:
				return null;
		}
	}

	/**
	 * Keeps the given list and its size as of this call, firing deletion or insertion for the
	 * changed span and then a full data change.
	 */
	public final void setRows(ArrayList entries) {
		int oldRowCount = this.rowCount;
		this.rowCount = entries.size();
		this.entries = entries;
		if (this.rowCount < oldRowCount) this.fireTableRowsDeleted(this.rowCount, oldRowCount - 1);
		if (this.rowCount > oldRowCount) this.fireTableRowsInserted(oldRowCount, this.rowCount - 1);
		this.fireTableDataChanged();
	}

	public final Class getColumnClass(int colIndex) {
		return columnClasses[colIndex];
	}

	public final boolean isCellEditable(int row, int column) {
		return false;
	}

}
