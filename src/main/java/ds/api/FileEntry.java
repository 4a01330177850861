package ds.api;

import java.io.Serializable;

/**
 * One row of a tree listing. For customers and clients the folder fields describe the customer and
 * the service fields the client; for the backup sets of a client, code names the computer,
 * serviceId, serviceName and folderName the backup set and its owner, folderFlags its kind and
 * folderId its flags.
 */
public class FileEntry implements Serializable {

    /**
     * Keep fixed: Java serialization checks it. Which fields are set depends on the answer, so the
     * text fields start empty rather than null.
     */
    private static final long serialVersionUID = 1L;

    public long folderId;
    public String folderName = "";
    /**
     * Low 16 bits flags, high 16 bits status.
     */
    public int folderFlags;
    public String code = "";
    public long serviceId;
    public String serviceName = "";
    public long serviceFlags;
    public long serviceStatus;
    public long serviceType;
    public String servicePath = "";
    /**
     * Backup time and sizes, in the form that ds.constants.SizeInfo parses.
     */
    public String sizeInfo = "";
    /**
     * In a LIST_FILES answer: the client's id as the server shows it, its database id and the id
     * of the customer it belongs to.
     */
    public String clientId = "";
    public long dbId;
    public long fileId;
    /**
     * In a PERMISSIONS answer: the client that holds the permission, and its bits (1 backup,
     * 2 restore, 8 delete).
     */
    public String name = "";
    /**
     * In PERMISSIONS, 3 grants backup and restore; 11 also grants delete.
     */
    public long flags;

    /**
     * In a LISTING answer: 0 a folder, 1 a path stored below a folder; id the entry id, size the
     * key of the folder that it belongs to, entryType its item type, count positive for a listing
     * in ascending order.
     */
    public int kind;
    public long id;
    public long size;
    public long entryType;
    public long count;

    /**
     * In a MODE_SCAN selection: the entry asked for; in the answer: the path and the packed
     * statistics of 27 32-bit words.
     */
    public long entryId;
    public String path = "";
    /**
     * When filled: 27 words of 4 bytes, 108 bytes in all. It is empty until answered.
     */
    public byte[] data = new byte[0];
}
