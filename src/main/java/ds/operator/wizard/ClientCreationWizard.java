package ds.operator.wizard;

import ds.api.ApiRequest;
import ds.api.BandwidthRecord;
import ds.api.BulkUpdateRequest;
import ds.api.ClientAssignmentRequest;
import ds.api.ClientInfo;
import ds.api.ClientInfoRequest;
import ds.api.ClientRecord2;
import ds.api.ClientRequest;
import ds.api.FileEntry;
import ds.api.FileSelection;
import ds.api.HistoryIntervalRecord;
import ds.api.HistoryRequest;
import ds.api.NoteChunk;
import ds.api.NoteRequest;
import ds.api.ProtectionSettings;
import ds.api.UserRecord;
import ds.api.UserRequest;
import ds.api.abstractapi.ApiConnection;
import ds.api.apihandlers.ApiSettings;
import ds.errmsg.Dialogs;
import ds.errmsg.ErrorLogger;
import app.operator.dialogs.panels.AdvancedOptionsPanel;
import app.operator.dialogs.panels.SettingsPanel;
import app.operator.dialogs.panels.SummaryPanel;
import ds.operator.dialogs.panels.newclientwizard.NewClientToolsPanel;
import ds.util.dlg.DialogCallback;
import ds.util.dlg.DialogHost;
import ds.util.windows.WindowCallback;
import ds.util.windows.WindowHelper;

import java.util.Date;

import javax.swing.JFrame;

/**
 * This class implements client creation at the end of the New
 * Client Wizard.  A user is added for the client, then the client
 * itself, and afterwards the remaining settings chosen in the wizard
 * panels are sent to the server one request at a time.
 * The id of the created client is kept in createdClientId.
 */
public final class ClientCreationWizard implements DialogCallback, WindowCallback {

    // Name of the client to create
    public final String clientName;

    public final JFrame frame;
    public final WindowHelper windowHelper;

    // accountId on which to create the client
    public final long accountId;

    // ownerId of user on whose behalf client is created
    public final long ownerId;

    public final ApiConnection apiConnection;
    public DialogHost parentDialog;
    public String createdClientId;
    public SummaryPanel summaryPanel;
    public NewClientToolsPanel newClientPanel;
    public SettingsPanel settingsPanel;
    public AdvancedOptionsPanel clientDetailsPanel;

    /**
     * Initializes the ClientCreationWizard; nothing is sent to the
     * server until apply() is called.
     */
    public ClientCreationWizard(
        JFrame frame,
        String clientName,
        long accountId,
        long ownerId,
        ApiConnection apiConnection) {

        this.frame = frame;
        this.clientName = clientName;
        this.accountId = accountId;
        this.ownerId = ownerId;
        this.apiConnection = apiConnection;
        this.windowHelper = new WindowHelper();
    }

    @Override
    public final void releaseResources() {
        this.windowHelper.dispose();
    }


    /**
     * When all panels have been verified, this method is called and
     * the actual configuration process begins.  The response of each
     * request is passed to the parent dialog; only a failed ADD_CLIENT
     * stops the process.
     */
    @Override
    public final boolean apply() {
        // Any exception from a panel or a send ends up in the catch below and makes apply() return
        // false. Requests already sent stay applied on the server, so a failure part way can leave
        // a user and client behind.
        try {
            // Create a new API Request with the protection settings that
            // the tools panel set up.
            ApiRequest apiRequest = new ApiRequest();
            ProtectionSettings protectionSettings = new ProtectionSettings();
            // Checked before anything is sent, so a rejected tools panel leaves no user or client
            // on the server.
            if (!this.newClientPanel.applySettings(protectionSettings))
                return false;

            // Create a new user for the new client
            UserRequest userReq = new UserRequest();
            userReq.name = this.clientName;

            UserRecord user = new UserRecord();
            user.email = this.clientDetailsPanel.getEmail();
            user.firstName = "???";
            user.lastName = "??";
            userReq.users.add(user);
            // The user must exist first: its createdUserId becomes the owner of the client record
            // below. The response is checked but a failure does not stop the process.
            this.apiConnection.send(userReq, UserRequest.ADD_USER);
            Dialogs.checkResponse(this.parentDialog, userReq);
            user.userId = userReq.createdUserId;

            // Add the new client for the new user
            ClientRequest clientReq = new ClientRequest();
            ClientRecord2 client = new ClientRecord2();
            client.userId = user.userId;
            client.name = this.clientName;
            // Zero leaves the client id unset; the id of the new client comes back in
            // clientReq.clientId.
            client.clientId = 0;


            // Use the Storage Server chosen in the Advanced options panel
            client.storageGroupId = clientDetailsPanel.getSelectedStorageGroupId();

            client.description = this.clientDetailsPanel.getDescription();
            // Both dates are set to the epoch rather than the current time.
            client.createdDate = new Date(0L);
            client.updatedDate = new Date(0L);

            // Set the client_record flags according to the selected options (flags are
            // in the SettingsPanel and in the AdvancedOptionsPanel

            if (this.settingsPanel.isOptionSelected()) {
                // Each option either sets or clears its own bit, so the result does not depend on
                // what flags held before.
                client.flags |= 0x100L;
            } else {
                client.flags &= (~0x100L);
            }

            if (this.clientDetailsPanel.isShowStoredSize()) {
                client.flags |= 0x100000L;
            } else {
                client.flags &= (~0x100000L);
            }

            if (this.clientDetailsPanel.isAutoRegistration()) {
                client.flags |= 4L;
            } else {
                client.flags &= (~4L);
            }

            if (this.clientDetailsPanel.isTwoFactorEnabled()) {
                client.flags |= 0x200L;
            } else {
                client.flags &= (~0x200L);
            }

            // Update the counter for unique mass deployments
            client.massDeploymentCount = this.clientDetailsPanel.getMassDeploymentCount();

            // New client Full-Backup flag
            if (this.clientDetailsPanel.isFillUpEnabled()) {
                client.flags |= 0x8000000L;
            } else {
                client.flags &= (~0x8000000L);
            }

            // Let the summary panel complete the client record
            this.summaryPanel.setClientRecord(client);

            clientReq.clients.add(client);
            this.apiConnection.send(clientReq, ClientRequest.ADD_CLIENT);

            // Stop the wizard if adding the client failed
            int respCode;
            // Only a check result of 1 stops the wizard; every other request below is checked but
            // continues regardless of its result.
            if ((respCode = Dialogs.checkResponse(this.parentDialog, clientReq)) == 1) {
                return false;
            }

            // Remember the id of the created client
            this.createdClientId = clientReq.clientId;

            // Write back the clientId of the new client to the user record as a comment
            user.comment = "For DS-Client " + clientReq.clientId;
            // The same userReq is sent again, now as an update; user is still the record held in
            // userReq.users, so the new comment goes with it.
            this.apiConnection.send(userReq, UserRequest.UPDATE_USER);
            Dialogs.checkResponse(this.parentDialog, userReq);

            // Determine the clientDbId attached to the new client.
            // This is used in the following requests.
            long clientDbId = 0;

            // Get a list of all clients to find the client
            FileSelection files = new FileSelection();
            // A filter of 0 is sent; the list is then searched by clientId for the new client.
            files.filter = 0;
            this.apiConnection.send(files, FileSelection.LIST_FILES);
            Dialogs.checkResponse(this.parentDialog, files);

            // Get the clientDbId from the received client list
            for (int i = 0; i < files.files.size(); i++) {
                FileEntry sel;
                // Matching is by the string client id returned from ADD_CLIENT. Bandwidth is only
                // sent when a match is found.
                if ((sel = (FileEntry) files.files.get(i)).clientId.equals(clientReq.clientId)) {
                    clientDbId = sel.dbId;
                    BulkUpdateRequest updateRequest = new BulkUpdateRequest();
                    BandwidthRecord bandwidthRecord = new BandwidthRecord();
                    bandwidthRecord.fileId = sel.fileId;
                    bandwidthRecord.dbId = sel.dbId;

                    // Set the bandwidth settings according to the selection in the bandwidth panel
                    // of the SettingsPanel
                    bandwidthRecord.firstAmount = this.settingsPanel.getFirstCapacity().getAmount();
                    bandwidthRecord.firstUnit = this.settingsPanel.getFirstCapacity().getUnit();

                    bandwidthRecord.secondAmount = this.settingsPanel.getSecondCapacity().getAmount();
                    bandwidthRecord.secondUnit = this.settingsPanel.getSecondCapacity().getUnit();

                    updateRequest.records.add(bandwidthRecord);
                    this.apiConnection.send(updateRequest, BulkUpdateRequest.UPDATE_BANDWIDTH);
                    Dialogs.checkResponse(this.parentDialog, updateRequest);

                    // Only the first matching entry is used
                    break;
                }
            }
            // Set the clientDbId on the API Request
            apiRequest.clientId = clientDbId;
            // Apply the protection settings that the tools panel set up
            apiRequest.protections.add(protectionSettings);
            this.apiConnection.send(apiRequest, ApiRequest.SET_PROTECTION);
            Dialogs.checkResponse(this.parentDialog, apiRequest);

            // Get a clientInfo object from the SettingsPanel
            ClientInfo clientInfo = settingsPanel.getClientInfo();

            // Add the client info to the client
            ClientInfoRequest clientInfoReq = new ClientInfoRequest();
            clientInfoReq.clientId = clientDbId;
            clientInfoReq.clientInfos.add(clientInfo);

            // Update the clientId on the (local) clientInfo object
            clientInfo.clientId = clientDbId;

            this.apiConnection.send(clientInfoReq, ClientInfoRequest.SET_CLIENT_INFO);
            Dialogs.checkResponse(this.parentDialog, clientInfoReq);

            // The client info asks for a notification configuration

            if ((clientInfo.flags & 0x80L) != 0L)
                ApiSettings.showNotificationConfig(this.frame, this.apiConnection, "newclient.requires.notification.config");

            // Send the history interval chosen in the advanced options panel
            HistoryRequest historyRequest = new HistoryRequest();
            HistoryIntervalRecord historyRecord = clientDetailsPanel.getSelectedHistoryInterval();
            historyRecord.clientId = clientDbId;
            historyRequest.intervals.add(historyRecord);
            this.apiConnection.send(historyRequest, HistoryRequest.SET_HISTORY);
            Dialogs.checkResponse(this.parentDialog, historyRequest);

            // Assign the new client to groups
            ClientAssignmentRequest assignmentRequest = new ClientAssignmentRequest();
            assignmentRequest.clientId = clientDbId;

            // Assign to the groups that have been selected in the summary panel
            this.summaryPanel.setAssignmentRequest(assignmentRequest);

            this.apiConnection.send(assignmentRequest, ClientAssignmentRequest.ASSIGN_CLIENT);
            Dialogs.checkResponse(this.parentDialog, assignmentRequest);

            // Is there a backup policy that should be saved? If yes:
            // send it to the server as a note, split into chunks of 1024 characters
            if (this.clientDetailsPanel.isBackupPolicyEnabled()) {

                NoteRequest noteReq = new NoteRequest();
                noteReq.type = 1L;
                noteReq.accountId = this.accountId;
                noteReq.clientId = clientDbId;

                String text = clientDetailsPanel.getBackupPolicyText();

                // Splits the text into pieces of at most 1024 characters: 2500 characters give
                // chunks of 1024, 1024 and 452. Empty text adds no chunks, but the note is still
                // sent.
                while (text.length() != 0) {
                    NoteChunk nc = new NoteChunk();
                    if (text.length() > 1024) {
                        nc.text = text.substring(0, 1024);
                        text = text.substring(1024);
                    } else {
                        nc.text = text;
                        text = "";
                    }
                    noteReq.chunks.add(nc);
                }
                this.apiConnection.send(noteReq, NoteRequest.ADD_NOTE);
                Dialogs.checkResponse(this.parentDialog, noteReq);
            }

            return true;

        } catch (Exception e) {
            ErrorLogger.logException(e);
        }

        // Return false if anything went wrong
        return false;
    }

}
