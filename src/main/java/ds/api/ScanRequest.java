package ds.api;

import ds.api.abstractapi.ApiMessage;

import java.util.ArrayList;

/**
 * Asks for the files stored below a path of a backup set, by mode: 1 the files of a folder (in
 * result), 0 and 2 the stored generations of the files that match the path (in items), 3 verify
 * the link of a file, 4 the blocks of a stored delta file (BlockInfoEntry in items).
 */
public class ScanRequest extends ApiMessage {

    /**
     * Fixed serialization id shared with the server; keep it unchanged.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Operation code: run the request in its mode.
     */
    public static final int DEFAULT_OP = 1203;

    /**
     * Same as DEFAULT_OP.
     */
    public static final int SEND = DEFAULT_OP;

    /**
     * Operation code: list the entries (in items) of a lifecycle configuration group, down to depth.
     */
    public static final int LIST = 1204;

    /**
     * Read by LIST: how many levels of the lifecycle configuration group are listed.
     */
    public int depth;

    /**
     * Path inside the backup set; the request covers the files below it.
     */
    public String path;
    /**
     * Selects where the answer goes: 1 fills result, 0, 2 and 4 fill items, 3 verifies a link.
     */
    public int mode;

    /**
     * Item type of the folder listed.
     */
    public int startId;

    /**
     * Item type of the files whose generations are listed.
     */
    public int itemId;

    /**
     * ListItem files of the folder (mode 1).
     */
    public ArrayList result = new ArrayList();

    /**
     * ListItem generations of the files (modes 0 and 2), or BlockInfoEntry blocks (mode 4).
     */
    public ArrayList items = new ArrayList();
}
