package ds.api;

import java.io.Serializable;
import java.util.Date;

/**
 * One file of a folder of a backup set as the server stores it: a generation of the file with its
 * times, sizes, flags and attributes.
 */
public class ListItem implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * File name.
     */
    public String name = "";

    /**
     * Text shown for the file.
     */
    public String label = "";

    public long id;

    /**
     * The code of an entry of a lifecycle configuration group.
     */
    public long code;

    /**
     * Storage flags (0x20 encrypted name, 0x4000 delta, 0x8000 may be optimized, ...).
     */
    public long flags;

    /**
     * File attributes.
     */
    public long attributes;

    /**
     * Three separate sizes of the same generation; none is computed from another here.
     */
    public long size;
    public long dsSize;
    public long streamSize;

    /**
     * Generation number.
     */
    public long gen;

    /**
     * The dates start at the epoch, not null, so an unset time reads as 1970 instead of throwing.
     */
    public Date backupTime = new Date(0);
    public Date lastModified = new Date(0);
    public long linkId;
    public int encryption;
    public int compression;
    public long archiveId;
    public Date archiveTime = new Date(0);
}
