/*
 * STAND-IN: part of the plain stand-in of the backup server (see StandInServer): the answers to
 * the library messages, computed from and kept in the server's in-memory records.
 */
package standin;

import ds.api.LibraryEntry;
import ds.api.abstractapi.ApiMessage;
import ds.api.exception.ApiException;

import java.util.ArrayList;
import java.util.Date;

/**
 * Answers the messages of the library commands. A "library" record is one file content that a
 * client holds once; each "libuse" record is a file (client and path) that uses it.
 */
final class LibraryHandlers {

    private LibraryHandlers() {
    }

    /**
     * @return the answered message, or null when the message is not one of these
     */
    static Object handle(StandInServer server, ApiMessage msg, int code) throws ApiException {
        if (!(msg instanceof LibraryEntry)) {
            return null;
        }
        LibraryEntry req = (LibraryEntry) msg;
        req.entries = new ArrayList();
        if (code == LibraryEntry.LIST) {
            StandInServer.Record client = server.find("client", "name", req.client);
            if (client == null) {
                throw new ApiException("There is no client named " + req.client);
            }
            for (StandInServer.Record lib : server.all("library")) {
                if (lib.num("client") == client.num("id")) {
                    LibraryEntry e = new LibraryEntry();
                    e.id = lib.num("id");
                    e.fileSize = lib.num("size");
                    e.fileCount = usages(server, e.id).size();
                    e.date = new Date(lib.num("date"));
                    e.validity = lib.num("valid");
                    e.account = account(server, client);
                    e.client = client.text("name");
                    req.entries.add(e);
                }
            }
            return req;
        }
        if (code == LibraryEntry.USAGE) {
            StandInServer.Record lib = server.get("library", req.id);
            for (StandInServer.Record use : usages(server, lib.num("id"))) {
                StandInServer.Record client = server.get("client", use.num("client"));
                LibraryEntry e = new LibraryEntry();
                e.id = lib.num("id");
                e.usageAccount = account(server, client);
                e.client = client.text("name");
                e.path = use.text("path");
                req.entries.add(e);
            }
            return req;
        }
        return null;
    }

    /**
     * @return the files that use a library
     */
    private static ArrayList<StandInServer.Record> usages(StandInServer server, long library) {
        ArrayList<StandInServer.Record> list = new ArrayList<StandInServer.Record>();
        for (StandInServer.Record use : server.all("libuse")) {
            if (use.num("library") == library) {
                list.add(use);
            }
        }
        return list;
    }

    /**
     * @return the name of a client's customer
     */
    private static String account(StandInServer server, StandInServer.Record client) throws ApiException {
        return server.get("customer", client.num("customer")).text("name");
    }
}
