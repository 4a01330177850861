/*
 * Shows a modal, sortable table of activity records fetched over an ApiConnection, with filters
 * for date and time range, customer or client number, activity type, system id and backup set.
 * initComponents builds and lays out every control, wires the listeners and packs the window, and
 * the public constructors then preset filters and call search. search sends an ActivityRequest
 * with FILTER to learn the row count, may ask the user to limit a large result, then sends LOAD
 * and hands the rows to activityModel. The table shows activityModel through sortedModel, so each
 * selected view row is mapped with toModelRow before its data is read. busyGuard and glassPane are
 * shared by the buttons, date fields and search to keep actions from overlapping while work or a
 * child dialog is in progress.
 */
package app.operator.dialogs;

import ds.api.ActivityDetail;
import ds.api.ActivityQuery;
import ds.api.ActivityRecord;
import ds.api.ActivityRequest;
import ds.api.ApiRequest;
import ds.api.ClientRecord;
import ds.api.abstractapi.ApiConnection;
import ds.beans.DateField;
import ds.beans.IconButton;
import ds.beans.NumberField;
import ds.beans.TextField;
import ds.beans.TimeField;
import ds.beans.ToolBar;
import ds.chart.gantt.Task;
import ds.errmsg.Dialogs;
import ds.errmsg.ErrorLogger;
import ds.errmsg.Messages;
import ds.help.HelpTopics;
import ds.multiconn.findservice.FindService;
import ds.operator.DSOperator;
import ds.operator.dialogs.filter.FilterDialog;
import ds.operator.tables.ActivityTableModel;
import ds.operator.tables.DoubleCellRenderer;
import ds.operator.tables.LongCellRenderer;
import ds.pictures.Icons;
import ds.util.BusyGuard;
import ds.util.CancelException;
import ds.util.ComboItem;
import ds.util.GlassPane;
import ds.util.WindowUtils;
import ds.util.locale.DateFormats;
import ds.util.table.allsorter.SortableTableModel;
import ds.util.windows.BaseDialog;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public final class ActivityLogDialog extends BaseDialog
{
    /**
     * Maps Integer activity codes to ActivityType entries and is filled once in the static block.
     * Its keys are ordered numerically because it is a TreeMap, and loadActivityTypes re-sorts the
     * entries by label for display.
     */
    public static final Map ACTIVITY_TYPES;
    /**
     * Shared with both date fields and with the button handlers. begin may throw CancelException,
     * which each handler catches, and each handler calls end in its finally block.
     */
    final BusyGuard busyGuard;
    /**
     * Holds the loaded rows in the order they arrived. sortedModel wraps it, so view rows must be
     * converted with sortedModel.toModelRow before getValueAt or getActivity is called here.
     */
    final ActivityTableModel activityModel;
    final SortableTableModel sortedModel;
    /**
     * Packed window size, recorded at the end of initComponents. While it is null the resize
     * listener does nothing; afterwards it is the smallest size the listener allows.
     */
    Dimension initialSize;
    final ApiConnection apiClient;
    /**
     * Covers the dialog during search and while a child dialog is open. The button handlers also
     * treat its visibility as a busy flag and return early when it is already shown.
     */
    final GlassPane glassPane;
    private boolean initialized;
    private boolean dirty;
    private JButton clientLogButton;
    private JButton closeButton;
    private JButton eventLogButton;
    private JButton findButton;
    private JButton browseAccountButton;
    private JButton browseBackupSetButton;
    private JPanel buttonPanel;
    private JRadioButton customerRadio;
    /**
     * When this radio is selected the account field holds a client number; otherwise it holds a
     * customer account number. The ButtonGroup created in initComponents keeps the two radios
     * mutually exclusive.
     */
    JRadioButton dsClientRadio;
    private JComboBox activityTypeCombo;
    private JComboBox systemIdCombo;
    private DateField fromDate;
    private DateField toDate;
    private JLabel fromLabel;
    private JLabel toLabel;
    private JPanel buttonSpacer;
    private JPanel descriptionPanel;
    private JScrollPane descriptionScroll;
    private JLabel accountNoLabel;
    private JLabel activityTypeLabel;
    private JLabel backupSetLabel;
    private JLabel systemIdLabel;
    /**
     * Backup set filter sent with each search. It is set by a constructor, by a double-click on
     * column 15 of the table, or by the backup set browse dialog.
     */
    NumberField backupSetField;
    private JScrollPane tableScroll;
    private JPanel selectByPanel;
    private JPanel filterPanel;
    private ToolBar toolBar;
    JTable activityTable;
    TextField accountNoField;
    private JTextPane descriptionPane;
    private TimeField fromTimeField;
    private TimeField toTimeField;
    
    /**
     * Opens the dialog on a Frame and presets the customer or client number, with dsClient
     * choosing which radio is selected. applyInitialValues then runs the first search, so the
     * table is filled before the caller shows the dialog.
     */
    public ActivityLogDialog(final Frame owner, final boolean modal, final ApiConnection apiClient, final String accountNo, final boolean dsClient) {
        this(owner, true, apiClient);
        this.applyInitialValues(apiClient, accountNo, dsClient);
    }
    
    /**
     * Same as the account constructor, but it also presets the backup set filter. The value is set
     * before applyInitialValues because that method runs the first search, which reads the field.
     */
    public ActivityLogDialog(final Frame owner, final boolean modal, final ApiConnection apiClient, final String accountNo, final boolean dsClient, final long backupSetId) {
        this(owner, true, apiClient);
        this.backupSetField.setValue(backupSetId);
        this.applyInitialValues(apiClient, accountNo, dsClient);
    }
    
    /**
     * Opens the dialog on another dialog with an explicit range. Each Date supplies both the
     * calendar day of its date field and the HH:mm:ss text of its time field, and search then runs
     * at once. This path skips applyInitialValues, so the account field starts empty and the
     * customer radio stays selected.
     */
    public ActivityLogDialog(final Dialog owner, final boolean modal, final ApiConnection apiClient, final Date from, final Date to) {
        this(owner, true, apiClient);
        this.fromDate.setDate(from);
        this.toDate.setDate(to);
        // A formatting failure is only logged. The date fields are already set, so the search
        // below still runs with whatever time text the fields hold.
        try {
            this.fromTimeField.setText(new SimpleDateFormat("HH:mm:ss").format(from));
            this.toTimeField.setText(new SimpleDateFormat("HH:mm:ss").format(to));
        }
        catch (Exception error) {
            ErrorLogger.log(error);
        }
        // Uses the activity type and system id selections that initComponents left in the combos.
        this.search();
    }
    
    /**
     * Base constructor for a Frame owner. It creates the models and shared guards before
     * initComponents, which depends on them, and performs no search itself.
     */
    public ActivityLogDialog(final Frame owner, final boolean modal, final ApiConnection apiClient) {
        super(owner, modal);
        this.busyGuard = new BusyGuard();
        this.initialized = false;
        this.activityModel = new ActivityTableModel();
        this.sortedModel = new SortableTableModel(this.activityModel);
        this.glassPane = new GlassPane();
        this.dirty = false;
        this.apiClient = apiClient;
        this.initComponents();
    }
    
    /**
     * Dialog-owner twin of the Frame constructor. Being private, it is reached only through the
     * explicit-range constructor above.
     */
    private ActivityLogDialog(final Dialog owner, final boolean modal, final ApiConnection apiClient) {
        super(owner, modal);
        this.busyGuard = new BusyGuard();
        this.initialized = false;
        this.activityModel = new ActivityTableModel();
        this.sortedModel = new SortableTableModel(this.activityModel);
        this.glassPane = new GlassPane();
        this.dirty = false;
        this.apiClient = apiClient;
        this.initComponents();
    }
    
    @Override
    public final String getHelpId() {
        return HelpTopics.ACTIVITY_LOG;
    }
    
    /**
     * Presets the filters for the Frame constructors and runs the first search. The time fields
     * get 00:00:00 and 23:59:59 so that whole days are covered. The radio and account number are
     * applied, and fromDate is moved to one calendar month before toDate, replacing the 24-hour
     * range set by initComponents. For example, a toDate of 15 April gives a fromDate of 15 March.
     * System ids are then loaded, or the filter is hidden, depending on whether the connection
     * supports them.
     */
    private void applyInitialValues(final ApiConnection apiClient, final String accountNo, final boolean dsClient) {
        final Calendar c = Calendar.getInstance();
        // Only the time part matters, because the value is formatted as HH:mm:ss. The day, month
        // and year passed here have no effect on the text.
        c.set(2001, 1, 1, 0, 0, 0);
        this.fromTimeField.setText(new SimpleDateFormat("HH:mm:ss").format(c.getTime()));
        c.set(2001, 1, 1, 23, 59, 59);
        this.toTimeField.setText(new SimpleDateFormat("HH:mm:ss").format(c.getTime()));
        this.customerRadio.setSelected(!dsClient);
        this.dsClientRadio.setSelected(dsClient);
        // updateAccountLabel clears accountNoField, so the account number must be set after it or
        // it would be wiped at once.
        this.updateAccountLabel();
        this.accountNoField.setText(accountNo);
        this.fromDate.setBusyGuard(this.busyGuard);
        this.toDate.setBusyGuard(this.busyGuard);
        c.setTime(this.toDate.getDate());
        // Field 2 is Calendar.MONTH, so this subtracts one calendar month. Calendar clamps the day
        // when the earlier month is shorter, so 31 March becomes the last day of February.
        c.add(2, -1);
        this.fromDate.setDate(c.getTime());
        this.sizeColumns();
        final boolean allowSystemIds = DSOperator.supportsSystemIds(apiClient);
        if (allowSystemIds) {
            this.loadSystemIds();
        }
        else {
            this.hideSystemIdFilter();
        }
        // Runs the first search with the presets, so any warning or error dialog it raises appears
        // before the caller shows this dialog.
        this.search();
        this.setGlassPane(this.glassPane);
    }
    
    /**
     * Hides the system id label and combo but still adds one item with value -1. search therefore
     * finds a selected ComboItem in the hidden combo and sends -1 as the system id.
     */
    private void hideSystemIdFilter() {
        this.systemIdLabel.setVisible(false);
        this.systemIdCombo.setVisible(false);
        this.systemIdCombo.addItem(new ComboItem("", -1L));
    }
    
    /**
     * Fills the system id combo from an ActivityQuery LIST call. Records are sorted by ascending
     * id, an "all" entry with value -1 is placed first, and only records with a positive id
     * follow, each labelled "id (name)". For ids 3 and 1 named A and B, the combo becomes all, "1
     * (B)", "3 (A)". If the query returns no records the combo keeps its current items, and any
     * exception in this block is logged rather than rethrown.
     */
    private void loadSystemIds() {
        try {
            final ActivityQuery query = new ActivityQuery();
            this.apiClient.send(query, ActivityQuery.LIST);
            if (Dialogs.hasError(query)) {
                Dialogs.showError(this, query);
            }
            // Compares the long ids with explicit branches instead of subtracting them, so large
            // ids cannot overflow an int result.
            Collections.sort(query.records, new Comparator() {
                @Override
                public final int compare(Object o1, Object o2) {
                    final ActivityRecord a1 = (ActivityRecord)o1;
                    final ActivityRecord a2 = (ActivityRecord)o2;
                    if (a1.id < a2.id) {
                        return -1;
                    }
                    if (a1.id > a2.id) {
                        return 1;
                    }
                    return 0;
                }
            });
            if (query.records.size() > 0) {
                // Items are removed only when records arrived, so a repeated call replaces the
                // list instead of appending to it.
                this.systemIdCombo.removeAllItems();
                final ComboItem item = new ComboItem(Messages.getString("table.activity.all"), -1L);
                this.systemIdCombo.addItem(item);
                for (int i = 0; i < query.records.size(); ++i) {
                    final ActivityRecord record = (ActivityRecord)query.records.get(i);
                    // Skipping non-positive ids leaves the -1 of the all entry as the only
                    // non-positive value in the combo.
                    if (record.id > 0L) {
                        final ComboItem rItem = new ComboItem(record.id + " (" + record.name + ")", record.id);
                        this.systemIdCombo.addItem(rItem);
                    }
                }
            }
            
        }
        catch (Exception error) {
            ErrorLogger.log(error);
        }
    }
    
    /**
     * Sets preferred widths for the first 20 table columns, starting from the fixed defaults in
     * widths. When the String renderer is a JLabel, selected columns are widened to fit a sample
     * text measured with that renderer, plus 5 or 15 pixels of padding; a measured width of 0
     * keeps the default. Columns 3, 8 and 16 to 19 always keep their defaults. Exceptions during
     * measuring are swallowed, but the loop that applies the widths runs outside the try and needs
     * at least 20 columns in the column model.
     */
    private void sizeColumns() {
        final int[] widths = { 90, 120, 120, 200, 60, 60, 160, 160, 120, 120, 100, 100, 100, 100, 100, 100, 70, 90, 90, 120 };
        try {
            // Measure sample texts with the table's own renderer to size the columns
            final JLabel label = (JLabel)this.activityTable.getDefaultRenderer(String.class);
            // If the cast above fails, or the renderer is null, nothing is measured and every
            // column keeps its default width.
            if (label != null) {
                label.setText("AAAAAAAAAA");
                final int w1 = label.getPreferredSize().width;
                if (w1 != 0) {
                    // The first column gets 15 pixels of padding, and the second and third get 5.
                    // With a measured width of 70, the first column becomes 85.
                    widths[0] = w1 + 15;
                }
                label.setText("DSCWWWW99999");
                final int w2 = label.getPreferredSize().width;
                if (w2 != 0) {
                    widths[1] = w2 + 5;
                }
                label.setText("LAN Analyze Request");
                final int w3 = label.getPreferredSize().width;
                if (w3 != 0) {
                    widths[2] = w3 + 5;
                }
                label.setText("99,999");
                final int w4 = label.getPreferredSize().width;
                if (w4 != 0) {
                    // Columns 4 and 5 share the width measured for this one sample.
                    widths[4] = w4 + 5;
                    widths[5] = w4 + 5;
                }
                // The sample timestamp, December 30 at 22:59:59 (Calendar months are zero-based,
                // so 11 is December), is formatted with this DateFormats format. Columns 6 and 7
                // both get its width plus 15.
                final DateFormat dateForm = DateFormats.getFormat(3, 2);
                final Calendar c = Calendar.getInstance();
                c.set(2000, 11, 30, 22, 59, 59);
                label.setText(dateForm.format(c.getTime()));
                final int w5 = label.getPreferredSize().width;
                if (w5 != 0) {
                    widths[6] = w5 + 15;
                    widths[7] = w5 + 15;
                }
                label.setText("With Errors (9999)");
                final int w6 = label.getPreferredSize().width;
                if (w6 != 0) {
                    widths[9] = w6 + 5;
                }
                label.setText("999,999,999");
                final int w7 = label.getPreferredSize().width;
                if (w7 != 0) {
                    widths[10] = w7 + 5;
                }
                label.setText("999,999,999,999");
                final int w8 = label.getPreferredSize().width;
                if (w8 != 0) {
                    // Columns 11 through 15 all use the width of this longest numeric sample.
                    widths[11] = w8 + 5;
                    widths[12] = w8 + 5;
                    widths[13] = w8 + 5;
                    widths[14] = w8 + 5;
                    widths[15] = w8 + 5;
                }
                // Called only after all measurements, so it receives the measured widths. It is
                // skipped when no renderer label was available.
                FindService.fitColumns(this.activityTable, widths);
            }
        }
        catch (Exception ignored) {}
        // Runs even when measuring failed, so the default widths still apply.
        for (int i = 0; i < widths.length; ++i) {
            this.activityTable.getColumnModel().getColumn(i).setPreferredWidth(widths[i]);
        }
    }
    
    /**
     * Creates every control and lays out four rows on the content pane: the table, the
     * description, the filter panel and the buttons. It wires the listeners and packs the window,
     * then freezes the filter and button panel sizes, records initialSize, sizes the columns and
     * loads the activity types. It does not run a search; the public constructors do that.
     */
    private void initComponents() {
        this.tableScroll = new JScrollPane();
        this.activityTable = new JTable();
        this.selectByPanel = new JPanel();
        this.filterPanel = new JPanel();
        this.fromLabel = new JLabel();
        this.fromDate = new DateField();
        this.fromTimeField = new TimeField();
        this.toLabel = new JLabel();
        this.toDate = new DateField();
        this.toTimeField = new TimeField();
        this.customerRadio = new JRadioButton();
        this.dsClientRadio = new JRadioButton();
        this.accountNoLabel = new JLabel();
        this.accountNoField = new TextField();
        this.browseAccountButton = new JButton();
        this.activityTypeLabel = new JLabel();
        this.activityTypeCombo = new JComboBox();
        this.systemIdLabel = new JLabel();
        this.systemIdCombo = new JComboBox();
        this.backupSetLabel = new JLabel();
        this.backupSetField = new NumberField();
        this.browseBackupSetButton = new JButton();
        this.buttonPanel = new JPanel();
        this.toolBar = new ToolBar();
        this.buttonSpacer = new JPanel();
        this.findButton = new IconButton();
        this.eventLogButton = new IconButton();
        this.clientLogButton = new IconButton();
        this.closeButton = new IconButton();
        this.descriptionPanel = new JPanel();
        this.descriptionScroll = new JScrollPane();
        this.descriptionPane = new JTextPane();
        this.setTitle(Messages.getString("activitylog.title"));
        this.setModal(true);
        this.addComponentListener(new ComponentAdapter() {
            @Override
            public final void componentResized(final ComponentEvent e) {
                // Do not allow shrinking below the packed size
                if (ActivityLogDialog.this.initialSize != null) {
                    // Each dimension is clamped separately. For an initial size of 800x600, a drag
                    // to 700x650 is reset to 800x650. setSize is called only when a dimension was
                    // too small, so the resize event it triggers passes through without another
                    // call.
                    final Dimension newSize = ActivityLogDialog.this.getSize();
                    if (newSize.height < ActivityLogDialog.this.initialSize.height || newSize.width < ActivityLogDialog.this.initialSize.width) {
                        if (newSize.height < ActivityLogDialog.this.initialSize.height) {
                            newSize.height = ActivityLogDialog.this.initialSize.height;
                        }
                        if (newSize.width < ActivityLogDialog.this.initialSize.width) {
                            newSize.width = ActivityLogDialog.this.initialSize.width;
                        }
                        ActivityLogDialog.this.setSize(newSize);
                    }
                }
            }
            
            @Override
            public final void componentShown(final ComponentEvent evt) {
            }
        });
        // Closing from the title bar hides and disposes the dialog without going through
        // busyGuard.
        this.addWindowListener(new WindowAdapter() {
            @Override
            public final void windowClosing(final WindowEvent e) {
                ActivityLogDialog.this.setVisible(false);
                ActivityLogDialog.this.dispose();
            }
        });
        this.getContentPane().setLayout(new GridBagLayout());
        this.tableScroll.setPreferredSize(new Dimension(780, 340));
        this.activityTable.setBackground(new Color(220, 239, 251));
        this.activityTable.setModel(this.sortedModel);
        // AUTO_RESIZE_OFF keeps the preferred widths from sizeColumns and lets the scroll pane
        // scroll horizontally.
        this.activityTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        this.activityTable.addMouseListener(new MouseAdapter() {
            @Override
            public final void mouseClicked(final MouseEvent e) {
                // A double-click on a cell in column 15 copies that row's value into the backup
                // set filter. The view row is mapped through sortedModel.toModelRow, so the right
                // record is read after the table has been sorted.
                if (e.getClickCount() == 2 && ActivityLogDialog.this.activityTable.getSelectedRow() >= 0 && ActivityLogDialog.this.activityTable.getSelectedColumn() == 15) {
                    final long backupSetId = ((Number)ActivityLogDialog.this.activityModel.getValueAt(ActivityLogDialog.this.sortedModel.toModelRow(ActivityLogDialog.this.activityTable.getSelectedRow()), 15)).longValue();
                    ActivityLogDialog.this.backupSetField.setValue(backupSetId);
                }
            }
        });
        this.tableScroll.setViewportView(this.activityTable);
        GridBagConstraints gridBagConstraints;
        (gridBagConstraints = new GridBagConstraints()).gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        this.getContentPane().add(this.tableScroll, gridBagConstraints);
        this.selectByPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("activity.selectby")));
        this.selectByPanel.setLayout(new GridBagLayout());
        this.filterPanel.setLayout(new GridBagLayout());
        this.fromLabel.setLabelFor(this.fromDate);
        this.fromLabel.setText(Messages.getString("activitylog.from"));
        (gridBagConstraints = new GridBagConstraints()).gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 4, 4, 4);
        this.filterPanel.add(this.fromLabel, gridBagConstraints);
        this.fromDate.setOwner(this);
        (gridBagConstraints = new GridBagConstraints()).gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(0, 4, 1, 0);
        this.filterPanel.add(this.fromDate, gridBagConstraints);
        (gridBagConstraints = new GridBagConstraints()).gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(0, 0, 1, 4);
        this.filterPanel.add(this.fromTimeField, gridBagConstraints);
        this.toLabel.setLabelFor(this.toDate);
        this.toLabel.setText(Messages.getString("activitylog.to"));
        (gridBagConstraints = new GridBagConstraints()).gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 4, 0, 4);
        this.filterPanel.add(this.toLabel, gridBagConstraints);
        this.toDate.setOwner(this);
        (gridBagConstraints = new GridBagConstraints()).gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(1, 4, 0, 0);
        this.filterPanel.add(this.toDate, gridBagConstraints);
        this.toTimeField.setText("24:00:00");
        (gridBagConstraints = new GridBagConstraints()).gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(1, 0, 0, 4);
        this.filterPanel.add(this.toTimeField, gridBagConstraints);
        this.customerRadio.setSelected(true);
        this.customerRadio.setText(Messages.getString("activitylog.customer"));
        // Switching either radio relabels the account field and clears it.
        this.customerRadio.addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(final ActionEvent evt) {
                ActivityLogDialog.this.updateAccountLabel();
            }
        });
        (gridBagConstraints = new GridBagConstraints()).gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 4, 0, 4);
        this.filterPanel.add(this.customerRadio, gridBagConstraints);
        this.dsClientRadio.setText(Messages.getString("activitylog.dsclient"));
        this.dsClientRadio.addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(final ActionEvent evt) {
                ActivityLogDialog.this.updateAccountLabel();
            }
        });
        (gridBagConstraints = new GridBagConstraints()).gridx = 3;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 4, 0, 4);
        this.filterPanel.add(this.dsClientRadio, gridBagConstraints);
        this.accountNoLabel.setLabelFor(this.browseAccountButton);
        this.accountNoLabel.setText(Messages.getString("activitylog.accountno"));
        (gridBagConstraints = new GridBagConstraints()).gridx = 4;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 4, 0, 4);
        this.filterPanel.add(this.accountNoLabel, gridBagConstraints);
        // The account field is read-only. Its text comes only from the browse button or the
        // constructors, and updateAccountLabel clears it.
        this.accountNoField.setEditable(false);
        (gridBagConstraints = new GridBagConstraints()).gridx = 4;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(2, 4, 0, 0);
        this.filterPanel.add(this.accountNoField, gridBagConstraints);
        this.browseAccountButton.setText("...");
        this.browseAccountButton.setDefaultCapable(false);
        // Opens an account picker that matches the selected radio and copies the chosen record's
        // client or customer number into the field. The glass pane check returns early when
        // another action already has it visible. The finally block ends the busy guard and hides
        // the glass pane on every path, early returns included.
        this.browseAccountButton.addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(final ActionEvent e) {
                try {
                    ActivityLogDialog.this.busyGuard.begin();
                    if (ActivityLogDialog.this.glassPane.isVisible()) {
                        return;
                    }
                    ActivityLogDialog.this.glassPane.setVisible(true);
                    RecordPicker picker;
                    if (ActivityLogDialog.this.dsClientRadio.isSelected()) {
                        picker = new AccountSelectDialog(ActivityLogDialog.this, true, ActivityLogDialog.this.apiClient);
                    }
                    else {
                        picker = new DrillSelectDialog(ActivityLogDialog.this, true, ActivityLogDialog.this.apiClient);
                    }
                    ActivityLogDialog.this.addModal(picker);
                    picker.setLocation(WindowUtils.centerLocation(ActivityLogDialog.this, picker));
                    picker.show();
                    ActivityLogDialog.this.removeModal(picker);
                    // A result of 0 leaves the field untouched. Any other result clears the field
                    // first, and it stays empty when no record came back.
                    if (picker.getResult() == 0) {
                        return;
                    }
                    final ClientRecord client = picker.getRecord();
                    ActivityLogDialog.this.accountNoField.setText("");
                    if (client == null || picker.getResult() == 0) {
                        return;
                    }
                    // The radio that chose the picker also chooses which number to copy, so
                    // AccountSelectDialog yields dsClientNo and DrillSelectDialog yields
                    // customerNo.
                    if (ActivityLogDialog.this.dsClientRadio.isSelected()) {
                        ActivityLogDialog.this.accountNoField.setText(client.dsClientNo);
                    }
                    else {
                        ActivityLogDialog.this.accountNoField.setText(client.customerNo);
                    }
                }
                catch (CancelException ex) {}
                finally {
                    ActivityLogDialog.this.busyGuard.end();
                    ActivityLogDialog.this.glassPane.setVisible(false);
                }
            }
        });
        (gridBagConstraints = new GridBagConstraints()).gridx = 6;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 0, 0, 4);
        this.filterPanel.add(this.browseAccountButton, gridBagConstraints);
        this.activityTypeLabel.setLabelFor(this.activityTypeCombo);
        this.activityTypeLabel.setText(Messages.getString("activitylog.activitytype"));
        (gridBagConstraints = new GridBagConstraints()).gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 4, 2, 4);
        this.filterPanel.add(this.activityTypeLabel, gridBagConstraints);
        (gridBagConstraints = new GridBagConstraints()).gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 4, 2, 4);
        this.filterPanel.add(this.activityTypeCombo, gridBagConstraints);
        this.systemIdLabel.setLabelFor(this.systemIdCombo);
        this.systemIdLabel.setText(Messages.getString("activitylog.systemid"));
        (gridBagConstraints = new GridBagConstraints()).gridx = 7;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 4, 0, 4);
        this.filterPanel.add(this.systemIdLabel, gridBagConstraints);
        (gridBagConstraints = new GridBagConstraints()).gridx = 7;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 4, 0, 4);
        this.filterPanel.add(this.systemIdCombo, gridBagConstraints);
        this.backupSetLabel.setLabelFor(this.backupSetField);
        this.backupSetLabel.setText(Messages.getString("activitylog.backup_set"));
        (gridBagConstraints = new GridBagConstraints()).gridx = 3;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 8, 0, 4);
        this.filterPanel.add(this.backupSetLabel, gridBagConstraints);
        // Input is limited to 10 digits and a maximum equal to Integer.MAX_VALUE, 2147483647.
        this.backupSetField.setDigits(10);
        this.backupSetField.setMaximum(2.147483647E9);
        this.backupSetField.setText("");
        this.backupSetField.setColumns(10);
        (gridBagConstraints = new GridBagConstraints()).gridx = 4;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(1, 4, 3, 0);
        this.filterPanel.add(this.backupSetField, gridBagConstraints);
        this.browseBackupSetButton.setText("...");
        this.browseBackupSetButton.setDefaultCapable(false);
        // A result of 0 from FilterDialog copies its backup set id into the field; any other
        // result leaves the field unchanged. The dialog is pushed onto modalStack while it is
        // shown and popped afterwards.
        this.browseBackupSetButton.addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(final ActionEvent e) {
                final FilterDialog filterDialog = new FilterDialog(ActivityLogDialog.this, ActivityLogDialog.this.apiClient);
                filterDialog.setLocationRelativeTo(ActivityLogDialog.this);
                ActivityLogDialog.this.modalStack.push(filterDialog);
                filterDialog.show();
                ActivityLogDialog.this.modalStack.pop(filterDialog);
                if (filterDialog.getResult() == 0) {
                    ActivityLogDialog.this.backupSetField.setValue(filterDialog.getBackupSetId());
                }
            }
        });
        (gridBagConstraints = new GridBagConstraints()).gridx = 5;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(2, 0, 5, 4);
        this.filterPanel.add(this.browseBackupSetButton, gridBagConstraints);
        (gridBagConstraints = new GridBagConstraints()).gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        this.selectByPanel.add(this.filterPanel, gridBagConstraints);
        (gridBagConstraints = new GridBagConstraints()).gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        this.getContentPane().add(this.selectByPanel, gridBagConstraints);
        this.buttonPanel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
        // BoxLayout axis 2 is LINE_AXIS, so the toolbar, spacer and buttons run in line order.
        this.buttonPanel.setLayout(new BoxLayout(this.buttonPanel, 2));
        this.buttonPanel.add(this.toolBar);
        this.buttonPanel.add(this.buttonSpacer);
        this.findButton.setIcon(Icons.FIND);
        this.findButton.setText(Messages.getString("activitylog.find"));
        // Runs search inside the busy guard. If begin throws CancelException, the search is
        // skipped silently.
        this.findButton.addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(final ActionEvent e) {
                try {
                    ActivityLogDialog.this.busyGuard.begin();
                    ActivityLogDialog.this.search();
                }
                catch (CancelException ex) {}
                finally {
                    ActivityLogDialog.this.busyGuard.end();
                }
            }
        });
        this.buttonPanel.add(this.findButton);
        this.eventLogButton.setIcon(Icons.EVENT_LOG);
        this.eventLogButton.setText(Messages.getString("activitylog.eventlog"));
        // Opens EventLogDialog with the selected activity as its criteria. With no row selected it
        // returns after showing the glass pane, which the finally block hides again. The last
        // constructor argument is false here and true for the client log button, whose handler is
        // otherwise the same.
        this.eventLogButton.addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(final ActionEvent e) {
                try {
                    ActivityLogDialog.this.busyGuard.begin();
                    if (ActivityLogDialog.this.glassPane.isVisible()) {
                        return;
                    }
                    ActivityLogDialog.this.glassPane.setVisible(true);
                    final int row = ActivityLogDialog.this.activityTable.getSelectedRow();
                    if (row < 0) {
                        return;
                    }
                    final ActivityDetail activity = ActivityLogDialog.this.activityModel.getActivity(ActivityLogDialog.this.sortedModel.toModelRow(row));
                    final EventLogDialog dialog = new EventLogDialog(ActivityLogDialog.this, true, ActivityLogDialog.this.apiClient, false);
                    dialog.setCriteria(activity);
                    dialog.setLocation(WindowUtils.centerLocation(ActivityLogDialog.this, dialog));
                    ActivityLogDialog.this.addModal(dialog);
                    dialog.show();
                    ActivityLogDialog.this.removeModal(dialog);
                }
                catch (CancelException ex) {}
                finally {
                    ActivityLogDialog.this.busyGuard.end();
                    ActivityLogDialog.this.glassPane.setVisible(false);
                }
            }
        });
        this.buttonPanel.add(this.eventLogButton);
        this.clientLogButton.setIcon(Icons.CLIENT_LOG);
        this.clientLogButton.setText(Messages.getString("activitylog.clientlog"));
        this.clientLogButton.addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(final ActionEvent e) {
                try {
                    ActivityLogDialog.this.busyGuard.begin();
                    if (ActivityLogDialog.this.glassPane.isVisible()) {
                        return;
                    }
                    ActivityLogDialog.this.glassPane.setVisible(true);
                    final int row = ActivityLogDialog.this.activityTable.getSelectedRow();
                    if (row < 0) {
                        return;
                    }
                    final ActivityDetail activity = ActivityLogDialog.this.activityModel.getActivity(ActivityLogDialog.this.sortedModel.toModelRow(row));
                    final EventLogDialog dialog = new EventLogDialog(ActivityLogDialog.this, true, ActivityLogDialog.this.apiClient, true);
                    dialog.setCriteria(activity);
                    dialog.setLocation(WindowUtils.centerLocation(ActivityLogDialog.this, dialog));
                    ActivityLogDialog.this.addModal(dialog);
                    dialog.show();
                    ActivityLogDialog.this.removeModal(dialog);
                }
                catch (CancelException ex) {}
                finally {
                    ActivityLogDialog.this.busyGuard.end();
                    ActivityLogDialog.this.glassPane.setVisible(false);
                }
            }
        });
        this.buttonPanel.add(this.clientLogButton);
        this.closeButton.setIcon(Icons.CLOSE);
        this.closeButton.setText(Messages.getString("activitylog.close"));
        // Closes only after busyGuard.begin returns. If begin throws CancelException, the dialog
        // stays open.
        this.closeButton.addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(final ActionEvent e) {
                try {
                    ActivityLogDialog.this.busyGuard.begin();
                    ActivityLogDialog.this.setVisible(false);
                    ActivityLogDialog.this.dispose();
                }
                catch (CancelException ex) {}
                finally {
                    ActivityLogDialog.this.busyGuard.end();
                }
            }
        });
        this.buttonPanel.add(this.closeButton);
        (gridBagConstraints = new GridBagConstraints()).gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(4, 4, 4, 4);
        this.getContentPane().add(this.buttonPanel, gridBagConstraints);
        this.descriptionPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("activitylog.description")));
        // Height is capped near 90 pixels, and the grid row of this panel has no vertical weight,
        // so the description strip keeps a small height as the window grows.
        this.descriptionPanel.setMaximumSize(new Dimension(32779, 90));
        this.descriptionPanel.setLayout(new BoxLayout(this.descriptionPanel, 2));
        this.descriptionScroll.setMaximumSize(new Dimension(32767, 80));
        this.descriptionScroll.setMinimumSize(new Dimension(100, 53));
        this.descriptionScroll.setPreferredSize(new Dimension(100, 50));
        this.descriptionPane.setBackground(new Color(204, 204, 204));
        this.descriptionPane.setEditable(false);
        this.descriptionPane.setMargin(new Insets(0, 3, 0, 3));
        this.descriptionScroll.setViewportView(this.descriptionPane);
        this.descriptionPanel.add(this.descriptionScroll);
        (gridBagConstraints = new GridBagConstraints()).gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        this.getContentPane().add(this.descriptionPanel, gridBagConstraints);
        // Loaded before pack, so the combo's items count toward the packed width.
        final boolean allowSystemIds = DSOperator.supportsSystemIds(this.apiClient);
        if (allowSystemIds) {
            this.loadSystemIds();
        }
        else {
            this.hideSystemIdFilter();
        }
        this.pack();
        // Sets the default time window to the whole day, 00:00:00 to 23:59:59. This replaces the
        // 24:00:00 text set during layout.
        final Calendar c = Calendar.getInstance();
        c.set(2001, 1, 1, 0, 0, 0);
        this.fromTimeField.setText(new SimpleDateFormat("HH:mm:ss").format(c.getTime()));
        c.set(2001, 1, 1, 23, 59, 59);
        this.toTimeField.setText(new SimpleDateFormat("HH:mm:ss").format(c.getTime()));
        this.setGlassPane(this.glassPane);
        this.registerDateField(this.fromDate);
        this.registerDateField(this.toDate);
        this.fromDate.setBusyGuard(this.busyGuard);
        this.toDate.setBusyGuard(this.busyGuard);
        // Default range: fromDate is set 86,400,000 ms, exactly 24 hours, before the date toDate
        // already holds. toDate must hold a date here, or getTime on null would throw.
        this.fromDate.setDate(new Date(this.toDate.getDate().getTime() - 86400000L));
        // Freeze the packed panel sizes; the outer panels may only grow horizontally
        Dimension size = this.filterPanel.getSize();
        this.filterPanel.setMinimumSize(size);
        this.filterPanel.setMaximumSize(size);
        this.filterPanel.setPreferredSize(size);
        // selectByPanel and buttonPanel may widen up to 32000 pixels but keep their packed height,
        // so vertical resizing only affects the table.
        size = this.selectByPanel.getSize();
        this.selectByPanel.setMinimumSize(size);
        this.selectByPanel.setPreferredSize(size);
        this.selectByPanel.setMaximumSize(new Dimension(32000, size.height));
        size = this.buttonPanel.getSize();
        this.buttonPanel.setMinimumSize(size);
        this.buttonPanel.setPreferredSize(size);
        this.buttonPanel.setMaximumSize(new Dimension(32000, size.height));
        // Captured after packing and freezing, so the resize listener never lets the window shrink
        // below this layout.
        this.initialSize = this.getSize();
        this.sizeColumns();
        // The group keeps the customer and client radios mutually exclusive.
        final ButtonGroup group = new ButtonGroup();
        group.add(this.customerRadio);
        group.add(this.dsClientRadio);
        this.loadActivityTypes();
        // Long and Double columns use the custom renderers. They are installed after sizeColumns,
        // which measured its samples with the String renderer.
        this.activityTable.setDefaultRenderer(Long.class, new LongCellRenderer());
        this.activityTable.setDefaultRenderer(Double.class, new DoubleCellRenderer());
        this.sortedModel.installHeaderListener(this.activityTable);
        final String title = Messages.getString("activitylog.title");
        // The machine name from the connection info is wrapped in parentheses, for example
        // "(HOST1)", and passed with the title to FindService.install.
        final String pathName = "(" + this.apiClient.getInfo().get("MachineName") + ")";
        FindService.install(this, this.activityTable, "activity.txt", title, pathName);
        final ApiRequest cfg = (ApiRequest)this.apiClient.getInfo().get("Configuration");
        // The client log button is shown only when the connection info has a Configuration entry
        // and the operator holds right 1 or right 5.
        if (cfg != null && (DSOperator.hasRight(1) || DSOperator.hasRight(5))) {
            this.clientLogButton.setVisible(true);
        }
        else {
            this.clientLogButton.setVisible(false);
        }
        // Only the final selection event refreshes the description; the events Swing fires while
        // the selection is still adjusting are skipped.
        this.activityTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public final void valueChanged(final ListSelectionEvent e) {
                if (!e.getValueIsAdjusting()) {
                    ActivityLogDialog.this.updateDetail();
                }
            }
        });
        // Called once while nothing is selected, so both log buttons start disabled and the
        // description starts empty.
        this.updateDetail();
        this.activityTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }
    
    /**
     * Refreshes the description pane and the log buttons from the selected row. With no selection
     * both buttons are disabled and the pane is cleared. Otherwise the view row is mapped through
     * sortedModel, and the pane shows model columns 2 and 3 joined by a colon and two spaces: a
     * type "Backup" and a detail "Done" give "Backup:  Done". A mapped row that is not below
     * activityModel's row count leaves the pane unchanged.
     */
    final void updateDetail() {
        final int row = this.activityTable.getSelectedRow();
        this.eventLogButton.setEnabled(row >= 0);
        this.clientLogButton.setEnabled(row >= 0);
        if (row < 0) {
            this.descriptionPane.setText("");
            return;
        }
        final int modelRow = this.sortedModel.toModelRow(row);
        if (modelRow < this.activityModel.getRowCount()) {
            final String activityType = (String)this.activityModel.getValueAt(modelRow, 2);
            final String activityDetail = (String)this.activityModel.getValueAt(modelRow, 3);
            final String description = activityType + ":  " + activityDetail;
            this.descriptionPane.setText(description);
            // Moving the caret to 0 scrolls the pane back to the start of the text.
            this.descriptionPane.setCaretPosition(0);
        }
    }
    
    /**
     * Builds the activity type combo from ACTIVITY_TYPES, with each item carrying its numeric code
     * as the value. Labels are ordered by String.compareTo, so uppercase letters sort before
     * lowercase. Two codes with the same label collapse into one item holding the code that comes
     * later in numeric order. The alphabetically first item is then selected, so the initial
     * choice depends on the localized labels.
     */
    private void loadActivityTypes() {
        final Set types = ActivityLogDialog.ACTIVITY_TYPES.entrySet();
        // Re-key by label so the combo box lists the types alphabetically
        final Map sort = new TreeMap();
        for (final Map.Entry e : (Set<Map.Entry>)types) {
            final ActivityType type = (ActivityType)e.getValue();
            sort.put(type.label, e.getKey());
        }
        for (final Map.Entry e : (Set<Map.Entry>)sort.entrySet()) {
            // The static block stores only Integer keys, so the cast to Integer holds.
            this.activityTypeCombo.addItem(new ComboItem((String)e.getKey(), ((Integer)e.getValue()).intValue()));
        }
        this.activityTypeCombo.setSelectedIndex(0);
    }
    
    /**
     * Validates the range, builds an ActivityRequest from every filter and fills the table in two
     * round trips: FILTER supplies rowCount, and LOAD supplies the activities. A validation
     * failure shows a warning, focuses the field at fault and returns without touching the table.
     * Exceptions are logged, and once the glass pane has been shown it is hidden on every path.
     */
    final void search() {
        if (!this.fromDate.validate(this, Messages.getString("common.enter.fromdate"))) {
            return;
        }
        if (!this.toDate.validate(this, Messages.getString("common.enter.todate"))) {
            return;
        }
        // This compares dates only, before the times are added; the full timestamps are compared
        // again below.
        if (this.fromDate.getDate().after(this.toDate.getDate())) {
            Dialogs.showWarning(this, Messages.getString("common.warning.todate.cannot.before.fromdate"));
            this.toDate.requestFocus();
            return;
        }
        if (!WindowUtils.isReady(this)) {
            return;
        }
        this.glassPane.setVisible(true);
        try {
            final ActivityRequest request = new ActivityRequest();
            final Calendar c = Calendar.getInstance();
            c.setTime(this.fromDate.getDate());
            // Each time field is merged into its date. Hour, minute and second (Calendar fields
            // 11, 12 and 13) come from the parsed text, and the date is then moved forward by the
            // parsed day of year minus one. A parsed day of year of 1 adds nothing, so 10 March
            // with 08:30:00 becomes 10 March 08:30:00; a parsed day of year of 2 would move it to
            // 11 March.
            try {
                final Calendar t = WindowUtils.parseTime(this.fromTimeField.getText());
                c.set(11, t.get(11));
                c.set(12, t.get(12));
                c.set(13, t.get(13));
                c.add(6, t.get(6) - 1);
            }
            catch (Exception ex) {
                Dialogs.showWarning(this, ex.getMessage());
                this.fromTimeField.requestFocus();
                return;
            }
            request.fromTime = c.getTime();
            c.setTime(this.toDate.getDate());
            try {
                final Calendar t = WindowUtils.parseTime(this.toTimeField.getText());
                c.set(11, t.get(11));
                c.set(12, t.get(12));
                c.set(13, t.get(13));
                c.add(6, t.get(6) - 1);
            }
            catch (Exception ex) {
                Dialogs.showWarning(this, ex.getMessage());
                this.toTimeField.requestFocus();
                return;
            }
            request.toTime = c.getTime();
            // This check is needed on top of the date check, because equal dates can still give a
            // to time earlier than the from time, such as 10:00 to 09:00 on the same day.
            if (request.fromTime.after(request.toTime)) {
                Dialogs.showWarning(this, Messages.getString("common.warning.totime.cannot.before.fromtime"));
                this.toTimeField.requestFocus();
                return;
            }
            // Only one of accountNo and clientNo carries the field's text, chosen by the radio;
            // the other is sent empty.
            final ComboItem activityType = (ComboItem)this.activityTypeCombo.getSelectedItem();
            request.activityType = (int)activityType.getValue();
            request.accountNo = "";
            request.clientNo = "";
            if (this.customerRadio.isSelected()) {
                request.accountNo = this.accountNoField.getText();
            }
            else {
                request.clientNo = this.accountNoField.getText();
            }
            request.includeAll = true;
            request.offset = 0L;
            // When the filter is hidden, this is the -1 item added by hideSystemIdFilter.
            final ComboItem systemItem = (ComboItem)this.systemIdCombo.getSelectedItem();
            request.systemId = systemItem.getValue();
            request.backupSetId = (long)this.backupSetField.getValue();
            // After FILTER, the code reads request.rowCount to decide whether to ask the user
            // before LOAD.
            this.apiClient.send(request, ActivityRequest.FILTER);
            if (Dialogs.hasError(request)) {
                Dialogs.showError(this, request);
                return;
            }
            boolean doSearch = true;
            // Large result sets: let the user limit or cancel the load
            if (request.rowCount > 2000L) {
                final TopEventDialog dlg = new TopEventDialog(this, true, request.rowCount);
                dlg.setLocation(WindowUtils.centerLocation(this, dlg));
                dlg.setTitle(Messages.getString("SelectTopEvent.title.activitylog"));
                this.addModal(dlg);
                dlg.show();
                this.removeModal(dlg);
                // Result 1 limits LOAD to the count chosen in the dialog, result 2 cancels the
                // search, and any other result loads with selectedEvents untouched. A rowCount of
                // 2000 does not show the dialog; 2001 does.
                switch (dlg.getResult()) {
                    case 1: {
                        request.selectedEvents = dlg.getCount();
                        break;
                    }
                    case 2: {
                        doSearch = false;
                        break;
                    }
                }
            }
            if (!doSearch) {
                return;
            }
            // The same request object is reused, so LOAD carries every filter plus any
            // selectedEvents limit.
            this.apiClient.send(request, ActivityRequest.LOAD);
            if (Dialogs.hasError(request)) {
                Dialogs.showError(this, request);
                return;
            }
            // setRecords replaces the model's rows, and the header is then repainted for the new
            // data.
            this.activityModel.setRecords(request.activities);
            this.activityTable.getTableHeader().repaint();
        }
        catch (Exception error) {
            ErrorLogger.log(error);
        }
        finally {
            this.glassPane.setVisible(false);
        }
    }
    
    /**
     * Relabels the account field for the selected radio and clears it, so a number picked for one
     * kind is never sent as the other by search. It is called from both radio listeners and from
     * applyInitialValues.
     */
    final void updateAccountLabel() {
        this.accountNoLabel.setText(this.customerRadio.isSelected() ? Messages.getString("activitylog.accountno") : Messages.getString("activitylog.clientno"));
        this.accountNoField.setText("");
        Task.applyLabelMnemonic(this.accountNoLabel);
    }
    
    static {
        (ACTIVITY_TYPES = new TreeMap()).put(-1, new ActivityType(Messages.getString("table.activity.all"), (byte)0));
        // Code -1 is the "all" entry, the same value the system id combo uses for all. The codes
        // have gaps, and insertion order does not matter because the TreeMap orders its keys
        // numerically.
        ActivityLogDialog.ACTIVITY_TYPES.put(1, new ActivityType(Messages.getString("table.activity.backup"), (byte)0));
        ActivityLogDialog.ACTIVITY_TYPES.put(2, new ActivityType(Messages.getString("table.activity.restore"), (byte)0));
        ActivityLogDialog.ACTIVITY_TYPES.put(3, new ActivityType(Messages.getString("table.activity.dailyadmin"), (byte)0));
        ActivityLogDialog.ACTIVITY_TYPES.put(4, new ActivityType(Messages.getString("table.activity.delete"), (byte)0));
        ActivityLogDialog.ACTIVITY_TYPES.put(5, new ActivityType(Messages.getString("table.activity.weeklyadmin"), (byte)0));
        ActivityLogDialog.ACTIVITY_TYPES.put(6, new ActivityType(Messages.getString("table.activity.recovery"), (byte)0));
        ActivityLogDialog.ACTIVITY_TYPES.put(8, new ActivityType(Messages.getString("table.activity.sysadmin"), (byte)0));
        ActivityLogDialog.ACTIVITY_TYPES.put(9, new ActivityType(Messages.getString("table.activity.sysbackup"), (byte)0));
        ActivityLogDialog.ACTIVITY_TYPES.put(10, new ActivityType(Messages.getString("table.activity.sync"), (byte)0));
        ActivityLogDialog.ACTIVITY_TYPES.put(11, new ActivityType(Messages.getString("table.activity.initialbackup"), (byte)0));
        ActivityLogDialog.ACTIVITY_TYPES.put(12, new ActivityType(Messages.getString("table.activity.disctape"), (byte)0));
        ActivityLogDialog.ACTIVITY_TYPES.put(13, new ActivityType(Messages.getString("table.activity.lananalyze"), (byte)0));
        ActivityLogDialog.ACTIVITY_TYPES.put(16, new ActivityType(Messages.getString("table.activity.emptytrash"), (byte)0));
        ActivityLogDialog.ACTIVITY_TYPES.put(19, new ActivityType(Messages.getString("table.activity.cleanlibraries"), (byte)0));
        ActivityLogDialog.ACTIVITY_TYPES.put(24, new ActivityType(Messages.getString("table.activity.migration"), (byte)0));
        ActivityLogDialog.ACTIVITY_TYPES.put(30, new ActivityType(Messages.getString("table.activity.selfhealing"), (byte)0));
        ActivityLogDialog.ACTIVITY_TYPES.put(32, new ActivityType(Messages.getString("table.activity.disasterrecovery"), (byte)0));
        ActivityLogDialog.ACTIVITY_TYPES.put(33, new ActivityType(Messages.getString("table.activity.storagescan"), (byte)0));
        ActivityLogDialog.ACTIVITY_TYPES.put(34, new ActivityType(Messages.getString("table.activity.validation"), (byte)0));
        ActivityLogDialog.ACTIVITY_TYPES.put(35, new ActivityType(Messages.getString("table.activity.blmarchiving"), (byte)0));
        ActivityLogDialog.ACTIVITY_TYPES.put(36, new ActivityType(Messages.getString("table.activity.autoupgrade"), (byte)0));
        ActivityLogDialog.ACTIVITY_TYPES.put(37, new ActivityType(Messages.getString("table.activity.storestat"), (byte)0));
        ActivityLogDialog.ACTIVITY_TYPES.put(39, new ActivityType(Messages.getString("table.activity.blmrequest"), (byte)0));
        ActivityLogDialog.ACTIVITY_TYPES.put(40, new ActivityType(Messages.getString("table.activity.retention"), (byte)0));
        ActivityLogDialog.ACTIVITY_TYPES.put(43, new ActivityType(Messages.getString("table.activity.scheduledreport"), (byte)0));
        ActivityLogDialog.ACTIVITY_TYPES.put(44, new ActivityType(Messages.getString("table.activity.fileoptimize"), (byte)0));
        ActivityLogDialog.ACTIVITY_TYPES.put(45, new ActivityType(Messages.getString("table.activity.cleanlogs"), (byte)0));
        ActivityLogDialog.ACTIVITY_TYPES.put(47, new ActivityType(Messages.getString("table.activity.replicationsend"), (byte)0));
        ActivityLogDialog.ACTIVITY_TYPES.put(48, new ActivityType(Messages.getString("table.activity.replicationrecv"), (byte)0));
        ActivityLogDialog.ACTIVITY_TYPES.put(49, new ActivityType(Messages.getString("table.activity.replicationdel"), (byte)0));
        ActivityLogDialog.ACTIVITY_TYPES.put(50, new ActivityType(Messages.getString("table.activity.replicationadmin"), (byte)0));
        ActivityLogDialog.ACTIVITY_TYPES.put(51, new ActivityType(Messages.getString("table.activity.appupgrade"), (byte)0));
        ActivityLogDialog.ACTIVITY_TYPES.put(52, new ActivityType(Messages.getString("table.activity.retirestorage"), (byte)0));
        ActivityLogDialog.ACTIVITY_TYPES.put(53, new ActivityType(Messages.getString("sysvalidationoption.title"), (byte)0));
        ActivityLogDialog.ACTIVITY_TYPES.put(54, new ActivityType(Messages.getString("syscompressionoption.title"), (byte)0));
        ActivityLogDialog.ACTIVITY_TYPES.put(66, new ActivityType(Messages.getString("table.activity.remotevdr"), (byte)0));
        // Although 62 is inserted after 66, the TreeMap still orders it before 66.
        ActivityLogDialog.ACTIVITY_TYPES.put(62, new ActivityType(Messages.getString("table.activity.replicsendhealing"), (byte)0));
        ActivityLogDialog.ACTIVITY_TYPES.put(69, new ActivityType(Messages.getString("table.activity.native_archive"), (byte)0));
    }
}
