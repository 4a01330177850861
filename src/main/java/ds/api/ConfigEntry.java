package ds.api;

import java.io.Serializable;

/**
 * One advanced configuration parameter of the server, as listed by
 * {@link ApiMessage#READ_CONFIG} and changed by {@link ApiMessage#WRITE_CONFIG}.
 */
public class ConfigEntry implements Serializable {

    /**
     * Keep fixed: Java serialization checks it. With type "I0;100" the value must be a whole
     * number from 0 to 100. With "CYes;No" it must be Yes or No. A kind above 0 takes effect only
     * after a restart.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Number of the parameter.
     */
    public long id;

    /**
     * Name of the parameter.
     */
    public String name;

    /**
     * Current value, as text.
     */
    public String value;

    /**
     * What the parameter does.
     */
    public String description;

    /**
     * Level of the parameter: 0 normal, 1 medium, 2 high; a change of a parameter whose level is
     * not 0 takes effect after the service restarts.
     */
    public int kind;

    /**
     * How the value is edited: its first character is 'C' (one of the options), 'I' (a whole
     * number, the options being the minimum and the maximum) or 'S' (free text), followed by the
     * options separated by ';', for example "CYes;No" or "I0;100".
     */
    public String type;
}
