package ds.api;

import java.io.Serializable;

/**
 * One encoding of the account key and the backup (private) key that a restore may have been
 * encrypted with, tried by the server's key check.
 */
public class KeyCandidate implements Serializable {

    private static final long serialVersionUID = 1L;

    public byte[] accountKey;
    /**
     * Tried together with accountKey as one pair, so both must be in the same encoding.
     */
    public byte[] backupKey;
}
