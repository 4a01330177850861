package ds.api;

import java.io.Serializable;

/**
 * One VM replication destination as it travels in an ApiBatch: its id and the id of its
 * replication group, the account number, the group, name and "id | group" label chosen for it,
 * the source port, and its hosts as "host:port;" items with the port of the first.
 */
public class DestinationEntry implements Serializable {

    /**
     * Keep fixed: Java serialization checks it.
     */
    private static final long serialVersionUID = 1L;

    public long id;

    public long vmrgId;

    public String accountNo;

    public String group;

    public String name;

    public String label;

    public String sourcePort;

    /**
     * Port of the first item in host; for example, "a:10;b:20;" gives 10.
     */
    public String port;

    public String host;
}
