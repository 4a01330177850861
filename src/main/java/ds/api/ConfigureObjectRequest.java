package ds.api;

import ds.api.abstractapi.ApiMessage;

import java.util.ArrayList;

/**
 * Sets the VbsAttribute entries of attributes on their objects. The answer tells how many
 * licenses the change asked for, how many are available, and whether they are unlimited.
 */
public class ConfigureObjectRequest extends ApiMessage {

    /**
     * Keep fixed: Java serialization checks it.
     */
    private static final long serialVersionUID = 1L;

    /** Operation code: set the attributes. */
    public static final int CONFIGURE = 1460;

    /** The VbsAttribute entries to set. */
    public ArrayList attributes = new ArrayList();

    /**
     * The three license fields are answers that the server fills; they are not input.
     */
    public long requestedLicenses;

    public long availableLicenses;

    public boolean unlimitedLicenses;
}
