/*
 * STAND-IN: part of the plain stand-in of the backup server (see StandInServer): the answers to
 * the delta chain messages, computed from and kept in the server's in-memory records.
 */
package standin;

import ds.api.AccountInfo;
import ds.api.DeltaChainRequest;
import ds.api.abstractapi.ApiMessage;
import ds.api.exception.ApiException;

import java.util.ArrayList;

/**
 * Answers the messages of the delta chain commands. A client with a delta chain has a
 * "deltachain" record naming it.
 */
final class DeltaChainHandlers {

    private DeltaChainHandlers() {
    }

    /**
     * @return the answered message, or null when the message is not one of these
     */
    static Object handle(StandInServer server, ApiMessage msg, int code) throws ApiException {
        if (!(msg instanceof DeltaChainRequest)) {
            return null;
        }
        DeltaChainRequest req = (DeltaChainRequest) msg;
        if (code == DeltaChainRequest.LOAD) {
            return load(server, req);
        }
        if (code == DeltaChainRequest.APPLY) {
            for (Object o : req.selected) {
                String clientNo = ((AccountInfo) o).clientNo;
                if (server.find("deltachain", "client", clientNo) == null) {
                    StandInServer.Record r = new StandInServer.Record("deltachain");
                    r.put("client", clientNo);
                    server.add(r);
                }
            }
            return req;
        }
        return null;
    }

    /**
     * Lists the customer's clients that have no delta chain yet.
     */
    private static DeltaChainRequest load(StandInServer server, DeltaChainRequest req) throws ApiException {
        StandInServer.Record customer = server.get("customer", req.customerId);
        req.accounts = new ArrayList();
        for (StandInServer.Record client : server.all("client")) {
            if (client.num("customer") == req.customerId
                    && server.find("deltachain", "client", client.text("id")) == null) {
                AccountInfo info = new AccountInfo();
                info.name = customer.text("name");
                info.accountNo = customer.text("code");
                info.clientNo = client.text("id");
                req.accounts.add(info);
            }
        }
        return req;
    }
}
