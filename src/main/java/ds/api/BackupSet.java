package ds.api;

import java.io.Serializable;

/**
 * A backup set as a list of sets shows it: its name, type and status.
 */
public class BackupSet implements Serializable {

    /**
     * Keep fixed while the fields stay compatible, so both ends still deserialize it.
     */
    private static final long serialVersionUID = 1L;

    /** Name of the set */
    public String name = "";
    /** Type of the set */
    public long type;
    /** Status of the set */
    public long status;
}
