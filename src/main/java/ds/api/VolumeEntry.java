package ds.api;

import java.io.Serializable;

/**
 * One volume of the server that extension locations may lie on: its id, name and path.
 */
public class VolumeEntry implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Kept by the server; name and path start empty, never null.
     */
    public long id;
    public String name = "";
    public String path = "";
}
