package ds.api.abstractapi;

/**
 * How a session keeps its connection to the server alive: after idleTime idle seconds a
 * keep-alive probe goes out every sendFrequency seconds, and the connection is dropped after
 * retryCount unanswered probes. Read when a session connects.
 */
public final class KeepAliveConfig {

    /**
     * All three are in seconds and mutable. Each session reads them once, when it connects.
     */
    public static int idleTime = 60;
    public static int sendFrequency = 30;
    public static int retryCount = 3;

    private KeepAliveConfig() {
    }
}
