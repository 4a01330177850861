package ds.api;

import ds.api.abstractapi.ApiMessage;

import java.util.ArrayList;

/**
 * Asks the server which of the KeyCandidate encodings of the keys opens the files of a backup
 * session; the answer holds the matching keys and ciphers, or an error when none matches.
 */
public class KeyCheckRequest extends ApiMessage {

    private static final long serialVersionUID = 1L;

    /**
     * Operation code: check the candidates.
     */
    public static final int COMMAND = 1207;

    public long userId;
    public long sessionId;
    public int accountCipher;
    public int backupCipher;
    /**
     * KeyCandidate entries; the pair that matches comes back in accountKey and backupKey.
     */
    public ArrayList candidates = new ArrayList();

    /**
     * The keys that matched.
     */
    public byte[] accountKey;
    public byte[] backupKey;
}
