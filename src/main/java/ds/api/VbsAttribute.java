package ds.api;

import java.io.Serializable;

/**
 * One attribute of an object that a ConfigureObjectRequest sets: the owner and the object it
 * belongs to, which attribute, and its value (for the license of a virtual machine backup set: 1
 * licensed, 0 not).
 */
public class VbsAttribute implements Serializable {

    private static final long serialVersionUID = 1L;

    public long ownerId;

    public long objectId;

    public long attributeId;

    /**
     * Sent as a long even for a 1 or 0 license flag.
     */
    public long value;
}
