package ds.api;

import java.io.Serializable;

/**
 * A backup set with its encryption type: 0 none, 1 client key, 2 custom key.
 */
public class EncryptionSet implements Serializable {

    /**
     * Keep fixed: Java serialization checks it.
     */
    private static final long serialVersionUID = 1L;

    public long setId;
    public String setName = "";
    /**
     * 0 none, 1 client key, 2 custom key.
     */
    public int encryptionType;
}
