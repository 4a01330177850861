package ds.api;

import java.io.Serializable;

/**
 * One extension location of the server's file system: its path, its total and guard sizes (bytes),
 * the most files it may hold, what it uses, and its extension group and volume (0: none).
 */
public class ExtendEntry implements Serializable {

    /**
     * Keep fixed: Java serialization checks it.
     */
    private static final long serialVersionUID = 1L;

    public long id;
    public String path = "";
    public long totalSize;
    public long guardSize;
    public long maxFiles;
    /**
     * The used size and count of files, compared against totalSize and maxFiles.
     */
    public long usedSize;
    public long usedFiles;
    public long groupId;
    public long volumeId;
}
