package ds.api;

import ds.api.abstractapi.ApiMessage;

/**
 * Asks the server to restore one stored file, named by the ids of its session, drive, volume,
 * partition and block, with the checked keys and the reason of the restore; the file's content
 * then comes in parts through TRANSFER.
 */
public class RestoreRequest extends ApiMessage {

    /**
     * Fixed serialization id shared with the server; changing it breaks reading restore requests
     * sent by the other side.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Operation code: prepare the restore.
     */
    public static final int COMMAND = 1208;

    /**
     * Operation code: get the next part of the content in data, from offset; an empty part ends
     * the file.
     */
    public static final int TRANSFER = 1209;

    public long userId;
    public long sessionId;
    public long driveId;
    public long volumeId;
    public long partitionId;
    public long blockId;
    public long sizeLimit;

    /**
     * 2 a regular restore, 7 a drill restore.
     */
    public long fileType;
    public long reasonCode;
    public int accountCipher;
    public int backupCipher;
    public byte[] accountKey;
    public byte[] backupKey;

    /**
     * The part of the content that TRANSFER answers, and where it starts in the file.
     */
    public long offset;
    /**
     * Starts empty rather than null, so data reads as zero bytes before any TRANSFER has answered.
     */
    public byte[] data = new byte[0];
}
