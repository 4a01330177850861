package ds.api;

import java.util.ArrayList;

/**
 * The disaster recovery servers as the restore wizard asks for them: the {@link VdrServerCommand}
 * of Configure Disaster Recovery, whose LIST answers {@link VdrEntry} rows, with a check of the
 * servers sent in vdrs.
 */
public class VdrListPacket extends VdrServerCommand {

    /**
     * CMD_LIST is the same code as the parent's LIST. vdrs is the same list object as requests, so
     * adding to either adds to both.
     */
    private static final long serialVersionUID = 1L;

    /** Operation code: list the servers into results. */
    public static final int CMD_LIST = LIST;

    /**
     * Operation code: check the servers of vdrs; results hold each of them again, flag bit 1 set
     * when it can be used, otherwise the reason in its detail.
     */
    public static final int CMD_CHECK = 1384;

    /** The servers to check; the same list as requests. */
    public ArrayList vdrs = requests;

    /**
     * @return the answered server at an index of results
     */
    public VdrEntry getResult(int index) {
        // Holds only for a packet whose results came back as VdrEntry rows; a plain VdrServerInfo
        // entry throws ClassCastException.
        return (VdrEntry) results.get(index);
    }
}
