package ds.api;

import java.io.Serializable;
import java.util.Date;

/**
 * One event of the server's (or a client's) event log, as an event log listing returns it.
 */
public class EventLogEntry implements Serializable {

    /**
     * Keep fixed: Java serialization checks it. severity runs the other way from EventQuery.type:
     * here 0 is an error and 2 is information. time and timestamp must hold the same instant,
     * because each screen reads only one of them.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Severity of the event: 0 error, 1 warning, 2 information.
     */
    public int severity;

    /**
     * When the event happened.
     */
    public Date time;

    /**
     * When the event happened; the same as time, under the name the event log dialog reads.
     */
    public Date timestamp;

    /**
     * The user the event concerns.
     */
    public String user = "";

    /**
     * Category of the event: 1 application, 2 socket, 3 message, 4 database, 5 exception, 6 I/O,
     * 7 system, 8 security, 11 and 12 the database backup tools, 14 XML parsing, 0 unknown.
     */
    public int category;

    /**
     * Number of the event's message.
     */
    public long eventNo;

    /**
     * Id of this event in the log.
     */
    public long id;

    /**
     * Short text of the event: where it came from.
     */
    public String text = "";

    /**
     * Full description of the event.
     */
    public String description = "";
}
