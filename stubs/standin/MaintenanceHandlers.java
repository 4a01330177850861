/*
 * STAND-IN: part of the plain stand-in of the backup server (see StandInServer): the answers to
 * the maintenance messages, computed from and kept in the server's in-memory records.
 */
package standin;

import ds.api.abstractapi.ApiMessage;
import ds.api.exception.ApiException;

/**
 * Answers the messages of the maintenance commands.
 */
final class MaintenanceHandlers {

    private MaintenanceHandlers() {
    }

    /**
     * @return the answered message, or null when the message is not one of these
     */
    static Object handle(StandInServer server, ApiMessage msg, int code) throws ApiException {
        return null;
    }
}
