/*
 * STAND-IN: part of the plain stand-in of the backup server (see StandInServer): the answers to
 * the find messages, computed from and kept in the server's in-memory records.
 */
package standin;

import ds.api.AccountInfo;
import ds.api.AccountLookup;
import ds.api.abstractapi.ApiMessage;
import ds.api.exception.ApiException;

import java.util.ArrayList;

/**
 * Answers the messages of the find commands.
 */
final class FindHandlers {

    private FindHandlers() {
    }

    /**
     * @return the answered message, or null when the message is not one of these
     */
    static Object handle(StandInServer server, ApiMessage msg, int code) throws ApiException {
        if (msg instanceof AccountLookup
                && (code == AccountLookup.CUSTOMERS || code == AccountLookup.CLIENTS)) {
            return lookup(server, (AccountLookup) msg, code == AccountLookup.CLIENTS);
        }
        return null;
    }

    /**
     * Lists the customers, or the clients, whose number (a customer's code, a client's id) or
     * name is the one asked for, ignoring case.
     */
    private static AccountLookup lookup(StandInServer server, AccountLookup msg, boolean clients) {
        msg.entries = new ArrayList();
        for (StandInServer.Record customer : server.all("customer")) {
            if (!clients) {
                if (matches(msg, customer.text("code"), customer.text("name"))) {
                    msg.entries.add(info(customer, ""));
                }
                continue;
            }
            for (StandInServer.Record client : server.all("client")) {
                if (client.num("customer") == customer.num("id")
                        && matches(msg, client.text("id"), client.text("name"))) {
                    msg.entries.add(info(customer, client.text("id")));
                }
            }
        }
        return msg;
    }

    private static boolean matches(AccountLookup msg, String number, String name) {
        return msg.number.length() > 0 ? msg.number.equalsIgnoreCase(number) : msg.name.equalsIgnoreCase(name);
    }

    private static AccountInfo info(StandInServer.Record customer, String clientNo) {
        AccountInfo info = new AccountInfo();
        info.name = customer.text("name");
        info.accountNo = customer.text("code");
        info.clientNo = clientNo;
        return info;
    }
}
