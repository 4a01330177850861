package ds.api;

import ds.api.abstractapi.ApiMessage;
import ds.api.abstractapi.ApiOperation;

import java.util.ArrayList;

/**
 * The role assignments of the server: FETCH_ROLES answers them in roles; ADD_ROLE adds,
 * UPDATE_ROLE changes the roles of, and REMOVE_ROLE removes the assignments sent in changes (found
 * by group flag, domain and name), answering each with its stored values.
 */
public class RoleRequest extends ApiMessage {

    /**
     * Fixed serialization id. roles and changes are raw lists, so the compiler does not check that
     * only RoleAssignment objects go in; each element is meant to be a RoleAssignment.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Operation: list the role assignments into roles.
     */
    public static final ApiOperation FETCH_ROLES = new ApiOperation(820);

    /**
     * Operation: add the assignments of changes.
     */
    public static final ApiOperation ADD_ROLE = new ApiOperation(821);

    /**
     * Operation: set the roles of the assignments of changes.
     */
    public static final ApiOperation UPDATE_ROLE = new ApiOperation(822);

    /**
     * Operation: remove the assignments of changes.
     */
    public static final ApiOperation REMOVE_ROLE = new ApiOperation(823);

    /**
     * The role assignments that FETCH_ROLES lists, one RoleAssignment each.
     */
    public ArrayList roles = new ArrayList();

    /**
     * The role assignments to add, change or remove, one RoleAssignment each.
     */
    public ArrayList changes = new ArrayList();
}
