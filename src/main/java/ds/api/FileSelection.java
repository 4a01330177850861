package ds.api;

import ds.api.abstractapi.ApiMessage;

/**
 * Asks the server for the customer tree: with lookup type 0 every customer with its clients, with
 * lookup type 2 the backup sets of the client named by serviceName. The answer is a list of
 * FileEntry in entries.
 */
public class FileSelection extends ApiMessage {

    /**
     * Keep fixed: Java serialization checks it. Each answer lands in its own list: LIST_FILES in
     * files, MODE_SCAN in results. selectedEntries is only input. lookupType takes only 0 or 2.
     * serviceName and path start null, unlike the lists, so set them before a lookup type 2,
     * PERMISSIONS, LISTING or MODE_SCAN request.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Operation code: list the tree entries.
     */
    public static final int COMMAND = 100;

    /**
     * Operation code: list every client in files, with its client id and database id.
     */
    public static final int LIST_FILES = 460;

    /**
     * Operation code: list in entries the clients that hold permissions on the backups of the
     * client named by serviceName, each as a FileEntry with name and flags.
     */
    public static final int PERMISSIONS = 563;

    /**
     * 0 for all customers and clients, 2 for the backup sets of one client.
     */
    public int lookupType;

    /**
     * The client whose backup sets lookup type 2 lists.
     */
    public String serviceName;

    /**
     * What LIST_FILES lists; 0 for all clients.
     */
    public int filter;

    /**
     * The FileEntry list that LIST_FILES answers.
     */
    public java.util.ArrayList files = new java.util.ArrayList();

    /**
     * Operation code: list in entries the folders (kind 0) and the paths (kind 1) stored in the
     * backup set or client named by path, as FileEntry.
     */
    public static final int LISTING = 1205;

    /**
     * Operation code: answer in results the statistics of path, or of the selectedEntries below
     * it, as FileEntry with path and data.
     */
    public static final int MODE_SCAN = 1206;

    /**
     * What the LISTING lists: 10 the stored folders and paths.
     */
    public int action;

    /**
     * The backup set or client (LISTING), or the folder (MODE_SCAN) asked for.
     */
    public String path;

    /**
     * The FileEntry items (by entryId) whose statistics MODE_SCAN sums.
     */
    public java.util.ArrayList selectedEntries = new java.util.ArrayList();

    /**
     * The FileEntry statistics that MODE_SCAN answers.
     */
    public java.util.ArrayList results = new java.util.ArrayList();
}
