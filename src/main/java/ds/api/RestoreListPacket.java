package ds.api;

import ds.api.abstractapi.ApiMessage;

import java.util.ArrayList;

/**
 * The disaster recovery restore of a client (targetId): its defaults, the virtual machines that
 * can be restored, and what the wizard saves of them.
 */
public class RestoreListPacket extends ApiMessage {

    /**
     * Kept at 1. CMD_SAVE takes results in CMD_LIST order, so each head's disks must stay right
     * after it.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Operation code: the machines of the restore, each a RestoreEntry head (childCount) followed
     * by its disks; restoreId is the restore's id.
     */
    public static final int CMD_LIST = 1396;

    /**
     * Operation code: the defaults, one RestoreEntry: the server (vdrId), the data center
     * (objectId of its host, objectName) and the default location (name, host, path).
     */
    public static final int CMD_GET_DEFAULTS = 1397;

    /**
     * Operation code: keep the restore as the wizard finished it: results as CMD_LIST gives
     * them, and the chosen data centers.
     */
    public static final int CMD_SAVE = 1398;

    public long connectionId;

    public long userId;

    public long targetId;

    public long options;

    /**
     * Answered by CMD_LIST as the id of the restore.
     */
    public long restoreId;

    /** The RestoreEntry rows. */
    public ArrayList results = new ArrayList();

    /** The data centers chosen, each a RestoreEntry with objectId and objectName. */
    public ArrayList datacenters = new ArrayList();
}
