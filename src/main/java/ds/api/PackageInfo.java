package ds.api;

import java.io.Serializable;

/**
 * One package of the server: its id, its name and its flags (8: reuse the existing package,
 * 2: force a new package, 0x10: ignore missing files).
 */
public class PackageInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public long id;
    /**
     * The bits combine: 8 | 0x10 = 24 reuses the package and ignores missing files.
     */
    public long flags;
    public String name = "";
}
