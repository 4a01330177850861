package ds.api;

import java.io.Serializable;

/**
 * One thing a client told the server about itself: its kind (see ClientDetailRequest) and value.
 */
public class ClientAttribute implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Kinds are numbered as listed in ClientDetailRequest; for example, 9 is the operating system.
     */
    public long attributeId;
    public String value = "";
}
