package ds.api;

import java.io.Serializable;

/**
 * One delta chain configuration of the server, known by its name.
 */
public class ConfigInfo implements Serializable {

    /**
     * Keep fixed: Java serialization checks it.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Name of the configuration.
     */
    public String name = "";
}
