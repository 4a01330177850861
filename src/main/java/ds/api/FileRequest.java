package ds.api;

import ds.api.abstractapi.ApiMessage;

/**
 * Asks the server to optimize the storage of one stored file, named by the ids of its drive,
 * volume, partition, session, folder and block and by its name.
 */
public class FileRequest extends ApiMessage {

    /**
     * Keep fixed: Java serialization checks it.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Operation code: optimize the file.
     */
    public static final int SEND = 1204;

    public long driveId;
    public long volumeId;
    public long partitionId;
    public long sessionId;
    public long folderId;
    public long blockId;
    /**
     * Unlike the ids, which start at 0, the name starts null.
     */
    public String name;
}
