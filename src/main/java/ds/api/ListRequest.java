package ds.api;

import ds.api.abstractapi.ApiMessage;

import java.util.ArrayList;

/**
 * Asks for the volumes, computers or shares below a path on a client's machine; the answer is a
 * list of VolumeInfo in items, with the path that their names continue.
 */
public class ListRequest extends ApiMessage {

    private static final long serialVersionUID = 1L;

    /**
     * Operation codes: what to list.
     */
    public static final int DRIVES = 110;
    public static final int COMPUTERS = 111;
    public static final int SHARES = 112;
    public static final int PATH = 113;

    public String path;
    /**
     * The backup set whose elevated rights the listing uses; 0 for none.
     */
    public long backupId;
    public ArrayList items = new ArrayList();
    /**
     * The path that the item names continue: join it with each VolumeInfo name to get the full
     * path.
     */
    public String basePath;
}
