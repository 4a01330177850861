package ds.api;

import java.io.Serializable;

/**
 * One setting of the server: its name and value.
 */
public class Setting implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Name and value start as empty strings, not null.
     */
    public String name = "";
    public String value = "";
}
