package ds.api;

import java.io.Serializable;
import java.util.Date;

/**
 * One entry of a browse listing (a folder of a backup set), with the statistics of the files
 * below it. The root listing names its fields code, time, kind and text; the listing of a folder
 * names the same values statusFlags, size, type and name.
 */
public class ServerEvent implements Serializable {

    /**
     * Fixed serialization id. Each value has two names: a root listing fills code, time, kind and
     * text, a folder listing the same values as statusFlags, size, type and name. size holds a
     * file list key, not bytes, and for code 666 time is in seconds (90 gives 90000 ms for a
     * Date).
     */
    private static final long serialVersionUID = 1L;

    /**
     * Entry id.
     */
    public long id;

    /**
     * Key of the entry's file list (the folder whose files it lists); 0 for none.
     */
    public long size;

    /**
     * Item type of the entry.
     */
    public long type;

    /**
     * Name of the entry.
     */
    public String name = "";

    /**
     * Status of the entry: 0 normal, 6 changed below, other values in error.
     */
    public long statusFlags;

    /**
     * Status of a root entry; 666 marks the event that carries the time of the scan in time.
     */
    public long code;

    /**
     * A lifecycle configuration group: its owner, its page (0 for none) and its type.
     */
    public long ownerId;
    public long pageId;
    public int typeCode;

    /**
     * File list key of a root entry, or the scan time in seconds for code 666.
     */
    public long time;

    /**
     * Item type of a root entry.
     */
    public long kind;

    /**
     * Name of a root entry.
     */
    public String text = "";

    /**
     * Totals over the files below the entry, the same fields in both kinds of listing.
     */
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
     * Time of the oldest and the newest file below the entry.
     */
    public Date oldest = new Date(0);
    public Date newest = new Date(0);
}
