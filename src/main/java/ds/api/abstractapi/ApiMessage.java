package ds.api.abstractapi;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Base of every message exchanged with the server. A message goes out with an operation code and
 * comes back filled in: the answered fields are copied into the sender's object.
 */
public class ApiMessage implements Serializable {

    /**
     * Every non-static, non-final field of a subclass, private ones included, is overwritten by
     * the answer. The lists here start empty, never null.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Entries that a listing returns.
     */
    public ArrayList entries = new ArrayList();

    /**
     * Error texts that the server reported for this message; empty when it succeeded.
     */
    public ArrayList errors = new ArrayList();

    /**
     * Notices that the server reported for this message.
     */
    public ArrayList notices = new ArrayList();
}
