package ds.api;

import ds.api.abstractapi.ApiMessage;

import java.util.ArrayList;

/**
 * Sets the storage history interval of the clients named in intervals.
 */
public class HistoryRequest extends ApiMessage {

    /**
     * Kept at 1 so serialized messages stay readable; changing it makes older ones fail to
     * deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Operation code: set the intervals.
     */
    public static final int SET_HISTORY = 468;

    /**
     * HistoryIntervalRecord entries.
     */
    public ArrayList intervals = new ArrayList();
}
