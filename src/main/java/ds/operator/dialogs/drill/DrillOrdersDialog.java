/*
 * Lists drill orders from the server in a sortable table and lets the operator add, edit and
 * recall them. reloadOrders builds a DrillRequest from the filter panel (account or client number,
 * optional from/to date and time, include-closed flag), sends it as LIST, replaces the model's
 * rows and reselects the order that was selected before. updateButtons then enables actions from
 * the selected rows' status. The button handlers share operationGuard, so only one runs at a time.
 * Each raises the glass pane while it works and reloads the table after a successful change;
 * recall is handed to RecallOrdersTask, which reloads when it ends.
 */
package ds.operator.dialogs.drill;

import ds.api.AccountInfo;
import ds.api.DrillRequest;
import ds.api.DrillItem;
import ds.api.abstractapi.ApiConnection;
import ds.beans.DateField;
import ds.beans.IconButton;
import ds.beans.TimeField;
import ds.beans.ToolBar;
import ds.chart.gantt.Task;
import ds.errmsg.Dialogs;
import ds.errmsg.ErrorLogger;
import ds.errmsg.Messages;
import ds.help.HelpTopics;
import ds.multiconn.findservice.FindService;
import ds.operator.DSOperator;
import app.operator.dialogs.AccountLookupDialog;
import app.operator.dialogs.ClientLookupDialog;
import app.operator.dialogs.LookupDialog;
import ds.operator.tables.DoubleCellRenderer;
import ds.operator.tables.DrillItemModel;
import ds.operator.tables.LongCellRenderer;
import ds.pictures.Icons;
import ds.util.BusyException;
import ds.util.BusyGuard;
import ds.util.GlassPane;
import ds.util.WindowUtils;
import ds.util.locale.DateFormats;
import ds.util.table.DateCellRenderer;
import ds.util.table.allsorter.SortableTableModel;
import ds.util.windows.BaseDialog;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public final class DrillOrdersDialog extends BaseDialog {
    /**
     * Taken by the close, add, edit, recall, lookup and refresh handlers; while one of them holds
     * it, lock throws BusyException and the others return without acting.
     */
    BusyGuard operationGuard = new BusyGuard();

    /**
     * Holds the rows in server order; ordersSorter wraps it as the table's model, so a view row
     * index must go through ordersSorter.toModelRow before getItem. Both are package-visible so
     * RecallOrdersTask can read them.
     */
    DrillItemModel ordersModel = new DrillItemModel();
    SortableTableModel ordersSorter = new SortableTableModel(ordersModel, true);
    /**
     * Used for every request, for the lookup dialogs and by the Double renderer; assigned only by
     * the three-argument constructor.
     */
    ApiConnection api;

    /**
     * Get help topic Id
     */
    @Override
    public final String getHelpId() {
        return HelpTopics.DRILL;
    }

    /**
     * Creates the drill orders dialog.
     */
    public DrillOrdersDialog() {
        // Components come first, because every later step uses the fields initComponents assigns.
        initComponents();
        setGlassPane(new GlassPane());
        buttonPanel.setMaximumSize(buttonPanel.getPreferredSize());
        // pack runs before the buttons are equalized, so they are laid out and addButton can
        // supply the Graphics2D whose font render context measures them.
        pack();
        WindowUtils.equalizeButtonSizes(new JButton[] { closeButton, recallButton, addButton, refreshButton, editButton }, addButton
                .getFont(), ((Graphics2D) addButton.getGraphics()).getFontRenderContext());

        getSize();
        // Pins mainPanel's maximum width to its packed width so the button column does not widen
        // with the dialog; the height limit is kept as it was.
        mainPanel.setMaximumSize(new Dimension(mainPanel.getWidth(), mainPanel.getMaximumSize().height));

        orderTable.setDefaultRenderer(Long.class, new LongCellRenderer());
        orderTable.setDefaultRenderer(Double.class, new DoubleCellRenderer(api, 2));
        orderTable.setDefaultRenderer(Date.class, new DateCellRenderer(DateFormats.getDateFormat()));
        orderTable.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // Fixes the header height at 16 pixels.
        orderTable.getTableHeader().setPreferredSize(new Dimension(32000, 16));
        // The sort column is chosen before the first load, so the sortRows call inside
        // reloadOrders already orders the rows by column 0.
        ordersSorter.sortColumn(0);

        reloadOrders();
        FindService.open(this, orderTable, "orders.txt", null);

        WindowUtils.restoreBounds(this);
        // Added after the first load; reloadOrders calls updateButtons itself, so the initial
        // button state is already set.
        orderTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent evt) {
                updateButtons();
            }
        });
        ordersSorter.installHeaderListener(orderTable);
    }

    /**
     * Creates the drill orders dialog.
     */
    public DrillOrdersDialog(DSOperator operator, boolean modal, ApiConnection api) {
        super(operator, true);
        // api must be set before the Double renderer and reloadOrders below, which both use it.
        this.api = api;

        initComponents();
        setGlassPane(new GlassPane());
        buttonPanel.setMaximumSize(buttonPanel.getPreferredSize());
        pack();
        WindowUtils.equalizeButtonSizes(new JButton[] { closeButton, recallButton, addButton, refreshButton, editButton });

        // Both From and To boxes start unticked, so this disables the four date and time fields
        // before the first load.
        updateDateFields();

        getSize();
        mainPanel.setMaximumSize(new Dimension(mainPanel.getWidth(), mainPanel.getMaximumSize().height));

        orderTable.setDefaultRenderer(Long.class, new LongCellRenderer());
        orderTable.setDefaultRenderer(Double.class, new DoubleCellRenderer(this.api, 2));
        orderTable.setDefaultRenderer(Date.class, new DateCellRenderer(DateFormats.getDateFormat()));
        orderTable.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        orderTable.getTableHeader().setPreferredSize(new Dimension(32000, 16));
        ordersSorter.sortColumn(0);

        reloadOrders();
        FindService.open(this, orderTable, "orders.txt", null);

        WindowUtils.restoreBounds(this);
        orderTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent evt) {
                updateButtons();
            }
        });
        ordersSorter.installHeaderListener(orderTable);
        // Columns 0 to 9 are sized here, so the model must have at least ten columns or getColumn
        // throws; AUTO_RESIZE_OFF keeps these widths.
        this.orderTable.getColumnModel().getColumn(0).setPreferredWidth(40);
        this.orderTable.getColumnModel().getColumn(1).setPreferredWidth(100);
        this.orderTable.getColumnModel().getColumn(2).setPreferredWidth(150);
        this.orderTable.getColumnModel().getColumn(3).setPreferredWidth(80);
        this.orderTable.getColumnModel().getColumn(4).setPreferredWidth(120);
        this.orderTable.getColumnModel().getColumn(5).setPreferredWidth(110);
        this.orderTable.getColumnModel().getColumn(6).setPreferredWidth(90);
        this.orderTable.getColumnModel().getColumn(7).setPreferredWidth(90);
        this.orderTable.getColumnModel().getColumn(8).setPreferredWidth(120);
        this.orderTable.getColumnModel().getColumn(9).setPreferredWidth(120);
    }

    /**
     * Add is always enabled. Edit needs exactly one selected row and Recall at least one, and
     * every selected row must have status 1. View rows are mapped to model rows because sorting
     * reorders the view. Example: two selected rows with status 1 and 2 disable both Edit and
     * Recall; two rows both with status 1 enable Recall only.
     */
    public final void updateButtons() {
        int[] rows = orderTable.getSelectedRows();
        DrillItem item;
        addButton.setEnabled(true);
        // An empty table or empty selection leaves nothing to edit or recall.
        if (orderTable.getRowCount() == 0 || rows.length == 0) {
            editButton.setEnabled(false);
            recallButton.setEnabled(false);
        } else {
            // only orders with status 1 can be edited or recalled
            if (rows.length == 1) {
                item = ordersModel.getItem(ordersSorter.toModelRow(rows[0]));
                editButton.setEnabled(item.status == 1L);
                recallButton.setEnabled(item.status == 1L);
            } else {
                editButton.setEnabled(false);
                boolean allNew = true;
                // Stops at the first selected row whose status is not 1.
                for (int i = 0; i < rows.length; i++) {
                    item = ordersModel.getItem(ordersSorter.toModelRow(rows[i]));
                    if (item.status != 1L) {
                        allNew = false;
                        break;
                    }
                }

                recallButton.setEnabled(allNew);

            }
        }
    }

    /**
     * Validates the filter fields, queries the server and replaces the table contents. A
     * validation failure shows a message and returns before any request is sent, leaving the table
     * unchanged. Called at construction, by Refresh, after a successful add or edit, after an edit
     * throws, and by RecallOrdersTask.
     */
    public final void reloadOrders() {
        boolean useFrom = fromCheck.isSelected();
        boolean useTo = toCheck.isSelected();
        String selectStr = accountField.getText();
        Date to, from;
        // A date is checked only when its box is ticked, so an unticked field's contents never
        // block a reload.
        if (useFrom && !fromDateField.checkDate(this, Messages.get("common.enter.fromdate")))
            return;
        if (useTo && !toDateField.checkDate(this, Messages.get("common.enter.todate")))
            return;
        // Only the date parts are compared; equal dates with a later from-time than to-time pass
        // this check.
        if (useFrom && useTo) {
            if (fromDateField.getDate().after(toDateField.getDate())) {
                Dialogs.showError(this, Messages.get("common.warning.todate.cannot.before.fromdate"));
                toDateField.requestFocus();
                return;
            }
        }
        // An empty number field means no account or client filter; the ButtonGroup makes the
        // radios exclusive, so at most one of byCustomer and byClient is true.
        boolean byCustomer = customerRadio.isSelected() && selectStr.length() > 0;
        boolean byClient = clientRadio.isSelected() && selectStr.length() > 0;
        try {
            // The glass pane goes up here, so every later return still reaches the finally block
            // that lowers it.
            this.getGlassPane().setVisible(true);
            int row;
            DrillRequest request = new DrillRequest();

            // validate the date and time fields before building the request
            if (useFrom || useTo) {
                // from and to only catch an unreadable time: combineDateTime returns null after
                // showing the error and focusing the time field, and the reload stops. The
                // request's dates are filled by separate calls below.
                from = to = null;
                if (useFrom) {
                    if ((from = combineDateTime(fromDateField, fromTimeField)) == null)
                        return;
                }
                if (useTo) {
                    if ((to = combineDateTime(toDateField, toTimeField)) == null)
                        return;
                }

            }

            if (byCustomer) {
                request.accountNo = selectStr;
            }

            if (byClient) {
                request.clientNo = selectStr;
            }

            // Builds the request's bounds from the same fields that passed the check above.
            if (useFrom)
                request.fromDate = combineDateTime(fromDateField, fromTimeField);

            if (useTo) {
                request.toDate = combineDateTime(toDateField, toTimeField);
            }
            // flags is rebuilt from zero on each reload, so unticking Include closed clears the
            // lowest bit again.
            request.flags = 0;

            // include closed orders
            if (includeClosedCheck.isSelected()) {
                request.flags |= 1L;
            }

            // The reply comes back in request itself: showResult reads its outcome and
            // request.items holds the rows.
            api.send(request, DrillRequest.LIST);

            // A result of 1 ends the reload with the old rows still shown.
            if (Dialogs.showResult(this, request) == 1) {
                return;
            }
            // id stays 0 when nothing is selected, which skips the restore below; with several
            // rows selected only the first one is remembered.
            long id = 0;

            if ((row = orderTable.getSelectedRow()) >= 0) {
                id = ordersModel.getItem(ordersSorter.toModelRow(row)).id;
            }

            // setItems replaces the model's rows, then sortRows reapplies the current sort order.
            ordersModel.setItems(request.items);
            orderTable.repaint();
            ordersSorter.sortRows();

            // restore the previously selected order
            if (id > 0) {
                // Scans the view rows in their new sorted order and selects the first with the
                // remembered id; if that order is no longer listed, this loop selects nothing.
                for (int i = 0; i < ordersModel.getRowCount(); i++) {
                    if (id == ordersModel.getItem(ordersSorter.toModelRow(i)).id) {
                        orderTable.getSelectionModel().setSelectionInterval(i, i);
                        break;
                    }
                }
            }

            // Re-evaluates the buttons against the new rows and the restored selection.
            updateButtons();
        } catch (Exception e) {
            // Failures here are logged but not shown to the operator.
            ErrorLogger.log(e);
            return;
        } finally {
            this.getGlassPane().setVisible(false);
        }
    }

    /**
     * Merges a date field and a time field into one Date. The calendar starts from the field's
     * date, takes hour, minute and second from the time, then moves forward by the time calendar's
     * DAY_OF_YEAR minus one days: a time on day 1 leaves the date unchanged, one on day 2 moves
     * the result to the next day. Returns null, after an error message and focusing the time
     * field, when reading the time throws.
     */
    private Date combineDateTime(DateField df, TimeField tf) {
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(df.getDate());

        try {
            GregorianCalendar t = WindowUtils.toCalendar(tf.getTime());
            gc.set(Calendar.HOUR_OF_DAY, t.get(Calendar.HOUR_OF_DAY));
            gc.set(Calendar.MINUTE, t.get(Calendar.MINUTE));
            gc.set(Calendar.SECOND, t.get(Calendar.SECOND));
            gc.add(Calendar.DAY_OF_YEAR, t.get(Calendar.DAY_OF_YEAR) - 1);

        } catch (Exception e) {
            Dialogs.showError(this, e.getMessage());
            tf.requestFocus();
            return null;
        }

        return (gc.getTime());
    }

    /**
     * A date or time field is editable only while its From or To box is ticked, matching the
     * checks reloadOrders applies.
     */
    void updateDateFields() {
        fromDateField.setEnabled(fromCheck.isSelected());
        fromTimeField.setEnabled(fromCheck.isSelected());
        toDateField.setEnabled(toCheck.isSelected());
        toTimeField.setEnabled(toCheck.isSelected());
    }

    /**
     * The label follows the selected radio, and the number is cleared; otherwise a number picked
     * as an account would be sent as a client number, or the reverse.
     */
    void updateAccountLabel() {
        accountLabel.setText(customerRadio.isSelected() ? Messages.get("activitylog.accountno") : Messages.get("activitylog.clientno"));
        accountField.setText("");
        Task.applyLabelMnemonic(accountLabel);
    }

    /**
     * Creates all components and lays them out with GridBagLayout. On the content pane the table
     * at (0,0) takes all extra space, the button column (mainPanel) is at (1,0), the selection
     * panel spans rows 1 and 2 of column 0, Refresh is at (1,1) and the toolbar at (1,2). Each
     * control is also wired to its handler method here.
     */
    private void initComponents() {
        java.awt.GridBagConstraints gridBagConstraints;

        new JPanel();
        selectionGroup = new ButtonGroup();
        mainPanel = new JPanel();
        buttonPanel = new JPanel();
        closeButton = new IconButton();
        addButton = new IconButton();
        editButton = new IconButton();
        recallButton = new IconButton();
        gridFillerPanel = new JPanel();
        tableScroll = new JScrollPane();
        orderTable = new JTable();
        selectPanel = new JPanel();
        customerRadio = new JRadioButton();
        clientRadio = new JRadioButton();
        accountLabel = new JLabel();
        accountField = new JTextField();
        accountButton = new IconButton();
        fromCheck = new JCheckBox();
        fromDateField = new DateField();
        fromTimeField = new TimeField();
        toTimeField = new TimeField();
        toDateField = new DateField();
        toCheck = new JCheckBox();
        includeClosedCheck = new JCheckBox();
        refreshButton = new IconButton();
        extraPanel = new ToolBar();

        setTitle(Messages.get("drill.title"));
        setModal(true);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                closeDialog(evt);
            }
        });

        getContentPane().setLayout(new GridBagLayout());

        mainPanel.setLayout(new GridBagLayout());

        buttonPanel.setLayout(new GridBagLayout());

        closeButton.setIcon(Icons.CLOSE);
        closeButton.setText(Messages.get("cdorders.close"));
        closeButton.setMargin(new Insets(2, 6, 2, 6));
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                closeButtonActionPerformed(evt);
            }
        });

        // Buttons take rows 1, 2, 3 and 5 of buttonPanel (Add, Edit, Recall, Close), which sets
        // their top-to-bottom order.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        buttonPanel.add(closeButton, gridBagConstraints);

        addButton.setIcon(Icons.ADD);
        addButton.setText(Messages.get("button.add"));
        addButton.setMargin(new Insets(2, 6, 2, 6));
        addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                addButtonActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        buttonPanel.add(addButton, gridBagConstraints);

        editButton.setIcon(Icons.EDIT);
        editButton.setText(Messages.get("button.edit"));
        editButton.setMargin(new Insets(2, 6, 2, 6));
        editButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                editButtonActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        buttonPanel.add(editButton, gridBagConstraints);

        recallButton.setIcon(Icons.RECALL);
        recallButton.setText(Messages.get("button.drill.recall"));
        recallButton.setMargin(new Insets(2, 6, 2, 6));
        recallButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                recallButtonActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        buttonPanel.add(recallButton, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        mainPanel.add(buttonPanel, gridBagConstraints);

        // The filler carries all of mainPanel's vertical weight, keeping buttonPanel at the top.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weighty = 1.0;
        mainPanel.add(gridFillerPanel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        getContentPane().add(mainPanel, gridBagConstraints);

        tableScroll.setPreferredSize(new Dimension(780, 360));
        // The table shows the sorter, not ordersModel, which is why row indexes are converted
        // wherever items are read.
        orderTable.setModel(ordersSorter);
        orderTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        tableScroll.setViewportView(orderTable);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        getContentPane().add(tableScroll, gridBagConstraints);

        selectPanel.setBorder(BorderFactory.createTitledBorder(Messages.get("select.by")));
        selectPanel.setLayout(new GridBagLayout());

        selectionGroup.add(customerRadio);
        customerRadio.setSelected(true);
        customerRadio.setText(Messages.get("cdorders.customer"));
        customerRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        customerRadio.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                customerRadioActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        selectPanel.add(customerRadio, gridBagConstraints);

        selectionGroup.add(clientRadio);
        clientRadio.setText(Messages.get("cdorders.dsclient"));
        clientRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        clientRadio.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                clientRadioActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        selectPanel.add(clientRadio, gridBagConstraints);

        // The label's mnemonic moves focus to the lookup button, since the number field cannot be
        // edited.
        accountLabel.setLabelFor(accountButton);
        accountLabel.setText(Messages.get("activitylog.accountno"));

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        selectPanel.add(accountLabel, gridBagConstraints);
        accountLabel.getAccessibleContext().setAccessibleName("Acc^ount #:");

        // The number arrives only through the lookup dialog and is cleared when the radio changes.
        accountField.setEditable(false);
        accountField.setMinimumSize(new Dimension(140, 20));
        accountField.setPreferredSize(new Dimension(140, 20));

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        selectPanel.add(accountField, gridBagConstraints);

        accountButton.setText("...");
        accountButton.setFocusBorder(false);
        accountButton.setMargin(new Insets(2, 6, 2, 6));
        accountButton.setMinimumSize(new Dimension(30, 20));
        accountButton.setPreferredSize(new Dimension(30, 20));
        accountButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                accountButtonActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(5, 0, 5, 5);
        selectPanel.add(accountButton, gridBagConstraints);

        ResourceBundle b = ResourceBundle.getBundle("ds/errmsg/OperatorMsg");
        fromCheck.setText(b.getString("eventlog.from"));
        fromCheck.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        fromCheck.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                fromCheckActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 3);
        selectPanel.add(fromCheck, gridBagConstraints);

        fromDateField.attach(this);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(5, 0, 5, 0);
        selectPanel.add(fromDateField, gridBagConstraints);

        fromTimeField.setFormatField(Calendar.HOUR_OF_DAY);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(5, 3, 5, 10);
        selectPanel.add(fromTimeField, gridBagConstraints);

        toTimeField.setFormatField(Calendar.HOUR_OF_DAY);
        toTimeField.setTime(new Date(104399000L));

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(5, 3, 5, 10);
        selectPanel.add(toTimeField, gridBagConstraints);

        toDateField.attach(this);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(5, 0, 5, 0);
        selectPanel.add(toDateField, gridBagConstraints);

        toCheck.setText(b.getString("eventlog.to"));
        toCheck.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        toCheck.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                toCheckActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 3);
        selectPanel.add(toCheck, gridBagConstraints);

        // Has no listener: ticking it sets the lowest request flag only on the next reload, such
        // as a Refresh.
        includeClosedCheck.setText(b.getString("drill.option.includeclosed"));
        includeClosedCheck.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 6;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 0);
        selectPanel.add(includeClosedCheck, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        getContentPane().add(selectPanel, gridBagConstraints);

        refreshButton.setIcon(Icons.REFRESH);
        refreshButton.setText(Messages.get("button.refresh"));
        refreshButton.setMargin(new Insets(2, 6, 2, 6));
        refreshButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                refreshButtonActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(20, 3, 3, 3);
        getContentPane().add(refreshButton, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.SOUTHEAST;
        getContentPane().add(extraPanel, gridBagConstraints);

    }

    /**
     * Hides and disposes the dialog on a window-frame close; unlike closeButtonActionPerformed it
     * takes no lock.
     */
    private void closeDialog(WindowEvent evt) {
        setVisible(false);
        dispose();
    }

    /**
     * Closes only when no other guarded action holds the lock; a BusyException makes the click do
     * nothing.
     */
    private void closeButtonActionPerformed(ActionEvent evt) {
        try {
            operationGuard.lock();
            setVisible(false);
            dispose();
        } catch (BusyException e) {
            // another operation is in progress
            return;
        } finally {
            operationGuard.unlock();
        }
    }

    /**
     * Opens DrillItemDialog on a fresh DrillItem and, if confirmed, submits that same object as an
     * ADD request, so whatever the dialog stores in it is what is sent. The dialog is modal, so
     * show() returns only after it closes. Each exit path lowers the glass pane itself; the
     * BusyException path never raised it because lock comes first.
     */
    private void addButtonActionPerformed(ActionEvent evt) {
        try {
            operationGuard.lock();
            getGlassPane().setVisible(true);
            DrillItem item = new DrillItem();
            DrillItemDialog dialog = new DrillItemDialog(this, true, api, 1, item);
            dialog.setLocation(WindowUtils.getCenteredLocation(this, dialog));
            registerChild(dialog);
            dialog.show();
            unregisterChild(dialog);
            if (dialog.confirmed) {
                DrillRequest request = new DrillRequest();
                request.submitItems.add(item);
                api.send(request, DrillRequest.ADD);
                // On result 1 the list is not fetched again; otherwise reloadOrders replaces it
                // with the server's list.
                if (Dialogs.showResult(this, request) == 1) {
                    getGlassPane().setVisible(false);
                    return;
                }
                reloadOrders();
            }
            getGlassPane().setVisible(false);
        } catch (BusyException e) {
            // another operation is in progress
            return;
        } catch (Exception e) {
            // Unexpected failures are logged and also shown, unlike in reloadOrders.
            getGlassPane().setVisible(false);
            ErrorLogger.log(e);
            Dialogs.showError(this, e.getMessage());
            return;
        } finally {
            operationGuard.unlock();
        }
    }

    /**
     * Edits the first selected row's DrillItem in place and sends it as UPDATE; updateButtons
     * enables Edit only for a single status-1 row, so rows[0] is the whole selection. Because the
     * model's own object is passed to the dialog, the catch path calls reloadOrders to replace the
     * rows with the server's list.
     */
    private void editButtonActionPerformed(ActionEvent evt) {
        try {
            operationGuard.lock();
            getGlassPane().setVisible(true);
            int[] rows = orderTable.getSelectedRows();
            DrillItem item = ordersModel.getItem(ordersSorter.toModelRow(rows[0]));
            DrillItemDialog dialog = new DrillItemDialog(this, true, api, 2, item);
            dialog.setLocation(WindowUtils.getCenteredLocation(this, dialog));
            registerChild(dialog);
            dialog.show();
            unregisterChild(dialog);
            if (dialog.confirmed) {
                DrillRequest request = new DrillRequest();
                request.submitItems.add(item);
                api.send(request, DrillRequest.UPDATE);
                if (Dialogs.showResult(this, request) == 1) {
                    getGlassPane().setVisible(false);
                    return;
                }
                reloadOrders();
            }
            getGlassPane().setVisible(false);
        } catch (BusyException e) {
            // another operation is in progress
            return;
        } catch (Exception e) {
            getGlassPane().setVisible(false);
            ErrorLogger.log(e);
            Dialogs.showError(this, e.getMessage());
            reloadOrders();
            return;
        } finally {
            operationGuard.unlock();
        }
    }

    /**
     * A confirm result of 0 proceeds, and the recall is handed to RecallOrdersTask. The guard is
     * released once the task is scheduled, so it does not cover the recall itself; the glass pane
     * stays up until the task lowers it.
     */
    private void recallButtonActionPerformed(ActionEvent evt) {
        try {
            operationGuard.lock();
            if (Dialogs.showConfirm(this, Messages.get("drill.confirm.recall")) == 0) {
                getGlassPane().setVisible(true);
                WindowUtils.runInBackground(new RecallOrdersTask(this));
            }
        } catch (BusyException e) {
            // another operation is in progress
            return;
        } finally {
            operationGuard.unlock();
        }
    }

    private void customerRadioActionPerformed(ActionEvent evt) {
        updateAccountLabel();
    }

    private void clientRadioActionPerformed(ActionEvent evt) {
        updateAccountLabel();
    }

    /**
     * Opens the client or account lookup matching the radio. A result of 0 leaves the field as it
     * was. Any other result clears it and, when an AccountInfo was selected, fills it with that
     * entry's clientNo or accountNo.
     */
    private void accountButtonActionPerformed(ActionEvent evt) {
        try {
            operationGuard.lock();
            LookupDialog dialog;
            if (clientRadio.isSelected()) {
                dialog = new ClientLookupDialog(this, true, api);
            } else {
                dialog = new AccountLookupDialog(this, true, api);
            }
            registerChild(dialog);
            dialog.setLocation(WindowUtils.getCenteredLocation(this, dialog));
            dialog.show();
            unregisterChild(dialog);
            if (dialog.getResult() == 0) {
                return;
            }
            AccountInfo selected = dialog.getSelected();
            accountField.setText("");
            if (selected == null || dialog.getResult() == 0) {
                return;
            }
            if (clientRadio.isSelected()) {
                accountField.setText(selected.clientNo);
            } else {
                accountField.setText(selected.accountNo);
            }
        } catch (BusyException e) {
            // another operation is in progress
            return;
        } finally {
            operationGuard.unlock();
        }
    }

    private void fromCheckActionPerformed(ActionEvent evt) {
        updateDateFields();
    }

    private void toCheckActionPerformed(ActionEvent evt) {
        updateDateFields();
    }

    /**
     * Reloads under the guard, so a refresh cannot start while another guarded action runs.
     */
    private void refreshButtonActionPerformed(ActionEvent evt) {
        try {
            operationGuard.lock();
            reloadOrders();
        } catch (BusyException e) {
            // another operation is in progress
            return;
        } finally {
            operationGuard.unlock();
        }
    }

    private JButton addButton;

    private JButton editButton;

    private JButton closeButton;

    private JButton recallButton;

    private JButton refreshButton;

    private IconButton accountButton;

    private ButtonGroup selectionGroup;

    private JRadioButton customerRadio;

    JRadioButton clientRadio;

    private JCheckBox fromCheck;

    private JCheckBox includeClosedCheck;

    private JCheckBox toCheck;

    private DateField fromDateField;

    private TimeField fromTimeField;

    private JPanel selectPanel;

    private JPanel gridFillerPanel;

    private JScrollPane tableScroll;

    private JLabel accountLabel;

    private JPanel buttonPanel;

    private JPanel mainPanel;

    private ToolBar extraPanel;

    /**
     * Package-visible so RecallOrdersTask can read the selected rows.
     */
    JTable orderTable;

    JTextField accountField;

    private DateField toDateField;

    private TimeField toTimeField;

}
