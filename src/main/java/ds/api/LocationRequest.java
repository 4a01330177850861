package ds.api;

import ds.api.abstractapi.ApiMessage;

/**
 * The default location of a disaster recovery restore: where its machines go unless they have
 * their own.
 */
public class LocationRequest extends ApiMessage {

    private static final long serialVersionUID = 1L;

    /**
     * Operation code: keep the location of the ReplicationEntry in entries (host, folder,
     * datastore, server) as the default of the restore of targetId.
     */
    public static final int SET_LOCATION = 1399;

    public long jobId;

    /**
     * The restore whose default location is set; a machine whose flags keep its own location is
     * not moved by it.
     */
    public long targetId;

    public long clusterId;
}
