/*
 * Builds a modal dialog whose table lets the user pick, per row, a label ("id | group"), a group
 * and a name from destinations loaded through the API, plus a port and a "host:port;" list, and
 * then adds or updates those destinations on OK. Choice cells route edits through ChoiceRenderer
 * listeners back to updateCell, which fills the other choice columns of that row. Several lists
 * are kept at the same index as the table rows: rows, entries, choicesPerRow and rowNotes. In edit
 * mode one existing entry is prefilled and each row is sent as an UPDATE. Otherwise rows are
 * matched by name against existing destinations and then merged or added.
 */
package ds.operator.dialogs.VMReplication;

import ds.api.ApiBatch;
import ds.api.DestinationEntry;
import ds.api.abstractapi.ApiConnection;
import ds.beans.IconButton;
import ds.beans.ToolBar;
import ds.errmsg.Dialogs;
import ds.errmsg.ErrorLogger;
import ds.errmsg.Messages;
import ds.help.HelpTopics;
import ds.operator.tables.LongCellRenderer;
import ds.pictures.Icons;
import ds.util.BusyGuard;
import ds.util.ComboItem;
import ds.util.GlassPane;
import ds.util.WindowUtils;
import ds.util.table.allsorter.SortableTableModel;
import ds.util.windows.BaseDialog;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

public final class VMReplicationDialog extends BaseDialog {

    {
        new BusyGuard();
    }

    /**
     * The table displays this model through sorter, which wraps it; this class reads and writes
     * cells on the model directly.
     */
    DestinationTableModel model = new DestinationTableModel();
    private SortableTableModel sorter = new SortableTableModel(this.model, true);
    ApiConnection api;
    DestinationEntry editedEntry;
    private ArrayList<DestinationEntry> editedEntries;
    /**
     * Must be set before initComponents runs, since that method picks the summary text, the
     * renderers and the prefilled row from it.
     */
    public boolean editMode = false;
    /**
     * Only validateRows changes this, setting it to false when the table has no rows; the OK
     * button then only asks for confirmation and closes with saved true, without any API call.
     */
    boolean noChanges = true;
    /**
     * True once OK has finished its work and closed the dialog; Cancel sets it to false.
     */
    boolean saved = false;
    /**
     * Per-row snapshot of the group, name and label last applied, at the same index as rows;
     * resolveChoice reads it to keep a row's name, and CellChangeListener refreshes it.
     */
    ArrayList<DestinationEntry> entries;
    /**
     * Every destination from the last successful LOAD, each with its label set to "id | group".
     */
    private ArrayList<DestinationEntry> allEntries;
    /**
     * Unique "id | group" labels in load order; applyChoice searches them to find a label for a
     * chosen group.
     */
    private ArrayList<String> seenKeys;
    private ArrayList<String> seenNames;
    /**
     * Backing list handed to model.setRows; each change here is followed by setRows and a repaint
     * so the table shows it.
     */
    public ArrayList<DestinationEntry> rows;
    /**
     * editRow joins these entries into the "host:port;" string of column 4; this class only reads
     * the field.
     */
    public ArrayList<DestinationEntry> groupRows;
    /**
     * Choices of column 0: "All" followed by each unique label, unsorted.
     */
    private ArrayList<String> hostChoices;
    private ArrayList<String> nameChoices;
    /**
     * One name-choice list per row; resolveChoice clears and refills the row's list in place, and
     * updateRenderers reads it in edit mode.
     */
    ArrayList choicesPerRow;
    /**
     * Choices of column 1: "All" first, then the sorted groups of the unique labels.
     */
    private ArrayList<String> groupChoices;
    /**
     * Collects the "host:port;" pairs skipped while merging host lists; the OK handler resets it
     * for each row, so the info message covers only that row.
     */
    String duplicateInfo = "";
    ArrayList rowNotes;
    /**
     * Row that the Tab key and the modify-group button pass to editRow; nothing in this class
     * changes it from 0.
     */
    public int selectedRow = 0;
    public int pendingRow;
    private TableColumn hostColumn;
    private TableColumn groupColumn;
    private TableColumn nameColumn;
    private JPanel tablePanel;
    private JPanel buttonPanel;
    private JPanel headerPanel;
    private JPanel summaryPanel;
    private JButton addButton;
    private JButton cancelButton;
    private JButton deleteButton;
    JButton modifyGroupButton;
    private JButton okButton;
    private JLabel summaryLabel;
    private JScrollPane tableScrollPane;
    private JLabel titleLabel;
    private ToolBar spinner;
    JTable table;

    @Override
    public final String getHelpId() {
        return HelpTopics.VMR_DETAIL;
    }

    public VMReplicationDialog() {
        this.initComponents();
    }

    /**
     * api is stored before initComponents because that method calls reloadEntries, which sends a
     * LOAD through it.
     */
    public VMReplicationDialog(JDialog dialog, boolean b, ApiConnection api) {
        super(dialog, true);
        this.api = api;
        this.initComponents();
        this.setTitle(Messages.getString("vmr.dscg.detail.addtitle"));
        WindowUtils.equalizeWidths(new JButton[]{this.addButton, this.modifyGroupButton, this.cancelButton, this.okButton, this.deleteButton});
    }

    /**
     * The flag and the edited entry are stored before initComponents, which reads editMode and
     * editedEntry to prefill row 0 with the edited entry's label, group, name, host and port.
     */
    public VMReplicationDialog(final JDialog dialog, final boolean b, final ApiConnection api, final DestinationEntry editedEntry, final ArrayList<DestinationEntry> list) {
        super(dialog, true);
        this.editMode = true;
        this.api = api;
        this.editedEntry = editedEntry;
        this.editedEntries = list;
        this.initComponents();
        for (int i = 0; i < this.editedEntries.size(); ++i) {
            new ComboItem(String.valueOf(this.editedEntries.get(i).id), this.editedEntries.get(i).id).setEntry(this.editedEntries.get(i));
        }
        this.setTitle(Messages.getString("vmr.dscg.detail.edittitle"));
        WindowUtils.equalizeWidths(new JButton[]{this.addButton, this.modifyGroupButton, this.cancelButton, this.okButton, this.deleteButton});
        // Rows cannot be added or removed in edit mode, so both buttons are hidden.
        this.addButton.setVisible(!this.editMode);
        this.deleteButton.setVisible(!this.editMode);
    }

    /**
     * Appends a blank entry so entries keeps one element per row; callers follow with clearEntry
     * on the new index.
     */
    final void addEntry() {
        final DestinationEntry e = new DestinationEntry();
        this.entries.add(e);
    }

    /**
     * Sets the group, name, label, port and host of entries[n] to empty strings; n must be an
     * existing index, so addEntry has to run first.
     */
    private void clearEntry(final int n) {
        final DestinationEntry e = this.entries.get(n);
        e.group = "";
        e.name = "";
        e.label = "";
        e.port = "";
        e.host = "";
    }

    /**
     * Returns true only when group, name and label are all equal; port and host are ignored, so a
     * host edit alone does not trigger CellChangeListener's refresh.
     */
    public static boolean isSameEntry(final DestinationEntry destinationEntry, final DestinationEntry destinationEntry2) {
        boolean b = false;
        if (destinationEntry.group.compareTo(destinationEntry2.group) == 0 && destinationEntry.name.compareTo(destinationEntry2.name) == 0 && destinationEntry.label.compareTo(destinationEntry2.label) == 0) {
            b = true;
        }
        return b;
    }

    /**
     * Lays out the header, table, buttons and summary, wires the listeners, then seeds one blank
     * row. The order matters: the three column fields must be assigned before updateRenderers, and
     * reloadEntries must run first because updateRenderers reads choicesPerRow[0] in edit mode.
     */
    private void initComponents() {
        final VMReplicationDialog self = this;
        this.headerPanel = new JPanel();
        this.titleLabel = new JLabel();
        this.tablePanel = new JPanel();
        this.tableScrollPane = new JScrollPane();
        this.table = new EntryTable(self);
        this.buttonPanel = new JPanel();
        this.okButton = new IconButton();
        this.cancelButton = new IconButton();
        this.addButton = new IconButton();
        this.deleteButton = new IconButton();
        this.modifyGroupButton = new IconButton();
        this.summaryPanel = new JPanel();
        this.summaryLabel = new JLabel();
        this.spinner = new ToolBar();
        this.setTitle(Messages.getString("vmr.dscg.detail.title"));
        this.setMinimumSize(new Dimension(500, 400));
        this.setModal(true);
        // Closing the window hides and disposes without touching saved, so it keeps its value,
        // false unless OK set it.
        this.addWindowListener(new WindowAdapter() {
            @Override
            public final void windowClosing(final WindowEvent windowEvent) {
                self.setVisible(false);
                self.dispose();
            }
        });
        this.getContentPane().setLayout(new GridBagLayout());
        this.headerPanel.setMinimumSize(new Dimension(400, 40));
        this.headerPanel.setPreferredSize(new Dimension(400, 40));
        this.headerPanel.setLayout(new GridBagLayout());
        this.titleLabel.setFont(new Font("Tahoma", 0, 12));
        final ResourceBundle bundle = ResourceBundle.getBundle("ds/errmsg/OperatorMsg");
        this.titleLabel.setText(bundle.getString("vmr.dscg.detail.page_addtitle"));
        final GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        this.headerPanel.add(this.titleLabel, gridBagConstraints);
        final GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 0;
        gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints2.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints2.insets = new Insets(5, 5, 5, 5);
        this.getContentPane().add(this.headerPanel, gridBagConstraints2);
        this.tablePanel.setPreferredSize(new Dimension(1140, 350));
        this.tablePanel.setLayout(new GridBagLayout());
        this.tableScrollPane.setPreferredSize(new Dimension(750, 340));
        this.table.setModel(this.sorter);
        this.table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        this.table.setRowHeight(22);
        this.table.addKeyListener(new KeyAdapter() {
            @Override
            public final void keyReleased(final KeyEvent e) {
                // Tab key opens the group editor for the current row
                if (e.getKeyCode() == 9) {
                    self.editRow(self.selectedRow);
                }
            }
        });
        this.tableScrollPane.setViewportView(this.table);
        final GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.gridx = 0;
        gridBagConstraints3.gridy = 0;
        gridBagConstraints3.fill = GridBagConstraints.BOTH;
        gridBagConstraints3.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints3.weightx = 1.0;
        gridBagConstraints3.weighty = 1.0;
        gridBagConstraints3.insets = new Insets(5, 5, 5, 5);
        this.tablePanel.add(this.tableScrollPane, gridBagConstraints3);
        final GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 0;
        gridBagConstraints4.gridy = 1;
        gridBagConstraints4.fill = GridBagConstraints.BOTH;
        gridBagConstraints4.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints4.weightx = 1.0;
        gridBagConstraints4.weighty = 1.0;
        gridBagConstraints4.insets = new Insets(5, 5, 5, 5);
        this.getContentPane().add(this.tablePanel, gridBagConstraints4);
        this.buttonPanel.setLayout(new GridBagLayout());
        this.okButton.setIcon(Icons.OK);
        this.okButton.setText(Messages.getString("button.ok"));
        this.okButton.setMargin(new Insets(2, 6, 2, 6));
        this.okButton.addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(final ActionEvent actionEvent) {
                // Nothing is sent unless validateRows passes; it shows its own message on failure.
                if (self.validateRows()) {
                    // noChanges is false only after validating an empty table; then the user
                    // confirms and the dialog closes as saved without sending anything.
                    if (!self.noChanges) {
                        if (Dialogs.confirm(self, Messages.getString("vmr.dscg.table.save.msg")) == 0) {
                            self.saved = true;
                            self.setVisible(false);
                            self.dispose();
                        }
                    } else {
                        try {
                            // After the VALIDATE call, the batch's entries are the existing
                            // destinations that add mode matches rows against by name.
                            final ApiBatch send = new ApiBatch();
                            self.api.send(send, ApiBatch.VALIDATE);
                            if (!Dialogs.hasError(send)) {
                                // Edit mode stamps each row with the edited entry's id and name
                                // and sends it as its own UPDATE; the first error is shown, and
                                // the dialog stays open with the glass pane hidden by finally.
                                if (self.editMode) {
                                    for (int i = 0; i < self.rows.size(); ++i) {
                                        final ApiBatch apiBatch = new ApiBatch();
                                        final DestinationEntry e = self.rows.get(i);
                                        self.table.editCellAt(0, 0);
                                        e.id = self.editedEntry.id;
                                        e.name = self.editedEntry.name;
                                        apiBatch.items.add(e);
                                        self.api.send(apiBatch, ApiBatch.UPDATE);
                                        if (Dialogs.hasError(apiBatch)) {
                                            Dialogs.showError(self, apiBatch);
                                            return;
                                        }
                                    }
                                } else {
                                    for (int j = 0; j < self.rows.size(); ++j) {
                                        self.duplicateInfo = "";
                                        final DestinationEntry destinationEntry = self.rows.get(j);
                                        final ApiBatch apiBatch2 = new ApiBatch();
                                        boolean b = false;
                                        // Only the first existing destination with the same name
                                        // is considered; b marks that a match was found, so the
                                        // row is never also sent as an ADD, even when the user
                                        // declines the update.
                                        for (int k = 0; k < send.entries.size(); ++k) {
                                            final DestinationEntry destinationEntry2 = (DestinationEntry) send.entries.get(k);
                                            if (destinationEntry.name.compareTo(destinationEntry2.name) == 0) {
                                                if (Dialogs.confirm(self, Messages.format("vmr.dscg.detail.confirm.update", destinationEntry.name, destinationEntry2.port, destinationEntry2.host)) == 0) {
                                                    // Merge the existing host list with the new one, skipping duplicates
                                                    final String host = destinationEntry2.host;
                                                    String host2 = destinationEntry.host;
                                                    final ArrayList<DestinationEntry> list2 = new ArrayList<DestinationEntry>();
                                                    final ArrayList<DestinationEntry> list3 = new ArrayList<DestinationEntry>();
                                                    String s2 = "";
                                                    String s3 = "";
                                                    String s4 = host;
                                                    // Example: existing "a:1;b" and new "b:8090;c:2".
                                                    // This loop yields a:1 and b:8090, so s2 is
                                                    // "a:1;b:8090;". The next loop skips b:8090 as a
                                                    // duplicate, records it in duplicateInfo and keeps
                                                    // c:2, so s3 is "c:2;". The join below gives
                                                    // "a:1;b:8090;c:2;".
                                                    do {
                                                        final int index = s4.indexOf(";");
                                                        final DestinationEntry e2 = new DestinationEntry();
                                                        final String s5;
                                                        if (index >= 0) {
                                                            s5 = s4.substring(0, index);
                                                            // A trailing ";" ends the loop instead of producing
                                                            // an empty item: for "a;" the index 1 is not below
                                                            // length minus one (also 1), so s4 becomes empty.
                                                            if (index < s4.length() - 1) {
                                                                s4 = s4.substring(index + 1, s4.length());
                                                            } else {
                                                                s4 = "";
                                                            }
                                                        } else {
                                                            s5 = s4;
                                                            s4 = "";
                                                        }
                                                        // An item without a colon keeps its whole text as
                                                        // host and gets port 8090 from hostOrPort.
                                                        e2.host = hostOrPort(s5, 4);
                                                        e2.port = hostOrPort(s5, 3);
                                                        // Checking list2 first means a repeat within the
                                                        // existing list is also recorded in duplicateInfo;
                                                        // the first existing item is never a duplicate, so
                                                        // s2 always gets at least one "host:port;".
                                                        if (!self.isDuplicate(e2, list2, list3)) {
                                                            list2.add(e2);
                                                            s2 = s2 + e2.host + ":" + e2.port + ";";
                                                        }
                                                    } while (!s4.isEmpty());
                                                    do {
                                                        final int index2 = host2.indexOf(";");
                                                        final DestinationEntry e3 = new DestinationEntry();
                                                        final String s6;
                                                        if (index2 >= 0) {
                                                            s6 = host2.substring(0, index2);
                                                            if (index2 < host2.length() - 1) {
                                                                host2 = host2.substring(index2 + 1, host2.length());
                                                            } else {
                                                                host2 = "";
                                                            }
                                                        } else {
                                                            s6 = host2;
                                                            host2 = "";
                                                        }
                                                        e3.host = hostOrPort(s6, 4);
                                                        e3.port = hostOrPort(s6, 3);
                                                        // New items already in the existing list are skipped
                                                        // and reported; repeats among the new items are
                                                        // skipped without being reported.
                                                        if (!self.isDuplicate(e3, list2, list3)) {
                                                            list3.add(e3);
                                                            s3 = s3 + e3.host + ":" + e3.port + ";";
                                                        }
                                                    } while (!host2.isEmpty());
                                                    // s2 always ends in ";", so the inserted ";" always
                                                    // forms ";;", which replaceAll reduces to one
                                                    // separator; an empty s3 leaves just s2.
                                                    destinationEntry.host = (s2 + ";" + s3).replaceAll(";;", ";");
                                                    if (!self.duplicateInfo.isEmpty()) {
                                                        Dialogs.showMessage(self, Messages.format("vmr.dscg.detail.confirm.duplicate.info", self.duplicateInfo), 1);
                                                    }
                                                    // The row takes the existing id, so the UPDATE
                                                    // targets that destination rather than adding a new
                                                    // one.
                                                    destinationEntry.id = destinationEntry2.id;
                                                    apiBatch2.items.add(destinationEntry);
                                                    self.api.send(apiBatch2, ApiBatch.UPDATE);
                                                    if (Dialogs.hasError(apiBatch2)) {
                                                        Dialogs.showError(self, apiBatch2);
                                                        return;
                                                    }
                                                }
                                                b = true;
                                                break;
                                            }
                                        }
                                        if (!b) {
                                            apiBatch2.items.add(destinationEntry);
                                            // A failed ADD is reported and leaves the dialog open.
                                            self.api.send(apiBatch2, ApiBatch.ADD);
                                            if (Dialogs.hasError(apiBatch2)) {
                                                Dialogs.showError(self, apiBatch2);
                                                return;
                                            }
                                        }
                                    }
                                }
                                // Reached only when every row was sent without an error being
                                // reported.
                                self.saved = true;
                                self.setVisible(false);
                                self.dispose();
                            } else {
                                Dialogs.showError(self, send);
                            }
                        } catch (Exception ex) {
                            // Any exception is logged and the dialog stays open; finally hides the
                            // glass pane in both the success and failure cases.
                            ErrorLogger.log(ex);
                        } finally {
                            self.getGlassPane().setVisible(false);
                        }
                    }
                }
            }
        });
        final GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
        gridBagConstraints5.gridx = 0;
        gridBagConstraints5.gridy = 3;
        gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints5.anchor = GridBagConstraints.PAGE_END;
        gridBagConstraints5.weighty = 1.0;
        gridBagConstraints5.insets = new Insets(5, 5, 5, 5);
        this.buttonPanel.add(this.okButton, gridBagConstraints5);
        this.cancelButton.setIcon(Icons.CANCEL);
        this.cancelButton.setText(Messages.getString("button.cancel"));
        this.cancelButton.setMargin(new Insets(2, 6, 2, 6));
        this.cancelButton.addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(final ActionEvent actionEvent) {
                self.saved = false;
                self.setVisible(false);
                self.dispose();
            }
        });
        final GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
        gridBagConstraints6.gridx = 0;
        gridBagConstraints6.gridy = 4;
        gridBagConstraints6.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints6.insets = new Insets(5, 5, 5, 5);
        this.buttonPanel.add(this.cancelButton, gridBagConstraints6);
        this.addButton.setIcon(Icons.ADD);
        this.addButton.setText(Messages.getString("vmr.dscg.button.add"));
        this.addButton.setMargin(new Insets(2, 6, 2, 6));
        this.addButton.addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(final ActionEvent actionEvent) {
                // A new row is added only when the current rows validate. Example with two rows: n
                // is 1 and n2 is 2, the index of the row appended below.
                if (self.validateRows()) {
                    self.modifyGroupButton.setEnabled(true);
                    final int n = self.rows.size() - 1;
                    final int n2 = n + 1;
                    final DestinationEntry e = new DestinationEntry();
                    e.id = 0L;
                    e.group = "";
                    e.name = "";
                    e.host = "";
                    e.label = "";
                    // Port defaults to 8090, the same fallback that hostOrPort uses.
                    e.port = "8090";
                    self.rows.add(e);
                    self.model.setRows(self.rows);
                    self.table.repaint();
                    // reloadEntries appends a fresh name list to choicesPerRow and an empty note
                    // to rowNotes, and addEntry appends a blank entry, so index n2 exists in every
                    // per-row list before updateRenderers and applyChoice use it.
                    self.reloadEntries();
                    self.addEntry();
                    self.clearEntry(n2);
                    self.updateRenderers("All", "All", "All", n2);
                    self.model.setRows(self.rows);
                    self.table.repaint();
                    // With b true and column 0, applyChoice writes "All" to the label and group
                    // columns, and resolveChoice fills the row's name list with every loaded name
                    // and writes "All" as the name.
                    self.applyChoice("All", 0, n2, true);
                    self.table.editCellAt(n2, 0);
                }
            }
        });
        final GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
        gridBagConstraints7.gridx = 0;
        gridBagConstraints7.gridy = 0;
        gridBagConstraints7.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints7.insets = new Insets(5, 5, 5, 5);
        this.buttonPanel.add(this.addButton, gridBagConstraints7);
        this.deleteButton.setIcon(Icons.DELETE);
        this.deleteButton.setText(Messages.getString("button.delete"));
        this.deleteButton.setMargin(new Insets(2, 6, 2, 6));
        this.deleteButton.addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(final ActionEvent actionEvent) {
                final int selectedRow = self.table.getSelectedRow();
                // Single-selection mode allows only one row here; with none selected,
                // getSelectedRow returns -1 and nothing is removed.
                if (selectedRow >= 0) {
                    if (!self.editMode) {
                        final DestinationEntry entry = self.model.getEntry(selectedRow);
                        // rows.remove removes by equals, so the entry fetched through the model is
                        // taken out of the backing list.
                        if (self.rows.contains(entry)) {
                            self.rows.remove(entry);
                            // choicesPerRow, entries and rowNotes drop their element at this
                            // index, so later rows stay aligned with them.
                            self.choicesPerRow.remove(selectedRow);
                            self.entries.remove(selectedRow);
                            self.rowNotes.remove(selectedRow);
                            self.model.setRows(self.rows);
                            self.table.repaint();
                        }
                    } else {
                        JOptionPane.showMessageDialog(self, Messages.getString("vmr.dscg.table.delete.err"));
                    }
                }
                // The modify-group button is disabled once the table is empty and re-enabled by
                // Add.
                if (self.table.getRowCount() == 0) {
                    self.modifyGroupButton.setEnabled(false);
                }
            }
        });
        final GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
        gridBagConstraints8.gridx = 0;
        gridBagConstraints8.gridy = 2;
        gridBagConstraints8.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints8.insets = new Insets(5, 5, 5, 5);
        this.buttonPanel.add(this.deleteButton, gridBagConstraints8);
        this.modifyGroupButton.setIcon(Icons.ADD);
        this.modifyGroupButton.setText(Messages.getString("button.modifyvmrgroup"));
        this.modifyGroupButton.setMargin(new Insets(2, 6, 2, 6));
        this.modifyGroupButton.addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(final ActionEvent actionEvent) {
                self.editRow(self.selectedRow);
            }
        });
        final GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
        gridBagConstraints9.gridx = 0;
        gridBagConstraints9.gridy = 1;
        gridBagConstraints9.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints9.insets = new Insets(5, 5, 5, 5);
        this.buttonPanel.add(this.modifyGroupButton, gridBagConstraints9);
        final GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
        gridBagConstraints10.gridx = 1;
        gridBagConstraints10.gridy = 1;
        gridBagConstraints10.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints10.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints10.weighty = 1.0;
        gridBagConstraints10.insets = new Insets(5, 5, 5, 5);
        this.getContentPane().add(this.buttonPanel, gridBagConstraints10);
        this.summaryPanel.setMinimumSize(new Dimension(210, 40));
        this.summaryPanel.setPreferredSize(new Dimension(400, 40));
        this.summaryPanel.setLayout(new GridBagLayout());
        this.summaryLabel.setFont(new Font("Tahoma", 0, 12));
        this.summaryLabel.setPreferredSize(new Dimension(90, 45));
        final GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
        gridBagConstraints11.gridx = 0;
        gridBagConstraints11.gridy = 0;
        gridBagConstraints11.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints11.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints11.weightx = 1.0;
        gridBagConstraints11.insets = new Insets(5, 5, 5, 5);
        this.summaryPanel.add(this.summaryLabel, gridBagConstraints11);
        final GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
        gridBagConstraints12.gridx = 0;
        gridBagConstraints12.gridy = 2;
        gridBagConstraints12.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints12.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints12.insets = new Insets(5, 5, 5, 5);
        this.getContentPane().add(this.summaryPanel, gridBagConstraints12);
        final GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
        gridBagConstraints13.gridx = 1;
        gridBagConstraints13.gridy = 2;
        gridBagConstraints13.anchor = GridBagConstraints.SOUTHEAST;
        gridBagConstraints13.insets = new Insets(10, 10, 10, 10);
        this.getContentPane().add(this.spinner, gridBagConstraints13);
        // reloadEntries and the OK handler show or hide this glass pane around their API calls.
        this.setGlassPane(new GlassPane());
        this.pack();
        this.table.setDefaultRenderer(Long.class, new LongCellRenderer());
        this.table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.table.getTableHeader().setPreferredSize(new Dimension(32000, 16));
        WindowUtils.centerOnScreen(this);
        this.table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public final void valueChanged(final ListSelectionEvent listSelectionEvent) {
                final boolean valueIsAdjusting = listSelectionEvent.getValueIsAdjusting();
            }
        });
        // Columns 0 to 4 take their widths from DestinationTableModel.columnWidths, so the model
        // must have at least five columns.
        for (int i = 0; i <= 4; ++i) {
            this.table.getColumnModel().getColumn(i).setPreferredWidth(DestinationTableModel.columnWidths[i]);
        }
        this.allEntries = new ArrayList<DestinationEntry>();
        this.seenKeys = new ArrayList<String>();
        this.seenNames = new ArrayList<String>();
        this.rows = new ArrayList<DestinationEntry>();
        this.hostChoices = new ArrayList<String>();
        this.groupChoices = new ArrayList<String>();
        this.nameChoices = new ArrayList<String>();
        this.choicesPerRow = new ArrayList();
        this.entries = new ArrayList<DestinationEntry>();
        this.rowNotes = new ArrayList();
        // The dialog always opens with one blank row with port 8090, so index 0 exists for the
        // prefill and renderer calls below.
        final DestinationEntry e = new DestinationEntry();
        e.group = "";
        e.name = "";
        e.port = "8090";
        e.host = "";
        this.rows.add(e);
        this.model.setRows(this.rows);
        this.table.repaint();
        final DefaultTableCellRenderer defaultTableCellRenderer = new DefaultTableCellRenderer();
        defaultTableCellRenderer.setHorizontalAlignment(SwingConstants.CENTER);
        this.table.getColumnModel().getColumn(0).setCellRenderer(defaultTableCellRenderer);
        this.table.getColumnModel().getColumn(1).setCellRenderer(defaultTableCellRenderer);
        this.table.getColumnModel().getColumn(2).setCellRenderer(defaultTableCellRenderer);
        this.table.getColumnModel().getColumn(3).setCellRenderer(defaultTableCellRenderer);
        WindowUtils.centerOnScreen(this);
        // reloadEntries adds choicesPerRow[0] and rowNotes[0], and addEntry with clearEntry
        // creates entries[0], matching the seeded row.
        this.reloadEntries();
        this.addEntry();
        this.clearEntry(0);
        this.hostColumn = this.table.getColumnModel().getColumn(0);
        this.groupColumn = this.table.getColumnModel().getColumn(1);
        this.nameColumn = this.table.getColumnModel().getColumn(2);
        this.summaryLabel.setVisible(!this.editMode);
        // Add mode starts the label and group columns at "All" and shows a zero count in the
        // summary.
        if (!this.editMode) {
            this.updateRenderers("All", "All", "All", 0);
            this.summaryLabel.setText("0 " + Messages.getString("vmr.dscg.table.groupconfigured"));
        } else {
            // Edit mode uses the label of the first loaded entry in the edited entry's group, or
            // "All" if none matches, then writes host and port into columns 4 and 3 of row 0.
            String label = "All";
            for (int j = 0; j < this.allEntries.size(); ++j) {
                final DestinationEntry destinationEntry3 = this.allEntries.get(j);
                if (destinationEntry3.group.compareTo(this.editedEntry.group) == 0) {
                    label = destinationEntry3.id + " | " + destinationEntry3.group;
                    break;
                }
            }
            this.updateRenderers(label, this.editedEntry.group, this.editedEntry.name, 0);
            this.model.setValueAt(this.editedEntry.host, 0, 4);
            this.model.setValueAt(this.editedEntry.port, 0, 3);
            this.table.editCellAt(0, 3);
        }
    }

    /**
     * Installs a new editor and renderer on the label and group columns on each call, preselecting
     * s and s2; each renderer gets its own CellChangeListener, so edits come back through
     * updateCell. The name column is replaced only in edit mode, using row n's list from
     * choicesPerRow, so n must be a valid index there.
     */
    private void updateRenderers(final String s, final String s2, final String s3, final int n) {
        final String editorValue = s;
        this.hostColumn.setCellEditor(new ChoiceEditor(toStringArray(this.hostChoices)));
        this.hostColumn.setCellRenderer(this.createChoiceRenderer(toStringArray(this.hostChoices), editorValue));
        final String editorValue2 = s2;
        this.groupColumn.setCellEditor(new ChoiceEditor(toStringArray(this.groupChoices)));
        this.groupColumn.setCellRenderer(this.createChoiceRenderer(toStringArray(this.groupChoices), editorValue2));
        final String editorValue3 = s3;
        if (this.editMode) {
            this.nameColumn.setCellEditor(new ChoiceEditor(toStringArray((ArrayList) this.choicesPerRow.get(n))));
            this.nameColumn.setCellRenderer(this.createChoiceRenderer(toStringArray((ArrayList) this.choicesPerRow.get(n)), editorValue3));
        }
    }

    /**
     * Calls toString on each element in order; an empty list yields an empty array.
     */
    private static String[] toStringArray(final ArrayList list) {
        final String[] array = new String[list.size()];
        for (int i = 0; i < list.size(); ++i) {
            array[i] = list.get(i).toString();
        }
        return array;
    }

    /**
     * Each call adds a fresh CellChangeListener bound to this dialog.
     */
    public final ChoiceRenderer createChoiceRenderer(final String[] array, final String s) {
        final ChoiceRenderer choiceRenderer = new ChoiceRenderer(array);
        choiceRenderer.setSelectedValue(s, "DO_NOTHING");
        choiceRenderer.addCellChangeListener(new CellChangeListener(this));
        return choiceRenderer;
    }

    /**
     * Sends a LOAD and, on success, rebuilds allEntries and the choice lists from its entries,
     * stamps each entry with the label "id | group", and appends the new name list to
     * choicesPerRow and an empty note to rowNotes. On error it shows the batch's error and changes
     * none of these lists. The glass pane covers the dialog during the call.
     */
    final void reloadEntries() {
        try {
            this.getGlassPane().setVisible(true);
            final ApiBatch apiBatch = new ApiBatch();
            this.api.send(apiBatch, ApiBatch.LOAD);
            if (!Dialogs.hasError(apiBatch)) {
                this.hostChoices.clear();
                this.groupChoices.clear();
                // nameChoices is replaced rather than cleared because the previous list now
                // belongs to an earlier row in choicesPerRow.
                this.nameChoices = new ArrayList<String>();
                this.allEntries.clear();
                this.seenNames.clear();
                this.seenKeys.clear();
                this.hostChoices.add("All");
                this.nameChoices.add("All");
                for (int i = 0; i < apiBatch.entries.size(); ++i) {
                    final DestinationEntry destinationEntry = (DestinationEntry) apiBatch.entries.get(i);
                    this.allEntries.add(destinationEntry);
                    this.seenNames.add(destinationEntry.name);
                    this.nameChoices.add(destinationEntry.name);
                    final String label = destinationEntry.id + " | " + destinationEntry.group;
                    destinationEntry.label = label;
                    // Duplicates are removed by full label, so one id with one group appears once,
                    // while two ids sharing a group add that group twice. Example: (1, east), (1,
                    // east) and (2, east) give the labels "1 | east" and "2 | east" and
                    // groupChoices [east, east].
                    if (!this.seenKeys.contains(label)) {
                        this.seenKeys.add(label);
                        this.hostChoices.add(destinationEntry.label);
                        this.groupChoices.add(destinationEntry.group);
                    }
                }
                // Sorting before inserting "All" keeps "All" first whatever the sort order.
                Collections.sort(this.groupChoices);
                this.groupChoices.add(0, "All");
                this.choicesPerRow.add(this.nameChoices);
                this.rowNotes.add("");
                final int selectedRow = this.table.getSelectedRow();
                if (selectedRow >= 0) {
                    final long id = this.model.getEntry(this.sorter.toModelRow(selectedRow)).id;
                }
            } else {
                Dialogs.showError(this, apiBatch);
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        } finally {
            this.getGlassPane().setVisible(false);
        }
    }

    /**
     * Exact, case-sensitive match against "All", the placeholder the choice lists use.
     */
    private static boolean isAllChoice(final String s) {
        boolean b = false;
        if (s.compareTo("All") == 0) {
            b = true;
        }
        return b;
    }

    /**
     * Returns the name to show in row rowIndex after column n of that row changed to str,
     * rebuilding the row's name choices along the way. Column 0 strips the label to its group and
     * continues as column 1; column 2 returns str; any other column returns "All".
     */
    private String resolveChoice(final String str, final int n, final int rowIndex) {
        String s = "All";
        if (n == 0) {
            final String s2;
            if (isAllChoice(str)) {
                s2 = "All";
            } else {
                // Example: "12 | east" becomes "east", the text after " | ".
                s2 = str.substring(str.indexOf(" | ") + 3, str.length());
            }
            s = this.resolveChoice(s2, 1, rowIndex);
        } else if (n == 1) {
            // Rebuild the name choices of this row for the selected group
            this.nameChoices = (ArrayList<String>) this.choicesPerRow.get(rowIndex);
            this.nameChoices.clear();
            // For "All" the list becomes "All" followed by every loaded name, and the name
            // returned stays "All".
            if (isAllChoice(str)) {
                this.nameChoices.add("All");
                for (int i = 0; i < this.allEntries.size(); ++i) {
                    final DestinationEntry destinationEntry = this.allEntries.get(i);
                    this.nameChoices.add(destinationEntry.name);
                }
            } else {
                for (int j = 0; j < this.allEntries.size(); ++j) {
                    final DestinationEntry destinationEntry2 = this.allEntries.get(j);
                    if (destinationEntry2.group.compareTo(str) == 0) {
                        this.nameChoices.add(destinationEntry2.name);
                    }
                }
                final DestinationEntry destinationEntry3 = this.entries.get(rowIndex);
                // The row's current name is kept when its snapshot in entries has this group and a
                // real name, or the group is "All"; otherwise the first name in the group is
                // taken. Example: a snapshot of east with db1 keeps db1 when east is chosen again.
                // A group taken from groupChoices or a label always matches a loaded entry, so the
                // list has an element at get(0).
                if (destinationEntry3.group.compareTo(str) == 0 && (destinationEntry3.group.compareTo("All") == 0 || destinationEntry3.name.compareTo("All") != 0)) {
                    s = destinationEntry3.name;
                } else {
                    s = this.nameChoices.get(0).toString();
                }
                // Here "All" goes last, after the group's names.
                this.nameChoices.add("All");
            }
        } else if (n == 2) {
            s = str;
        }
        String compareTo2;
        final String s3 = compareTo2 = str;
        for (int k = 0; k < this.rows.size(); ++k) {
            compareTo2 = this.rows.get(k).name;
            if (s3.compareTo(compareTo2) == 0) {
                break;
            }
        }
        return s;
    }

    /**
     * Entry point for CellChangeListener: applies a user edit with b false, so an edit of column 0
     * leaves the label cell itself alone.
     */
    public final void updateCell(final String s, final int n, final int n2) {
        this.applyChoice(s, n, n2, false);
    }

    /**
     * Derives the label, group and name of row n2 from a change to column n, reinstalls the
     * renderers with those values, then writes each into the model unless it is "DO_NOTHING",
     * which leaves the edited column untouched.
     */
    private void applyChoice(final String s, final int n, final int n2, final boolean b) {
        final boolean b2 = b;
        final int n3 = n;
        final String s2 = s;
        final VMReplicationDialog self = this;
        // Value for the label column
        String s6 = "All";
        // A user edit of column 0 keeps the label; with b true, as from the Add button, it is
        // reset to "All".
        if (n3 == 0 && !b2) {
            s6 = "DO_NOTHING";
        } else if (n3 == 1) {
            if (!isAllChoice(s2)) {
                // Example: with seenKeys ["3 | east", "5 | west"], picking group "west" sets the
                // label to "5 | west"; no match leaves "All".
                for (int i = 0; i < this.seenKeys.size(); ++i) {
                    final String string = this.seenKeys.get(i).toString();
                    final String str = string.substring(string.indexOf(" | ") + 3, string.length());
                    if (str.compareTo(s2) == 0) {
                        s6 = string;
                        break;
                    }
                }
            } else {
                s6 = "All";
            }
        } else if (n3 == 2) {
            // A name edit takes the label and group from the first loaded entry with that name, or
            // "All" when none has it.
            for (int j = 0; j < this.allEntries.size(); ++j) {
                final DestinationEntry destinationEntry = this.allEntries.get(j);
                if (destinationEntry.name.compareTo(s2) == 0) {
                    s6 = destinationEntry.label;
                    break;
                }
            }
        }
        final String editorValue = s6;
        final int n4 = n3;
        // Value for the group column
        String s7 = "All";
        if (n4 == 0) {
            if (isAllChoice(s2)) {
                s7 = "All";
            } else {
                s7 = s2.substring(s2.indexOf(" | ") + 3, s2.length());
            }
        } else if (n4 == 1) {
            s7 = "DO_NOTHING";
        } else if (n4 == 2) {
            for (int k = 0; k < this.allEntries.size(); ++k) {
                final DestinationEntry destinationEntry2 = this.allEntries.get(k);
                if (destinationEntry2.name.compareTo(s2) == 0) {
                    s7 = destinationEntry2.group;
                    break;
                }
            }
        }
        final String editorValue2 = s7;
        // resolveChoice runs after the label and group are chosen and before updateRenderers,
        // which in edit mode reads the name list that resolveChoice has just refilled.
        final String s8 = this.resolveChoice(s, n, n2);
        final String s9 = editorValue;
        final String s10 = editorValue2;
        final int n5 = n2;
        this.updateRenderers(s9, s10, s8, n5);
        final DestinationTableModel model = self.model;
        String s11 = s9;
        if (s11.compareTo("DO_NOTHING") != 0) {
            model.setValueAt(s11, n5, 0);
        }
        String s12 = s10;
        if (s12.compareTo("DO_NOTHING") != 0) {
            model.setValueAt(s12, n5, 1);
        }
        String s13 = s8;
        if (s13.compareTo("DO_NOTHING") != 0) {
            model.setValueAt(s13, n5, 2);
        }
    }

    /**
     * Checks rows in order and stops at the first one with an empty port or host, the name "All",
     * or, outside edit mode, an empty name, showing one message and returning false. An empty
     * table passes but clears noChanges, which changes what OK does.
     */
    final boolean validateRows() {
        boolean b = true;
        if (this.table.getRowCount() == 0) {
            this.noChanges = false;
        } else {
            for (int i = 0; i < this.table.getRowCount(); ++i) {
                final DestinationEntry destinationEntry = this.model.getEntry(i);
                if (destinationEntry.port.isEmpty() || destinationEntry.host.isEmpty() || destinationEntry.name.compareTo("All") == 0 || (destinationEntry.name.isEmpty() && !this.editMode)) {
                    b = false;
                    JOptionPane.showMessageDialog(this, Messages.getString("vmr.dscg.table.validate.err"));
                    break;
                }
            }
        }
        return b;
    }

    // Splits "host:port"; returns the host for column 4, otherwise the port (8090 when missing)
    private static String hostOrPort(final String s, final int n) {
        // Splits at the first colon, so "h:1:2" gives host "h" and port "1:2", while "web" gives
        // host "web" and port "8090".
        final int index = s.indexOf(":");
        String substring;
        String s2;
        if (index >= 0) {
            substring = s.substring(0, index);
            s2 = s.substring(index + 1, s.length());
        } else {
            substring = s;
            s2 = "8090";
        }
        String s3;
        if (n == 4) {
            s3 = substring;
        } else {
            s3 = s2;
        }
        return s3;
    }

    // Duplicates found in the first list are recorded in duplicateInfo
    private boolean isDuplicate(final DestinationEntry destinationEntry, final ArrayList list, final ArrayList list2) {
        // A match needs both host and port to be equal. The first list is checked first, so an
        // item present in both is recorded once; a match only in the second list returns true
        // without being recorded.
        for (int i = 0; i < list.size(); ++i) {
            final DestinationEntry other = (DestinationEntry) list.get(i);
            if (other.host.compareTo(destinationEntry.host) == 0 && other.port.compareTo(destinationEntry.port) == 0) {
                this.duplicateInfo += other.host + ":" + other.port + ";";
                return true;
            }
        }
        for (int j = 0; j < list2.size(); ++j) {
            final DestinationEntry other = (DestinationEntry) list2.get(j);
            if (other.host.compareTo(destinationEntry.host) == 0 && other.port.compareTo(destinationEntry.port) == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens DestinationDetailDialog for the model entry at row n and blocks until it closes, with
     * beginModal and endModal around show. Only when that dialog reports confirmed does it rebuild
     * column 4 of row n from groupRows and refresh the table and summary; it returns the confirmed
     * flag.
     */
    final boolean editRow(final int n) {
        boolean confirmed = false;
        final int n2 = n;
        final VMReplicationDialog vmReplicationDialog = this;
        final DestinationEntry entry = vmReplicationDialog.model.getEntry(n2);
        final DestinationDetailDialog destinationDetailDialog = new DestinationDetailDialog(vmReplicationDialog, true, vmReplicationDialog.api, entry);
        destinationDetailDialog.setLocation(WindowUtils.centeredLocation(vmReplicationDialog, destinationDetailDialog));
        vmReplicationDialog.beginModal(destinationDetailDialog);
        destinationDetailDialog.show();
        vmReplicationDialog.endModal(destinationDetailDialog);
        if (confirmed = destinationDetailDialog.confirmed) {
            final JTable table = this.table;
            String str = "";
            // Example: groupRows (h1, 9000) and (h2, 8090) give "h1:9000;h2:8090;", keeping the
            // trailing ";".
            for (int i = 0; i < vmReplicationDialog.groupRows.size(); ++i) {
                final DestinationEntry destinationEntry = vmReplicationDialog.groupRows.get(i);
                final String value = destinationEntry.host + ":" + destinationEntry.port + ";";
                if (i == 0) {
                    str = value;
                } else {
                    str += value;
                }
            }
            final String newValue = str;
            table.setValueAt(newValue, n, 4);
            this.model.setRows(this.rows);
            this.table.repaint();
            this.table.editCellAt(n, 3);
            // The summary shows the model's current row count.
            this.summaryLabel.setText(this.model.getRowCount() + " " + Messages.getString("vmr.dscg.table.groupconfigured"));
        }
        return confirmed;
    }
}
