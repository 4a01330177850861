/*
 * STAND-IN: a plain stand-in of the backup server that the operator console talks to. The real
 * server (which commands the backup clients) is not rebuilt here. This one keeps customers,
 * clients, backup sets and settings in memory, loaded from data.txt beside this file, and answers
 * each message and operation code from that state, changing the state where the operation is a
 * change.
 */
package standin;

import ds.api.BackupStatus;
import ds.api.BackupStatusRequest;
import ds.api.FileEntry;
import ds.api.FileSelection;
import ds.api.abstractapi.ApiMessage;
import ds.api.exception.ApiException;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.FileReader;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Listens on 127.0.0.1 at a port and serves each connection on a thread of its own: a login
 * (user name and password), then one answer for each message and operation code.
 */
public class StandInServer {

    /**
     * The data file read when none is named.
     */
    public static final String DEFAULT_DATA = "stubs/standin/data.txt";

    /**
     * One record of the state: its kind and its fields by name.
     */
    public static class Record extends LinkedHashMap<String, String> {
        private static final long serialVersionUID = 1L;

        public final String kind;

        public Record(String kind) {
            this.kind = kind;
        }

        public long num(String field) {
            String v = get(field);
            return v == null || v.length() == 0 ? 0 : Long.parseLong(v);
        }

        public String text(String field) {
            String v = get(field);
            return v == null ? "" : v;
        }
    }

    /**
     * Answers the messages of one group of commands: the answered message, or null when the
     * message is not one of them.
     */
    interface Handler {
        Object handle(StandInServer server, ApiMessage msg, int code) throws ApiException;
    }

    private static final Handler[] HANDLERS = {CustomerHandlers::handle, ClientHandlers::handle,
        FindHandlers::handle, SettingsHandlers::handle, ClientInfoHandlers::handle, MediaHandlers::handle,
        AdminHandlers::handle, PermissionHandlers::handle, DeltaChainHandlers::handle, DrillHandlers::handle,
        QuotaHandlers::handle, TrendHandlers::handle, LibraryHandlers::handle, AdvancedConfigHandlers::handle,
        UpgradeHandlers::handle, EventLogHandlers::handle, ActivityHandlers::handle, SysConfigHandlers::handle,
        SelfHealingHandlers::handle, RoleHandlers::handle, RestoreLogHandlers::handle, BrowseHandlers::handle,
        StatisticsHandlers::handle, UptimeHandlers::handle, BlmHandlers::handle, ReportHandlers::handle,
        ScheduleHandlers::handle, VdrHandlers::handle, StateHandlers::handle, TransferHandlers::handle,
        MaintenanceHandlers::handle, ServerHandlers::handle, MonitorHandlers::handle,
        SelectSetHandlers::handle, VirtualizationHandlers::handle, RestoreHandlers::handle};

    /**
     * Every record, in the order read or added.
     */
    private final List<Record> records = new ArrayList<Record>();
    private final ServerSocket socket;

    /**
     * The open sessions, closed when the server stops.
     */
    private final List<Socket> sessions = new ArrayList<Socket>();

    /**
     * Load the data file and listen on 127.0.0.1; port 0 takes a free port.
     */
    public StandInServer(int port, String dataFile) throws IOException {
        BufferedReader in = new BufferedReader(new FileReader(dataFile));
        try {
            for (String line; (line = in.readLine()) != null;) {
                if (line.trim().length() == 0 || line.startsWith("#")) {
                    continue;
                }
                String[] parts = line.split("\\|");
                Record r = new Record(parts[0].trim());
                for (int i = 1; i < parts.length; i++) {
                    int eq = parts[i].indexOf('=');
                    r.put(parts[i].substring(0, eq).trim(), parts[i].substring(eq + 1).trim());
                }
                records.add(r);
            }
        } finally {
            in.close();
        }
        socket = new ServerSocket();
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
    }

    /**
     * Start the server: java standin.StandInServer PORT [DATAFILE]
     */
    public static void main(String[] args) throws IOException {
        StandInServer server = new StandInServer(Integer.parseInt(args[0]),
                args.length > 1 ? args[1] : DEFAULT_DATA);
        System.out.println("Stand-in server listening on 127.0.0.1:" + server.getPort());
        server.serve();
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    /**
     * Accept connections on a background thread and return.
     */
    public void start() {
        Thread t = new Thread(new Runnable() {
            public void run() {
                serve();
            }
        }, "stand-in server");
        t.setDaemon(true);
        t.start();
    }

    public void stop() throws IOException {
        socket.close();
        synchronized (sessions) {
            for (Socket s : sessions) {
                s.close();
            }
        }
    }

    private void serve() {
        while (!socket.isClosed()) {
            try {
                final Socket s = socket.accept();
                synchronized (sessions) {
                    sessions.add(s);
                }
                Thread t = new Thread(new Runnable() {
                    public void run() {
                        session(s);
                    }
                }, "stand-in session");
                t.setDaemon(true);
                t.start();
            } catch (IOException ex) {
                // The socket was closed: stop serving.
            }
        }
    }

    private void session(Socket s) {
        try {
            ObjectOutputStream out = new ObjectOutputStream(s.getOutputStream());
            out.flush();
            ObjectInputStream in = new ObjectInputStream(s.getInputStream());
            String user = (String) in.readObject();
            String password = (String) in.readObject();
            out.writeObject(login(user, password));
            out.flush();
            while (true) {
                ApiMessage msg = (ApiMessage) in.readObject();
                int code = in.readInt();
                Object answer;
                try {
                    synchronized (records) {
                        answer = handle(msg, code);
                    }
                } catch (ApiException ex) {
                    answer = ex;
                }
                out.writeObject(answer);
                out.flush();
                out.reset();
            }
        } catch (EOFException ex) {
            // The console closed the session.
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                s.close();
            } catch (IOException ex) {
                // Nothing more to close.
            }
        }
    }

    /**
     * @return the server's information map for a known operator, or the refusal
     */
    private Object login(String user, String password) {
        for (Record r : all("operator")) {
            if (r.text("name").equals(user) && r.text("password").equals(password)) {
                Map info = new HashMap();
                for (Record i : all("info")) {
                    for (Map.Entry<String, String> e : i.entrySet()) {
                        String v = e.getValue();
                        info.put(e.getKey(), v.matches("-?\\d+") ? (Object) Integer.valueOf(v) : v);
                    }
                }
                return info;
            }
        }
        return new ApiException("Login refused for user " + user);
    }

    /**
     * Answer one message: the message is changed in place and returned.
     */
    Object handle(ApiMessage msg, int code) throws ApiException {
        if (msg instanceof FileSelection && code == FileSelection.COMMAND) {
            return listTree((FileSelection) msg);
        }
        if (msg instanceof BackupStatusRequest && code == BackupStatusRequest.COMMAND) {
            return backupStatus((BackupStatusRequest) msg);
        }
        for (Handler h : HANDLERS) {
            Object answer = h.handle(this, msg, code);
            if (answer != null) {
                return answer;
            }
        }
        throw new ApiException("Operation " + code + " of " + msg.getClass().getSimpleName()
                + " is not known");
    }

    /**
     * @return the records of one kind
     */
    public List<Record> all(String kind) {
        List<Record> list = new ArrayList<Record>();
        for (Record r : records) {
            if (r.kind.equals(kind)) {
                list.add(r);
            }
        }
        return list;
    }

    /**
     * @return the first record of a kind whose field has the value, or null
     */
    public Record find(String kind, String field, String value) {
        for (Record r : all(kind)) {
            if (r.text(field).equals(value)) {
                return r;
            }
        }
        return null;
    }

    /**
     * @return the record of a kind with the id; an unknown id fails
     */
    public Record get(String kind, long id) throws ApiException {
        Record r = find(kind, "id", String.valueOf(id));
        if (r == null) {
            throw new ApiException("There is no " + kind + " with the id " + id);
        }
        return r;
    }

    /**
     * Drop a record.
     */
    public void remove(Record r) {
        records.remove(r);
    }

    /**
     * Add a record with the next free id of its kind.
     */
    public Record add(Record r) {
        long id = 0;
        for (Record o : all(r.kind)) {
            id = Math.max(id, o.num("id"));
        }
        r.put("id", String.valueOf(id + 1));
        records.add(r);
        return r;
    }

    private FileSelection listTree(FileSelection msg) {
        msg.entries = new ArrayList();
        if (msg.lookupType == 2) {
            Record client = find("client", "name", msg.serviceName);
            if (client != null) {
                for (Record set : all("backupset")) {
                    if (set.num("client") == client.num("id")) {
                        FileEntry e = new FileEntry();
                        e.code = client.text("computer");
                        e.serviceId = set.num("id");
                        e.serviceName = set.text("name");
                        e.folderName = set.text("owner");
                        e.folderFlags = (int) set.num("kind");
                        e.folderId = set.num("flags");
                        e.serviceFlags = set.num("active");
                        e.sizeInfo = set.num("lastBackup") / 1000 + "," + set.num("totalSize") + ","
                                + set.num("dsSize");
                        msg.entries.add(e);
                    }
                }
            }
            return msg;
        }
        for (Record customer : all("customer")) {
            boolean empty = true;
            for (Record client : all("client")) {
                if (client.num("customer") == customer.num("id")) {
                    FileEntry e = customerEntry(customer);
                    e.serviceId = client.num("id");
                    e.serviceName = client.text("name");
                    e.serviceFlags = client.num("flags");
                    e.serviceStatus = client.num("status");
                    e.serviceType = client.num("type");
                    e.servicePath = client.text("path");
                    msg.entries.add(e);
                    empty = false;
                }
            }
            if (empty) {
                msg.entries.add(customerEntry(customer));
            }
        }
        return msg;
    }

    private static FileEntry customerEntry(Record customer) {
        FileEntry e = new FileEntry();
        e.folderId = customer.num("id");
        e.folderName = customer.text("name");
        e.code = customer.text("code");
        e.folderFlags = (int) ((customer.num("status") << 16) | (customer.num("flags") & 0xffff));
        return e;
    }

    private BackupStatusRequest backupStatus(BackupStatusRequest msg) {
        msg.entries = new ArrayList();
        Record client = find("client", "name", msg.serviceName);
        for (Iterator<Record> i = all("backupset").iterator(); client != null && i.hasNext();) {
            Record set = i.next();
            if (set.num("client") == client.num("id")) {
                BackupStatus st = new BackupStatus();
                st.backupId = set.num("id");
                st.lastBackup = new Date(set.num("lastBackup"));
                st.totalSize = set.num("totalSize");
                st.totalDsSize = set.num("dsSize");
                msg.entries.add(st);
            }
        }
        return msg;
    }
}
