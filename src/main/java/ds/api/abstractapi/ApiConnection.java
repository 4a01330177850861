package ds.api.abstractapi;

import ds.api.exception.ApiException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jdk.net.ExtendedSocketOptions;

/**
 * A session with the backup server over TCP. Each call is one round trip: the message and its
 * operation code go out serialized, the server answers with the message filled in, and the
 * answered fields are copied into the caller's object. A failure on the server comes back as an
 * ApiException.
 */
public class ApiConnection {

    /**
     * Milliseconds to wait for the server to accept the connection.
     */
    private static final int CONNECT_TIMEOUT = 10000;

    private final Socket socket;
    private final ObjectOutputStream out;
    private final ObjectInputStream in;

    /**
     * What the server told about itself at login.
     */
    private Map serverInfo = new HashMap();

    /**
     * Connect to the server and log in.
     *
     * @param host     the server address
     * @param port     the server port
     * @param user     the operator's user name
     * @param password the operator's password
     * @throws IOException  when the server cannot be reached
     * @throws ApiException when the server refuses the login
     */
    public ApiConnection(String host, int port, String user, String password)
            throws IOException, ApiException {
        // Created unconnected so the options and a connect timeout can be set first.
        socket = new Socket();
        socket.setKeepAlive(true);
        // Values in seconds, read here only, so changes to KeepAliveConfig affect later sessions.
        // With 60, 30 and 3, a silent peer is dropped about 60 + 3 * 30 = 150 s after the last
        // traffic.
        socket.setOption(ExtendedSocketOptions.TCP_KEEPIDLE, KeepAliveConfig.idleTime);
        socket.setOption(ExtendedSocketOptions.TCP_KEEPINTERVAL, KeepAliveConfig.sendFrequency);
        socket.setOption(ExtendedSocketOptions.TCP_KEEPCOUNT, KeepAliveConfig.retryCount);
        // Waits at most CONNECT_TIMEOUT, 10 s; a timeout is thrown as an IOException.
        socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
        try {
            // ObjectOutputStream writes its stream header here. The flush sends that header before
            // the input stream is built, because the ObjectInputStream constructor blocks until
            // the peer's header arrives. If both ends waited first, neither would go on.
            out = new ObjectOutputStream(socket.getOutputStream());
            out.flush();
            in = new ObjectInputStream(socket.getInputStream());
            // Login is the user and then the password as two objects. The first answer is the
            // server's info map, or the ApiException refusing the login.
            out.writeObject(user);
            out.writeObject(password);
            out.flush();
            // A wrong type here throws ClassCastException, a RuntimeException, which the catch
            // below handles as well.
            serverInfo = (Map) answer();
        } catch (IOException | ApiException | RuntimeException ex) {
            // Any failure after connecting closes the socket. The fields are final and the object
            // is never built, so nothing else could close it later.
            socket.close();
            throw ex;
        }
    }

    /**
     * Read one answer; an exception sent by the server is thrown here.
     */
    private Object answer() throws IOException, ApiException {
        Object o;
        try {
            o = in.readObject();
        } catch (ClassNotFoundException ex) {
            // An unknown class in the answer becomes an IOException, so send() ends the session as
            // if the connection were lost.
            throw new IOException(ex);
        }
        // The server sends its exception object in place of the answer. The stream stays in step,
        // so the session stays open.
        if (o instanceof ApiException) {
            throw (ApiException) o;
        }
        return o;
    }

    /**
     * Send a message with an operation code and copy the server's answer into it.
     *
     * @param msg  the message, filled in with the answer on return
     * @param code the operation code
     */
    public synchronized void send(ApiMessage msg, int code) throws IOException, ApiException {
        // synchronized keeps one message and its answer on the streams at a time. Otherwise writes
        // of two threads could interleave, or one thread read the other's answer.
        try {
            out.writeObject(msg);
            // The code follows the object, and the server reads them in this order.
            out.writeInt(code);
            out.flush();
            // Without reset, a later send of the same message object would go out as a
            // back-reference to this write, with its old field values. Reset also lets the stream
            // drop the objects already sent.
            out.reset();
            // An ApiException passes through and leaves the session open. Any IOException,
            // including an answer of another class from copy(), closes it below.
            copy(answer(), msg);
        } catch (IOException ex) {
            // The connection is lost: the session ends.
            close();
            throw ex;
        }
    }

    /**
     * Send a message with an operation given as a constant object.
     */
    public void send(ApiMessage msg, ApiOperation op) throws IOException, ApiException {
        send(msg, op.code);
    }

    /**
     * execute, query, request, fetch, transfer, loadSelection, sendVdrCommand and
     * sendConfigureRequest all do exactly what send() does.
     */
    public void execute(ApiMessage msg, int code) throws IOException, ApiException {
        send(msg, code);
    }

    public void query(ApiMessage msg, int code) throws IOException, ApiException {
        send(msg, code);
    }

    public void request(ApiMessage msg, int code) throws IOException, ApiException {
        send(msg, code);
    }

    public void fetch(ApiMessage msg, int code) throws IOException, ApiException {
        send(msg, code);
    }

    public void transfer(ApiMessage msg, int code) throws IOException, ApiException {
        send(msg, code);
    }

    public void loadSelection(ApiMessage msg, int code) throws IOException, ApiException {
        send(msg, code);
    }

    public void sendVdrCommand(ApiMessage msg, int code) throws IOException, ApiException {
        send(msg, code);
    }

    public void sendConfigureRequest(ApiMessage msg, int code) throws IOException, ApiException {
        send(msg, code);
    }

    /**
     * Copy every instance field of the answer into the caller's message.
     */
    private static void copy(Object from, Object to) throws IOException {
        try {
            copyFields(from, to);
        } catch (IllegalAccessException | IllegalArgumentException ex) {
            // Field.get throws IllegalArgumentException when the answer is not an instance of the
            // field's class.
            throw new IOException("The server answered with another message", ex);
        }
    }

    private static void copyFields(Object from, Object to) throws IllegalAccessException {
        // Walks from the caller's class up to Object, so inherited fields such as ApiMessage's
        // lists are copied too. Only fields the caller's class declares or inherits are taken from
        // the answer.
        for (Class c = to.getClass(); c != Object.class; c = c.getSuperclass()) {
            Field[] fields = c.getDeclaredFields();
            for (int i = 0; i < fields.length; i++) {
                int mod = fields[i].getModifiers();
                // Static constants and final fields keep the caller's values.
                if (Modifier.isStatic(mod) || Modifier.isFinal(mod)) {
                    continue;
                }
                // Needed because private and protected fields are copied as well as public ones.
                fields[i].setAccessible(true);
                fields[i].set(to, merge(fields[i].get(from), fields[i].get(to)));
            }
        }
    }

    /**
     * The answered value, kept in the caller's own objects where it can be: a list of the same
     * length is filled in place element by element, and a message part of the same class gets the
     * answered fields, so that records the caller holds stay the records of the message.
     */
    private static Object merge(Object from, Object to) throws IllegalAccessException {
        // Example: a caller that sent 3 records and got 3 back keeps its list and its record
        // objects, now filled in. If 4 come back, the answered list replaces the field, and
        // references to the old list no longer see the message.
        if (from instanceof List && to instanceof List && ((List) from).size() == ((List) to).size()) {
            List answered = (List) from;
            List own = (List) to;
            for (int i = 0; i < own.size(); i++) {
                // Each element is merged in turn, so elements of ds.api classes are filled in
                // place and others are replaced.
                own.set(i, merge(answered.get(i), own.get(i)));
            }
            return own;
        }
        // Only objects of the same class under ds.api, subpackages included, are filled in place.
        // A null, a String, a Date, an array or a map is taken as answered, so an answered null
        // clears the field.
        if (from != null && to != null && from.getClass() == to.getClass()
                && from.getClass().getName().startsWith("ds.api.")) {
            copyFields(from, to);
            return to;
        }
        return from;
    }

    /**
     * @return whether the session is still open
     */
    public boolean isConnected() {
        // True until close() has run, which send() does on an I/O failure. A peer that went away
        // is only noticed by the next send or by the keep-alive.
        return socket.isConnected() && !socket.isClosed();
    }

    /**
     * Close the session.
     */
    public void close() {
        try {
            // Closing the socket also closes its streams, so a later send() fails with
            // IOException.
            socket.close();
        } catch (IOException ex) {
            // Closing a broken socket leaves nothing to do.
        }
    }

    /**
     * @return what the server told about itself at login (MachineName, PlatformFlag,
     * Configuration, ...)
     */
    public Map getServerInfo() {
        // The map itself is returned, not a copy, so a change by a caller is seen through every
        // getter.
        return serverInfo;
    }

    /** Same as {@link #getServerInfo()}. */
    public Map getServerFeatures() {
        return serverInfo;
    }

    /**
     * getSessionInfo, getProperties, getSettings, settings and getInfo return this same map as
     * well.
     */
    public Map getSessionInfo() {
        return serverInfo;
    }

    public Map getProperties() {
        return serverInfo;
    }

    public Map getSettings() {
        return serverInfo;
    }

    /** Same as {@link #getSettings()}. */
    public Map settings() {
        return getSettings();
    }

    public Map getInfo() {
        return serverInfo;
    }
}
