/*
 * STAND-IN: part of the plain stand-in of the backup server (see StandInServer): the answers to
 * the messages of the backup set choice, computed from the server's in-memory records.
 */
package standin;

import ds.api.BackupSetRequest;
import ds.api.ClientRecord2;
import ds.api.SizeStatistics;
import ds.api.StatisticsQuery;
import ds.api.abstractapi.ApiMessage;
import ds.api.exception.ApiException;

import standin.StandInServer.Record;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Answers the messages of the backup set choice (the sets themselves come with the accounts, see
 * ReportHandlers). The items of a backup set are its top "setfolder" records (type 102, a folder),
 * named by the folder's name; the versions of an item are the backups of the "setfile" records
 * below the folder, one version for each backup time, counting the files stored with it.
 */
final class SelectSetHandlers {

    /** Type of a folder item. */
    private static final int FOLDER = 102;

    private SelectSetHandlers() {
    }

    /**
     * @return the answered message, or null when the message is not one of these
     */
    static Object handle(StandInServer server, ApiMessage msg, int code) throws ApiException {
        if (msg instanceof BackupSetRequest && code == BackupSetRequest.LIST) {
            BackupSetRequest m = (BackupSetRequest) msg;
            for (Record folder : server.all("setfolder")) {
                if (folder.text("set").equals(m.path) && folder.num("parent") == 0) {
                    ClientRecord2 item = new ClientRecord2();
                    item.name = folder.text("name");
                    item.type = FOLDER;
                    m.items.add(item);
                }
            }
            return m;
        }
        if (msg instanceof StatisticsQuery && code == StatisticsQuery.ITEMS) {
            StatisticsQuery m = (StatisticsQuery) msg;
            Map<Long, Long> backups = new TreeMap<Long, Long>();
            for (Record folder : server.all("setfolder")) {
                if (folder.num("parent") == 0 && folder.text("name").equals(m.itemName)) {
                    for (Record file : files(server, folder)) {
                        Long count = backups.get(file.num("backup"));
                        backups.put(file.num("backup"), count == null ? 1 : count + 1);
                    }
                }
            }
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            for (Map.Entry<Long, Long> backup : backups.entrySet()) {
                SizeStatistics version = new SizeStatistics();
                version.versionName = format.format(new Date(backup.getKey() * 1000));
                version.versionId = backup.getKey();
                version.typeId = FOLDER;
                version.itemCount = backup.getValue();
                m.items.add(version);
            }
            return m;
        }
        return null;
    }

    /**
     * @return the files of a folder and of the folders below it
     */
    private static List<Record> files(StandInServer server, Record folder) {
        List<Record> files = new ArrayList<Record>();
        for (Record file : server.all("setfile")) {
            if (file.text("folder").equals(folder.text("id"))) {
                files.add(file);
            }
        }
        for (Record sub : server.all("setfolder")) {
            if (sub.text("parent").equals(folder.text("id"))) {
                files.addAll(files(server, sub));
            }
        }
        return files;
    }
}
