package ds.api;

import ds.api.abstractapi.ApiMessage;

/**
 * Changes the state of one customer, client or backup set: the operation code says what to do
 * and to which kind of target, the id which one.
 */
public class StateRequest extends ApiMessage {

    /**
     * Fixed serialization id. The code alone picks the action and the kind of target: id is a
     * customer id for the *_CUSTOMER codes, a client id for the *_CLIENT codes and LOCK_SCHEDULE,
     * and a backup set id for CLEAR_RECEIVE and SET_IMPORT_COMPLETED. DELETE_CUSTOMER and
     * REMOVE_CLIENT require no clients or backup sets, unlike DELETE_CLIENT. newName is for the
     * renames.
     */
    private static final long serialVersionUID = 1L;

    /** Operation code: delete a customer that has no clients. */
    public static final int DELETE_CUSTOMER = 1301;
    /** Operation code: lock a customer. */
    public static final int LOCK_CUSTOMER = 1302;
    /** Operation code: unlock a customer. */
    public static final int UNLOCK_CUSTOMER = 1303;
    /** Operation code: lock a client. */
    public static final int LOCK_CLIENT = 1304;
    /** Operation code: unlock a client. */
    public static final int UNLOCK_CLIENT = 1305;
    /** Operation code: reactivate a paused client. */
    public static final int REACTIVATE_CLIENT = 1306;
    /** Operation code: remove a client that has no backup sets. */
    public static final int REMOVE_CLIENT = 1307;
    /** Operation code: delete a client with its backup sets. */
    public static final int DELETE_CLIENT = 1308;
    /** Operation code: rename a customer. */
    public static final int RENAME_CUSTOMER = 1309;
    /** Operation code: rename a client. */
    public static final int RENAME_CLIENT = 1310;
    /** Operation code: share a customer. */
    public static final int SHARE_CUSTOMER = 1311;
    /** Operation code: unshare a customer. */
    public static final int UNSHARE_CUSTOMER = 1312;
    /** Operation code: share a client. */
    public static final int SHARE_CLIENT = 1313;
    /** Operation code: unshare a client. */
    public static final int UNSHARE_CLIENT = 1314;
    /** Operation code: lock a customer against deletion. */
    public static final int LOCK_CUSTOMER_DELETION = 1315;
    /** Operation code: unlock the deletion of a customer. */
    public static final int UNLOCK_CUSTOMER_DELETION = 1316;
    /** Operation code: lock a client against deletion. */
    public static final int LOCK_CLIENT_DELETION = 1317;
    /** Operation code: unlock the deletion of a client. */
    public static final int UNLOCK_CLIENT_DELETION = 1318;
    /** Operation code: lock the schedule of a client. */
    public static final int LOCK_SCHEDULE = 1319;
    /** Operation code: clear the receive status of a backup set. */
    public static final int CLEAR_RECEIVE = 1320;
    /** Operation code: mark the initial import of a backup set completed. */
    public static final int SET_IMPORT_COMPLETED = 1321;

    /**
     * The id of the customer, client or backup set.
     */
    public long id;

    /**
     * The new name, for the renames.
     */
    public String newName;
}
