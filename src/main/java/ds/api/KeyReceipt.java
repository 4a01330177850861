package ds.api;

import java.io.Serializable;
import java.util.Date;

/**
 * Which keys of a client the server received (non-zero when received) and when, in a
 * KeySettings answer.
 */
public class KeyReceipt implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Non-zero when the server received this key; 0 when it did not.
     */
    public long privateKey;
    public long publicKey;
    public Date receivedAt;
}
