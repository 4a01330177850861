package ds.operator.reports.reportrunner;

/**
 * One client of the client version report, as its texts are shown.
 */
final class ClientVersionRow {

    /**
     * Every field starts empty, so a column left unfilled shows blank text rather than null.
     */
    String clientNo = "";
    String customerName = "";
    String clientType = "";
    String version = "";
    String dbVersion = "";
    /** Whether the client works with the server: yes, no or not applicable. */
    String compatible = "";
    String os = "";
    String receivedAt = "";
}
