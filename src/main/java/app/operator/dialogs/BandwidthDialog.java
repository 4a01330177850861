/*
 * Shows a modal list of clients, lets the operator narrow it by account or client number, check
 * rows, and send one to-system and one from-system throttle setting to all checked rows in a
 * single bulk request. Construction builds the widgets, fixes column widths, wires the table to a
 * sorter over clientModel and then calls loadClients. loadClients fetches the full client list
 * into clientModel.allRows and shows only the rows that match the search text. applyChanges checks
 * both selector fields, builds one BandwidthRecord per checked row, sends them together and, once
 * the call returns without throwing, copies the same values into the local ClientRecords. Close,
 * load and apply each run between busyState.begin() and end().
 */
package app.operator.dialogs;

import ds.api.AccountListResponse;
import ds.api.BandwidthRecord;
import ds.api.BulkUpdateRequest;
import ds.api.ClientRecord;
import ds.api.abstractapi.ApiConnection;
import ds.beans.IconButton;
import ds.beans.TextField;
import ds.beans.ToolBar;
import ds.chart.gantt.Task;
import ds.errmsg.ApiErrors;
import ds.errmsg.ErrorLogger;
import ds.errmsg.Messages;
import ds.help.HelpTopics;
import ds.multiconn.findservice.FindService;
import ds.operator.misc.SelectorField;
import ds.operator.tables.ClientTableModel;
import ds.pictures.Icons;
import ds.util.BusyGuard;
import ds.util.CancelException;
import ds.util.WindowUtils;
import ds.util.table.allsorter.SortableTableModel;
import ds.util.windows.BaseDialog;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

public final class BandwidthDialog extends BaseDialog {

    /**
     * Shared by close, load and apply: each caller pairs begin() with end() in a finally block and
     * ignores a CancelException without any message.
     */
    BusyGuard busyState = new BusyGuard();
    /**
     * Holds the rows currently shown, which is the filtered list, and in allRows the last
     * unfiltered list fetched from the server, so filtering again does not need the old rows.
     */
    ClientTableModel clientModel = new ClientTableModel();
    /**
     * This sorter, not clientModel, is the table's model, so table row indices are view indices;
     * code that works from table selection goes through the sorter, while applyChanges indexes
     * clientModel directly.
     */
    private SortableTableModel sorter = new SortableTableModel(clientModel);
    ApiConnection apiConnection;
    private JButton applyButton;
    private JButton closeButton;
    private IconButton deselectButton;
    private JButton findButton;
    private IconButton invertButton;
    private IconButton selectButton;
    private IconButton selectAllButton;
    private IconButton unselectAllButton;
    SelectorField toSystemField;
    SelectorField fromSystemField;
    private JButton browseButton;
    private ButtonGroup selectionGroup;
    private JLabel toSystemLabel;
    private JLabel fromSystemLabel;
    private JPanel mainPanel;
    private JPanel selectButtonsPanel;
    private JPanel throttlePanel;
    private JPanel selectByPanel;
    JLabel accountLabel;
    private JRadioButton accountRadio;
    JRadioButton clientRadio;
    private JScrollPane tableScroll;
    private ToolBar extraControl;
    JTable table;
    TextField searchField;

    @Override
    public final String getHelpId() {
        return HelpTopics.CLIENTS_BANDWIDTH;
    }

    /**
     * Unlike the other constructors, this one leaves apiConnection unset, leaves the search text
     * alone and does not give the selector fields a dialog or a connection.
     */
    public BandwidthDialog() {
        super();

        buildComponents();

        WindowUtils.initDialog(this);

        // Column 0 is the Boolean check column written by the select buttons, so it is fixed at 20
        // pixels before pack() sizes the window.
        TableColumn col;
        (col = table.getColumnModel().getColumn(0)).setPreferredWidth(20);
        col.setMaxWidth(20);
        col.setMinWidth(20);
        pack();

        // With auto-resize off these widths stand as given and must match a model of at least six
        // columns; they add up to 20+100+130+90+200+200 = 740, the width given to the scroll pane.
        int[] columnw = {20, 100, 130, 90, 200, 200};
        for (int i = 0; i < columnw.length; i++) {
            (col = table.getColumnModel().getColumn(i)).setPreferredWidth(columnw[i]);
        }

        table.getSelectionModel().setSelectionMode(DefaultListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // Highlights the first row so keyboard selection has a start; this is table selection, not
        // the check state that Apply reads.
        table.getSelectionModel().setSelectionInterval(0, 0);

        // Lets header clicks re-sort through the sorter; view indices then differ from clientModel
        // indices.
        sorter.installHeaderListener(table);

        // Close, Find and Apply share one column of the layout, so giving them one width keeps
        // that column even.
        WindowUtils.equalizeWidths(new JButton[]{closeButton, findButton, applyButton});

        FindService.install(this, table, "bandwidth.txt", null);
        loadClients();
    }

    /**
     * Each public constructor with a connection passes through to initialize; the Frame form with
     * searchText opens already filtered.
     */
    public BandwidthDialog(Frame owner, boolean modal, ApiConnection apiConnection) {
        super(owner, true);

        initialize(apiConnection, "");
    }

    public BandwidthDialog(Frame owner, boolean modal, ApiConnection apiConnection, String searchText) {
        super(owner, true);

        initialize(apiConnection, searchText);
    }

    public BandwidthDialog(Dialog owner, boolean modal, ApiConnection apiConnection) {
        super(owner, true);

        initialize(apiConnection, "");
    }

    /**
     * Same setup as the no-argument constructor with two additions. The search text is set before
     * loadClients, so the first load is already filtered. The selector fields get this dialog and
     * the connection only after the table is loaded.
     */
    private void initialize(ApiConnection apiConnection1, String searchText) {
        this.apiConnection = apiConnection1;
        buildComponents();
        this.searchField.setText(searchText);

        WindowUtils.initDialog(this);

        TableColumn col;
        (col = table.getColumnModel().getColumn(0)).setPreferredWidth(20);
        col.setMaxWidth(20);
        col.setMinWidth(20);
        pack();

        int[] columnw = {20, 100, 130, 90, 200, 200};
        for (int i = 0; i < columnw.length; i++) {
            (col = table.getColumnModel().getColumn(i)).setPreferredWidth(columnw[i]);
        }

        table.getSelectionModel().setSelectionMode(DefaultListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        table.getSelectionModel().setSelectionInterval(0, 0);

        sorter.installHeaderListener(table);

        WindowUtils.equalizeWidths(new JButton[]{closeButton, findButton, applyButton});

        FindService.install(this, table, "bandwidth.txt", null);
        loadClients();

        this.toSystemField.setDialog(this);
        this.fromSystemField.setDialog(this);

        this.toSystemField.setConnection(apiConnection1);
        this.fromSystemField.setConnection(apiConnection1);
    }

    /**
     * Sets throttle values from outside and checks every visible row, but sends nothing; the
     * operator still has to press Apply. Each setValues call takes the Tx value first and the Rx
     * value second. When doSearch is true the list is reloaded with searchString first, so
     * selectAll marks only the rows that match it.
     */
    public final void applySettings(long toSystemRx, long toSystemTx, long fromSystemRx, long fromSystemTx, boolean doSearch, String searchString) {
        if (doSearch) {
            searchField.setText(searchString);
            loadClients();
        }

        toSystemField.setValues(toSystemTx, toSystemRx);
        fromSystemField.setValues(fromSystemTx, fromSystemRx);

        clientModel.selectAll();
    }

    /**
     * Creates and lays out every widget; it must run before anything reads a field such as table
     * or searchField, which is why both constructor paths call it first.
     */
    private void buildComponents() {
        selectionGroup = new ButtonGroup();
        mainPanel = new JPanel();
        selectByPanel = new JPanel();
        accountRadio = new JRadioButton();
        clientRadio = new JRadioButton();
        accountLabel = new JLabel();
        searchField = new TextField();
        browseButton = new IconButton();
        tableScroll = new JScrollPane();
        table = new JTable();
        throttlePanel = new JPanel();
        toSystemLabel = new JLabel();
        toSystemField = new SelectorField();
        fromSystemLabel = new JLabel();
        fromSystemField = new SelectorField();
        closeButton = new IconButton();
        findButton = new IconButton();
        applyButton = new IconButton();
        extraControl = new ToolBar();
        selectButtonsPanel = new JPanel();
        selectAllButton = new IconButton();
        unselectAllButton = new IconButton();
        invertButton = new IconButton();
        deselectButton = new IconButton();
        selectButton = new IconButton();

        getContentPane().setLayout(new GridBagLayout());
        setTitle(Messages.get("clientsbandwidth.title"));
        setModal(true);
        // Closing from the title bar hides and disposes directly, without going through busyState
        // as the Close button does.
        addWindowListener(new WindowAdapter() {

            @Override
            public final void windowClosing(WindowEvent evt) {
                BandwidthDialog.this.setVisible(false);
                BandwidthDialog.this.dispose();
            }
        });

        mainPanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        mainPanel.setLayout(new GridBagLayout());

        selectByPanel.setBorder(BorderFactory.createTitledBorder(Messages.get("select.by")));
        selectByPanel.setLayout(new GridBagLayout());
        selectionGroup.add(accountRadio);
        accountRadio.setSelected(true);
        accountRadio.setText(Messages.get("clientsbandwidth.accountno"));
        // Switching the match key changes the label text and its mnemonic and clears the search
        // text; the list is not reloaded until Find is pressed.
        accountRadio.addActionListener(new ActionListener() {

            @Override
            public final void actionPerformed(ActionEvent e) {
                accountLabel.setText(Messages.get("clientsbandwidth.accountno.t"));
                Task.applyLabelMnemonic(accountLabel);
                searchField.setText("");

            }
        });
        // selectByPanel grid: the two radio buttons sit on row 0, and the label, search field and
        // browse button sit on row 1.
        GridBagConstraints gbc;
        (gbc = new GridBagConstraints()).gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 2;
        gbc.insets = new Insets(0, 10, 0, 0);
        selectByPanel.add(accountRadio, gbc);
        selectionGroup.add(clientRadio);
        clientRadio.setText(Messages.get("clientsbandwidth.clientno"));
        clientRadio.addActionListener(new ActionListener() {

            @Override
            public final void actionPerformed(ActionEvent e) {
                accountLabel.setText(Messages.get("clientsbandwidth.clientno.t"));
                Task.applyLabelMnemonic(accountLabel);
                searchField.setText("");

            }
        });
        (gbc = new GridBagConstraints()).gridx = 2;
        gbc.gridy = 0;
        selectByPanel.add(clientRadio, gbc);
        // Alt+T moves focus to the search field, since the label is set as its labelFor;
        // Task.applyLabelMnemonic is applied again whenever a radio button changes the label text.
        accountLabel.setDisplayedMnemonic('t');
        accountLabel.setLabelFor(searchField);
        accountLabel.setText(Messages.get("clientsbandwidth.accountno.t"));
        (gbc = new GridBagConstraints()).gridx = 0;
        gbc.gridy = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(5, 10, 5, 10);
        selectByPanel.add(accountLabel, gbc);

        // Fixed at 100x20 so the field does not collapse in GridBagLayout; weightx still lets it
        // widen within its cell.
        searchField.setMaximumSize(new Dimension(100, 20));
        searchField.setMinimumSize(new Dimension(100, 20));
        searchField.setPreferredSize(new Dimension(100, 20));
        (gbc = new GridBagConstraints()).gridx = 1;
        gbc.gridy = 1;
        gbc.gridwidth = 2;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0D;
        gbc.insets = new Insets(5, 2, 5, 0);
        selectByPanel.add(searchField, gbc);

        browseButton.setText("...");
        browseButton.setMinimumSize(new Dimension(30, 20));
        browseButton.setPreferredSize(new Dimension(30, 20));
        // Opens the client or account picker to match the chosen radio button and blocks on show()
        // until it closes. Only a nonzero result is taken as a choice: the search field is
        // cleared, then filled with the chosen client's clientNo or accountNo, or left empty if no
        // client came back. The list is not refiltered here.
        browseButton.addActionListener(new ActionListener() {

            @Override
            public final void actionPerformed(ActionEvent e) {
                PickerDialog picker;
                if (clientRadio.isSelected()) {
                    picker = new ClientPickerDialog(BandwidthDialog.this, true, apiConnection);
                } else {
                    picker = new AccountPickerDialog(BandwidthDialog.this, true, apiConnection);
                }
                // The picker is registered as a child dialog only while it is shown and is removed
                // right after show() returns.
                addChildDialog(picker);
                picker.setLocation(WindowUtils.centeredLocation(BandwidthDialog.this, picker));
                picker.show();
                removeChildDialog(picker);
                if (picker.getResult() != 0) {
                    ClientRecord selected = picker.getSelectedClient();
                    searchField.setText("");
                    if (selected == null || picker.getResult() == 0) {
                        return;
                    }
                    if (clientRadio.isSelected()) {
                        searchField.setText(selected.clientNo);
                        return;
                    }
                    searchField.setText(selected.accountNo);
                }
            }
        });
        (gbc = new GridBagConstraints()).gridx = 3;
        gbc.gridy = 1;
        gbc.insets = new Insets(5, 5, 5, 10);
        selectByPanel.add(browseButton, gbc);

        (gbc = new GridBagConstraints()).gridx = 0;
        gbc.gridy = 2;
        gbc.gridwidth = 3;
        gbc.gridheight = 2;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(3, 3, 3, 3);
        mainPanel.add(selectByPanel, gbc);

        tableScroll.setMinimumSize(new Dimension(740, 210));
        tableScroll.setPreferredSize(new Dimension(740, 210));
        table.setModel(sorter);
        // Horizontal scrolling replaces column squeezing, so the preferred widths set in the
        // constructor are the ones shown.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        tableScroll.setViewportView(table);

        (gbc = new GridBagConstraints()).gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 3;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.ipadx = 3;
        gbc.weightx = 1.0D;
        gbc.weighty = 1.0D;
        gbc.insets = new Insets(3, 3, 3, 3);
        mainPanel.add(tableScroll, gbc);

        // The two selector fields hold the limit and interval that Apply sends; their getters are
        // read again when the local rows are updated.
        throttlePanel.setBorder(BorderFactory.createTitledBorder(Messages.get("clientsbandwidth.bandwidththrottle")));
        throttlePanel.setLayout(new GridBagLayout());
        toSystemLabel.setLabelFor(toSystemField);
        toSystemLabel.setText(Messages.get("clientsbandwidth.tosystem"));
        (gbc = new GridBagConstraints()).gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(3, 10, 3, 10);
        throttlePanel.add(toSystemLabel, gbc);

        (gbc = new GridBagConstraints()).gridx = 1;
        gbc.gridy = 0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.weightx = 1.0D;
        gbc.insets = new Insets(3, 0, 3, 3);
        throttlePanel.add(toSystemField, gbc);
        fromSystemLabel.setLabelFor(fromSystemField);
        fromSystemLabel.setText(Messages.get("clientsbandwitdth.fromsystem"));
        (gbc = new GridBagConstraints()).gridx = 0;
        gbc.gridy = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(3, 10, 3, 10);
        throttlePanel.add(fromSystemLabel, gbc);

        (gbc = new GridBagConstraints()).gridx = 1;
        gbc.gridy = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.weightx = 1.0D;
        gbc.insets = new Insets(3, 0, 3, 3);
        throttlePanel.add(fromSystemField, gbc);

        (gbc = new GridBagConstraints()).gridx = 0;
        gbc.gridy = 4;
        gbc.gridwidth = 3;
        gbc.gridheight = 2;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(3, 3, 3, 3);
        mainPanel.add(throttlePanel, gbc);

        closeButton.setIcon(Icons.CLOSE);
        closeButton.setText(Messages.get("button.close"));
        closeButton.setMargin(new Insets(2, 2, 2, 2));
        // Hides and disposes inside busyState; if a CancelException comes up the catch swallows it
        // and end() still runs in finally.
        closeButton.addActionListener(new ActionListener() {

            @Override
            public final void actionPerformed(ActionEvent e) {
                try {
                    busyState.begin();
                    BandwidthDialog.this.setVisible(false);
                    BandwidthDialog.this.dispose();
                } catch (CancelException ce) {
                } finally {
                    busyState.end();
                }
            }
        });
        (gbc = new GridBagConstraints()).gridx = 3;
        gbc.gridy = 0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTH;
        gbc.insets = new Insets(3, 3, 3, 3);
        mainPanel.add(closeButton, gbc);

        findButton.setIcon(Icons.FIND);
        findButton.setText(Messages.get("button.find"));
        findButton.setMargin(new Insets(2, 2, 2, 2));
        findButton.addActionListener(new ActionListener() {

            @Override
            public final void actionPerformed(ActionEvent e) {
                // Find asks the server again for the whole list, not just the cached allRows, and
                // then filters it.
                loadClients();
            }
        });
        (gbc = new GridBagConstraints()).gridx = 3;
        gbc.gridy = 2;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTH;
        gbc.insets = new Insets(11, 3, 3, 3);
        mainPanel.add(findButton, gbc);

        applyButton.setIcon(Icons.APPLY);
        applyButton.setText(Messages.get("button.apply"));
        applyButton.addActionListener(new ActionListener() {

            @Override
            public final void actionPerformed(ActionEvent e) {
                applyChanges(e);
            }
        });
        (gbc = new GridBagConstraints()).gridx = 3;
        gbc.gridy = 4;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTH;
        gbc.insets = new Insets(11, 3, 3, 3);
        mainPanel.add(applyButton, gbc);

        (gbc = new GridBagConstraints()).gridx = 3;
        gbc.gridy = 5;
        gbc.anchor = GridBagConstraints.SOUTHEAST;
        mainPanel.add(extraControl, gbc);

        // Select and Deselect change the check box of highlighted rows only; Select all, Unselect
        // all and Invert act on every row through the model.
        selectButtonsPanel.setLayout(new GridBagLayout());
        selectAllButton.setIcon(Icons.CHECK);
        selectAllButton.setText(Messages.get("button.selectall.e"));
        selectAllButton.addActionListener(new ActionListener() {

            @Override
            public final void actionPerformed(ActionEvent e) {
                  clientModel.selectAll();
            }
        });
        (gbc = new GridBagConstraints()).gridx = 2;
        gbc.gridy = 1;
        gbc.weightx = 1.0D;
        selectButtonsPanel.add(selectAllButton, gbc);
        unselectAllButton.setIcon(Icons.UNCHECK);
        unselectAllButton.setText(Messages.get("button.unselectall"));
        unselectAllButton.addActionListener(new ActionListener() {

            @Override
            public final void actionPerformed(ActionEvent e) {
                  clientModel.unselectAll();
            }
        });
        (gbc = new GridBagConstraints()).gridx = 3;
        gbc.gridy = 1;
        gbc.weightx = 1.0D;
        selectButtonsPanel.add(unselectAllButton, gbc);
        invertButton.setIcon(Icons.INVERT);
        invertButton.setText(Messages.get("button.invertselection"));
        invertButton.addActionListener(new ActionListener() {

            @Override
            public final void actionPerformed(ActionEvent e) {
                  clientModel.invertSelection();
            }
        });
        (gbc = new GridBagConstraints()).gridx = 4;
        gbc.gridy = 1;
        gbc.weightx = 1.0D;
        selectButtonsPanel.add(invertButton, gbc);
        deselectButton.setIcon(Icons.CHECK);
        deselectButton.setText(Messages.get("button.deselect"));
        deselectButton.addActionListener(new ActionListener() {

            @Override
            public final void actionPerformed(ActionEvent e) {
                // Boxed because setValueAt takes an Object; the check column stores Boolean
                // values.
                Boolean checked = false;

                // i runs over sorter rows, which are view rows, so isRowSelected and setValueAt
                // both use view indices and the sorter maps the write to the right model row.
                for (int i = 0; i < sorter.getRowCount(); i++) {
                    if (table.isRowSelected(i)) {
                        sorter.setValueAt(checked, i, 0);
                    }
                }

                // One repaint after the loop rather than one per row; clientModel is the source,
                // so the event reaches the table through the sorter.
                clientModel.fireTableDataChanged();
            }
        });
        (gbc = new GridBagConstraints()).gridx = 1;
        gbc.gridy = 1;
        gbc.weightx = 1.0D;
        selectButtonsPanel.add(deselectButton, gbc);
        selectButton.setIcon(Icons.CHECK);
        selectButton.setText(Messages.get("button.select"));
        selectButton.addActionListener(new ActionListener() {

            @Override
            public final void actionPerformed(ActionEvent e) {
                // Same loop as Deselect, but it checks the highlighted rows.
                Boolean checked = true;

                for (int i = 0; i < sorter.getRowCount(); i++) {
                    if (table.isRowSelected(i)) {
                        sorter.setValueAt(checked, i, 0);
                    }
                }

                clientModel.fireTableDataChanged();
            }
        });
        (gbc = new GridBagConstraints()).gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 1.0D;
        selectButtonsPanel.add(selectButton, gbc);
        (gbc = new GridBagConstraints()).gridx = 0;
        gbc.gridy = 1;
        gbc.gridwidth = 3;
        gbc.fill = GridBagConstraints.BOTH;
        mainPanel.add(selectButtonsPanel, gbc);

        gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1.0D;
        gbc.weighty = 1.0D;
        getContentPane().add(mainPanel, gbc);
    }

    /**
     * Runs in two stages: fetch, then filter. The request sets both ids to -1, activeOnly to false
     * and both dates to the epoch as given. If the fetch or the error check throws, the error is
     * logged and filtering goes on over the allRows already held.
     */
    final void loadClients() {

        try {
            busyState.begin();

            //load all clients
            try {
                AccountListResponse respClients = new AccountListResponse();
                respClients.accountId = -1;
                respClients.clientId = -1;
                respClients.activeOnly = false;
                respClients.fromDate = new Date(0L);
                respClients.toDate = new Date(0L);

                //Get the clients
                apiConnection.execute(respClients, AccountListResponse.QUERY);
                ApiErrors.check(this, respClients);
                // The full list is shown for a moment here and then replaced by the filtered list
                // further down in this method.
                clientModel.setRows(respClients.clients);
                clientModel.allRows = respClients.clients;
            } catch (Exception e) {
                ErrorLogger.log(e);
            }

            ArrayList<ClientRecord> clientsRaw = clientModel.allRows;
            ArrayList<ClientRecord> clients = new ArrayList<>();

            //filter based on search criteria
            for (ClientRecord c : clientsRaw) {
                // An empty or all-blank search keeps every row. For example, "  A12 " is trimmed
                // to "A12" and, with the account radio chosen, is matched against each accountNo.
                boolean add = true;

                if (this.searchField.getText().trim().length() > 0) {
                    if (accountRadio.isSelected()) {
                        add = WindowUtils.matches(c.accountNo, this.searchField.getText().trim(), false);
                    } else {
                        add = WindowUtils.matches(c.clientNo, this.searchField.getText().trim(), false);
                    }
                }

                if (add) {
                    clients.add(c);
                }
            }

            // Only the visible rows are replaced; allRows keeps the unfiltered list for the next
            // filter.
            clientModel.setRows(clients);
        } catch (CancelException ce) {
        } finally {
            busyState.end();
        }
    }

    /**
     * Sends the throttle settings for checked rows. If a field is invalid, focus moves there and
     * the method returns before the glass pane is shown, so the refresh at the end is skipped as
     * well.
     */
    private void applyChanges(ActionEvent ae) {
        try {
            busyState.begin();

            if (!toSystemField.isValidInput()) {
                toSystemField.requestFocus();
                return;
            }

            if (!fromSystemField.isValidInput()) {
                fromSystemField.requestFocus();
                return;
            }

            // The glass pane covers the dialog while the request runs; it is hidden again at the
            // end of the method after any logged error.
            getGlassPane().setVisible(true);

            BulkUpdateRequest req = new BulkUpdateRequest();
            ArrayList<ClientRecord> updated = new ArrayList<>();

            // send the throttle values for every checked client
            for (int i = 0; i < clientModel.getRowCount(); i++) {
                if (clientModel.isChecked(i)) {
                    ClientRecord client = clientModel.getRow(i);
                    BandwidthRecord record = new BandwidthRecord();

                    record.accountId = client.accountId;
                    record.clientId = client.clientId;
                    record.toSystemLimit = toSystemField.getLimit();
                    record.toSystemInterval = toSystemField.getInterval();
                    record.fromSystemLimit = fromSystemField.getLimit();
                    record.fromSystemInterval = fromSystemField.getInterval();

                    // The row is updated locally only after the request succeeds.
                    updated.add(client);

                    req.records.add(record);
                }
            }

            try {
                // If execute or the error check throws, the local update loop is skipped and the
                // error is only logged, so the table keeps its old values.
                apiConnection.execute(req, BulkUpdateRequest.UPDATE);
                ApiErrors.check(this, req);
                for (ClientRecord client : updated) {
                    client.toSystemLimit = toSystemField.getLimit();
                    client.fromSystemLimit = fromSystemField.getLimit();
                    client.toSystemInterval = toSystemField.getInterval();
                    client.fromSystemInterval = fromSystemField.getInterval();
                    // The display text is copied along with the numbers so the table shows the new
                    // settings without a reload.
                    client.toSystemText = toSystemField.getDisplayText();
                    client.fromSystemText = fromSystemField.getDisplayText();
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        } catch (CancelException ce) {
        } finally {
            busyState.end();
        }

        // Runs after success, failure or cancel, so the table always repaints and the glass pane
        // is always cleared once the request has been attempted.
        clientModel.fireTableDataChanged();
        getGlassPane().setVisible(false);
    }
}
