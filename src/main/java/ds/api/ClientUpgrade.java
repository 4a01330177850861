package ds.api;

import java.io.Serializable;
import java.util.Date;

/**
 * One row of the rolling upgrade list: a client (upgradeId 0) or an upgrade offered to a client,
 * with its compatibility, its state and its priority.
 */
public class ClientUpgrade implements Serializable {

    /**
     * Keep fixed: Java serialization checks it. -1 means different things in two fields: in
     * compatibility the client is too low, in status the upgrade failed. The text and date fields
     * stay null until set.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Number of the client.
     */
    public long clientId;

    /**
     * Number of the upgrade; 0 on the row of the client itself.
     */
    public long upgradeId;

    /**
     * Name of the client.
     */
    public String clientName;

    /**
     * Name of the upgrade.
     */
    public String upgradeName;

    /**
     * Description of the upgrade.
     */
    public String description;

    /**
     * Version that the upgrade installs.
     */
    public String version;

    /**
     * The client's version against the upgrade: -1 too low for it, 0 compatible, 1 higher than
     * it, other negative values unknown.
     */
    public int compatibility;

    /**
     * Time of the client's last upgrade; time 0 when it was never upgraded.
     */
    public Date lastUpgrade;

    /**
     * State of the upgrade on the client: -1 failed, 0 not started, 1 succeeded.
     */
    public int status;

    /**
     * Priority level of the upgrade on the client, 1 to 9; 0 for manual.
     */
    public long priority;
}
