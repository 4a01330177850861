package ds.api;

import java.io.Serializable;

/**
 * One block of a stored delta file: its index, its size and its checksum.
 */
public class BlockInfoEntry implements Serializable {

    /**
     * Changing this makes entries serialized under the old value fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    public long index;
    public long size;
    public long checksum;
}
