package ds.api;

import ds.api.abstractapi.ApiMessage;

import java.util.ArrayList;

/**
 * The hosts of the virtualization server that a disaster recovery restore can go to.
 */
public class HostListPacket extends ApiMessage {

    private static final long serialVersionUID = 1L;

    /** Operation code: list the hosts into results. */
    public static final int CMD_LIST = 1390;

    /** The answered HostEntry rows. */
    public ArrayList results = new ArrayList();

    /**
     * @return the answered host at an index of results
     */
    public HostEntry getResult(int index) {
        // Throws IndexOutOfBoundsException on a bad index and ClassCastException if a row is not a
        // HostEntry.
        return (HostEntry) results.get(index);
    }
}
