package ds.api;

import java.io.Serializable;

/**
 * One item of the information a client reported, in a ClientInfoRequest: its type (1 computer
 * name, 2 database system, 3 client build, 4 client version, 5 database build, 6 installation
 * type, 7 instance, 8 minimum system version, 9 operating system, 10 time received in seconds,
 * 11 platform) and its text.
 */
public class ClientInfoItem implements Serializable {

    /**
     * Java serialization checks this value, so changing it stops items written before from reading
     * back.
     */
    private static final long serialVersionUID = 1L;

    public long itemType;
    public String value;
}
