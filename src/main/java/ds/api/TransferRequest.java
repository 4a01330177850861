package ds.api;

import ds.api.abstractapi.ApiMessage;

/**
 * Moves the server's records of a customer or client out to a plain text file and back in, and
 * asks for or renews the registration information of the clients. The operation code says what
 * to do, the id on which customer or client (0 for the whole server), and text carries the
 * records, one a line, out from the server on an export and in to it on an import.
 */
public class TransferRequest extends ApiMessage {

    /**
     * The answer replaces text whole. A String is not merged, so an export can be sent with text
     * left empty.
     */
    private static final long serialVersionUID = 1L;

    /** Operation code: the records of the customer with its clients. */
    public static final int EXPORT_CUSTOMER = 1651;
    /** Operation code: add the customer and its clients of the text; a duplicate is refused. */
    public static final int IMPORT_CUSTOMER = 1652;
    /** Operation code: the records of the client with its backup sets. */
    public static final int EXPORT_CLIENT = 1653;
    /** Operation code: add the client of the text to the customer; a duplicate is refused. */
    public static final int IMPORT_CLIENT = 1654;
    /** Operation code: the activity history of the client. */
    public static final int EXPORT_HISTORY = 1655;
    /** Operation code: the registration information of every client. */
    public static final int EXPORT_REGINFO = 1656;
    /** Operation code: give the client new registration information. */
    public static final int NEW_REGINFO = 1657;
    /** Operation code: the hardware that the client registered with. */
    public static final int HARDWARE_REGISTRATION = 1658;

    /**
     * The id of the customer or client; 0 for the whole server.
     */
    public long id;

    /**
     * The records, one a line.
     */
    public String text = "";
}
