package ds.api;

import java.io.Serializable;

/**
 * One volume, computer or share of a listing: its name and its type code.
 */
public class VolumeInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String name = "";
    /**
     * Sent as it stands; this class gives no meaning to its values.
     */
    public int type;
}
