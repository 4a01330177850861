/*
 * Shows a server or client event log in a sortable table and lets the operator filter it by date
 * range or by a count limit, category, type, user and event number. Each constructor sets api and
 * the mode and then calls initComponents, which builds every widget and wires its listeners. The
 * find button, setCriteria and setDetail all end in search, which turns the filters into an
 * EventQuery through buildQuery, runs a count request, may let the user cap the count, then
 * fetches the entries into the table model. Search sets the querying flag, and both search and
 * excludeEvents return at once while it is set; both also run under the shared busy guard and the
 * wait glass pane. Row selection shows the entry description below the table and feeds select and
 * convertCRFile, and the id list chosen in the exclude dialog is sent with later searches.
 */
package app.operator.dialogs;

import ds.api.ActivityDetail;
import ds.api.EventLogEntry;
import ds.api.EventQuery;
import ds.api.abstractapi.ApiConnection;
import ds.beans.DateField;
import ds.beans.DateToggle;
import ds.beans.IconButton;
import ds.beans.NumberField;
import ds.beans.TextField;
import ds.beans.TimeField;
import ds.beans.ToolBar;
import ds.errmsg.Dialogs;
import ds.errmsg.ErrorLogger;
import ds.errmsg.Messages;
import ds.help.HelpTopics;
import ds.multiconn.findservice.FindService;
import ds.operator.tables.EventLogTableModel;
import ds.operator.tables.LongCellRenderer;
import ds.pictures.Icons;
import ds.util.BusyGuard;
import ds.util.CancelException;
import ds.util.ComboItem;
import ds.util.GlassPane;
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
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;

/**
 * Event Log dialog.
 */
public final class EventLogDialog extends BaseDialog
{
    /**
     * Shared with both date fields through setBusyGuard in the constructors; search, close and
     * excludeEvents enter it and exit in a finally block, and a CancelException from enter makes
     * each of them return without acting.
     */
    BusyGuard         busyGuard         = new BusyGuard();
    /**
     * Holds the fetched entries in model order; the table shows them through sortModel, so any
     * view row index must go through sortModel.toModelRow before it is used with this model.
     */
    EventLogTableModel eventTableModel  = new EventLogTableModel();
    SortableTableModel sortModel        = new SortableTableModel(eventTableModel);
    /**
     * Matches an optional opening parenthesis, then one or more runs of slashes or backslashes
     * each followed by digits and dots, then an optional closing parenthesis; group 1 is the run
     * without the parentheses, so "(/12/3.4)" in a description yields "/12/3.4".
     */
    Pattern            addressPattern   = Pattern.compile("\\(?(([/\\\\]+[\\d\\.]+)+)\\)?");
    /**
     * Holds Long ids from the exclude dialog; search joins them with commas into
     * query.selectedIds, and excludeEvents replaces the whole list only when that dialog closes
     * with status 1.
     */
    List               selectedIds      = new ArrayList(0);
    GlassPane          waitGlassPane    = new GlassPane();
    /**
     * Used for the count and fetch requests, for the server machine name in the export header, and
     * handed on to the convert and exclude dialogs.
     */
    final ApiConnection api;
    final boolean      clientMode;            // True if DS Client event log.
    /** Used by service. */
    private String     sourceName       = "";
    /** Current help topic.*/
    private String helpTopic = HelpTopics.EVENT_LOG;
    /**
     * Set for the length of a search; while it is set, another search or excludeEvents returns at
     * once and selectionChanged only disables the select button.
     */
    boolean            querying         = false;

    /** Selected event. */
    public EventLogEntry      selectedEvent;


    public JButton    closeButton;
    private JButton    convertButton;
    private JButton    findButton;
    /**
     * Hidden by initComponents and never made visible in this class; callers that want a pick-one
     * dialog have to show it themselves.
     */
    public JButton    selectButton;
    private IconButton excludeButton;
    /**
     * When selected and not fixed, this toggle switches the lower bound off: buildQuery then
     * leaves query.fromTime null and the from fields are disabled.
     */
    DateToggle         fromDateToggle;
    /**
     * Switches between a date range and a count limit: checking it enables limitField and selects
     * both date toggles through updateEnabledState, so the date bounds drop out of the query
     * unless a toggle is fixed.
     */
    private JCheckBox  timeFilterBox;
    DateToggle         toDateToggle;
    private  JComboBox categoryCombo;
    private JComboBox sourceCombo;
    private JComboBox  typeCombo;
    private JScrollPane descriptionScroll;
    private JPanel     descriptionPanel;
    JTextPane          descriptionPane;
    private  JScrollPane tableScroll;
    JTable           eventTable;
    /**
     * Read together with the matching time fields by getFromDateTime and getToDateTime; after a
     * limited fetch, search may overwrite these fields with entry timestamps.
     */
    DateField          fromDateField;
    TimeField          fromTimeField;
    private JLabel     eventNoLabel;
    private JLabel     userLabel;
    private JLabel     categoryLabel;
    private JLabel     typeLabel;
    private JPanel     buttonPanel;
    private JPanel     filterPanel;
    private JLabel     idLabel;
    private NumberField limitField;
    private ToolBar   statusLabel;
    /**
     * Event number filter; plain digits are read as decimal and a leading 0x or 0X as hexadecimal,
     * and a double click on table column 4 copies that cell here.
     */
    TextField          eventNoField;
    private TextField  userField;
    DateField          toDateField;
    TimeField          toTimeField;

    /**
     * Client mode hides the id label and the convert button and switches the title and help topic;
     * otherwise the source combo is hidden, since it and the id label share the same cell in the
     * filter panel.
     */
    public EventLogDialog(Dialog parent, boolean bModal, ApiConnection conn,
                          boolean clientMode)
    {
        super(parent, true);
        this.api   = conn;
        this.clientMode = clientMode;
        initComponents();
        // The date fields exist only after initComponents has run, so the shared guard can be
        // attached only here.
        fromDateField.setBusyGuard(busyGuard);
        toDateField.setBusyGuard(busyGuard);

        if (clientMode)
        {
            idLabel.setVisible(false);
            setTitle(Messages.getMessage("eventlog.title.dsclient"));
            convertButton.setVisible(false);
            helpTopic = HelpTopics.DS_CLIENT_EVENT_LOG;
        }
        else
        {
            sourceCombo.setVisible(false);
        }
    }

    /**
     * Builds the dialog for one named source; sourceName is copied into each query later, and a
     * non-empty name disables the time filter box, the limit field and the id label.
     */
    public EventLogDialog(Dialog parent, boolean bModal, ApiConnection conn,
                          String handle, String serviceName)
    {
        super(parent, true);
        this.api   = conn;
        this.clientMode = false;
        sourceName = serviceName;
        initComponents();
        sourceCombo.setVisible(false);

        fromDateField.setBusyGuard(busyGuard);
        toDateField.setBusyGuard(busyGuard);

        if (serviceName.compareTo("") != 0)
        {
            timeFilterBox.setEnabled(false);
            limitField.setEnabled(false);
            idLabel.setEnabled(false);
        }
        // Replaces the default title set by initComponents with the localized self-healing prefix,
        // " - " and the handle.
        setTitle(Messages.getMessage("eventlog.title.selfhealing") + " - " +
                 handle);
    }

    /**
     * Plain server event log with no source name: the source combo is hidden and the id label
     * stays visible.
     */
    public EventLogDialog(Frame parent, boolean bModal, ApiConnection conn)
    {
        super(parent, true);
        this.api   = conn;
        this.clientMode = false;
        initComponents();
        sourceCombo.setVisible(false);


        fromDateField.setBusyGuard(busyGuard);
        toDateField.setBusyGuard(busyGuard);
    }

    /**
     * @see ds.util.windows.BaseDialog#getHelpTopic
     */
    @Override
    public final String getHelpTopic() {
        // Client mode swaps in the client help topic in its constructor; the other constructors
        // keep the event log topic.
        return  helpTopic;
    }

    /**
     * Creates and lays out every widget, fills both combos, sizes the table columns and the
     * dialog, and wires all listeners; it reads the server info from api, so api has to be set
     * before it is called.
     */
    private void initComponents()
    {
        // The glass pane covers the dialog while search or excludeEvents runs and is hidden again
        // in their finally blocks.
        setGlassPane(waitGlassPane);
        waitGlassPane.setVisible(false);
        this.setTitle(Messages.getMessage("eventlog.title"));
        setModal(true);
        // Closing from the window frame hides and disposes directly, without going through close
        // and its busy guard.
        this.addWindowListener(new java.awt.event.WindowAdapter()
        {
            @Override
            public void windowClosing(WindowEvent e)
            {
                setVisible(false);
                dispose();
            }
        });

        getContentPane().setLayout(new GridBagLayout());
        tableScroll = new JScrollPane();
        eventTable  = new JTable();
        eventTable.setBackground(new Color(254, 255, 255));
        // The table shows the sorting wrapper, not the entry model, so view rows and model rows
        // can differ.
        eventTable.setModel(sortModel);
        // With auto-resize off, the widths set below stay as set and the scroll pane scrolls
        // sideways when the columns are wider than the view.
        eventTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        eventTable.addMouseListener(new java.awt.event.MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent e)
            {
                // Double-click in the event number column copies it to the filter field.
                if (e.getClickCount() == 2 && eventTable.getSelectedRow() >= 0 &&
                        eventTable.getSelectedColumn() == 4)
                {
                    // The view row is converted to a model row before reading, so the copied
                    // number matches the clicked entry even after sorting.
                    eventNoField.setText(eventTableModel.getValueAt(
                            sortModel.toModelRow(eventTable.getSelectedRow()), 4).toString());
                }
            }
        });

        tableScroll.setViewportView(eventTable);
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        // Only the table gets weights, so all extra window space goes to it while the other rows
        // keep their preferred heights.
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0D;
        gridBagConstraints.weighty = 1.0D;
        // Content rows are the table at 0, the description at 1, the filter panel at 2 and the
        // buttons at 3.
        getContentPane().add(tableScroll, gridBagConstraints);

        descriptionPanel  = new JPanel();
        descriptionPanel.setBorder(BorderFactory.createTitledBorder(Messages.getMessage("common.description")));
        descriptionPanel.setLayout(new BoxLayout(descriptionPanel,
                BoxLayout.LINE_AXIS));

        descriptionScroll = new JScrollPane();

        descriptionPane = new JTextPane();
        descriptionPane.setBackground(new java.awt.Color(204, 204, 204));
        descriptionPane.setEditable(false);
        descriptionPane.setMargin(new Insets(0, 3, 0, 3));
        descriptionScroll.setViewportView(descriptionPane);
        descriptionPanel.add(descriptionScroll);
        gridBagConstraints = new GridBagConstraints();
       gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        getContentPane().add(descriptionPanel, gridBagConstraints);
        buttonPanel = new JPanel();
        buttonPanel.setLayout(new GridBagLayout());

        findButton = new IconButton();
        findButton.setIcon(Icons.FIND);
        findButton.setText(Messages.getMessage("button.find"));
        findButton.setMargin(new Insets(0, 2, 0, 2));
        findButton.addActionListener(new java.awt.event.ActionListener()
        {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                search();
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx  = 2;
        gridBagConstraints.gridy  = 0;
        gridBagConstraints.insets = new java.awt.Insets(0, 6, 0, 6);
        buttonPanel.add(findButton, gridBagConstraints);

        closeButton = new IconButton();
        closeButton.setIcon(Icons.CLOSE);
        closeButton.setText(Messages.getMessage("button.close"));
        closeButton.setMargin(new Insets(0, 2, 0, 2));
        closeButton.addActionListener(new java.awt.event.ActionListener()
        {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                close();
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx  = 5;
        gridBagConstraints.gridy  = 0;
        gridBagConstraints.insets = new java.awt.Insets(0, 6, 0, 6);
        buttonPanel.add(closeButton, gridBagConstraints);

        convertButton = new IconButton();
        convertButton.setIcon(Icons.CONVERT);
        convertButton.setText(Messages.getMessage("eventlog.convert"));
        convertButton.setMargin(new Insets(0, 2, 0, 2));
        convertButton.addActionListener(new java.awt.event.ActionListener()
        {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                convertCRFile();
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx  = 3;
        gridBagConstraints.gridy  = 0;
        gridBagConstraints.insets = new java.awt.Insets(0, 6, 0, 6);
        buttonPanel.add(convertButton, gridBagConstraints);

        // The status bar sits in column 0 with weightx 1, so it takes all spare width and pushes
        // the find, convert, select and close buttons in columns 2 to 5 to the right.
        statusLabel = new ToolBar();
        gridBagConstraints        = new GridBagConstraints();
        gridBagConstraints.gridx  = 0;
        gridBagConstraints.gridy  = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx =1.0;
        buttonPanel.add(statusLabel, gridBagConstraints);

        selectButton = new IconButton();
        selectButton.setIcon(Icons.SELECT);
        selectButton.setText(Messages.getMessage("button.select"));
        selectButton.setMargin(new Insets(0, 2, 0, 2));
        selectButton.addActionListener(new java.awt.event.ActionListener()
        {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                select();
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(0, 6, 0, 6);
        buttonPanel.add(selectButton, gridBagConstraints);
        gridBagConstraints       = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill  = GridBagConstraints.HORIZONTAL;
        getContentPane().add(buttonPanel, gridBagConstraints);

        filterPanel = new JPanel();
        filterPanel.setBorder(BorderFactory.createTitledBorder(Messages.getMessage("select.by")));
        filterPanel.setLayout(new GridBagLayout());
        // The id label and the source combo are both placed at gridx 5, gridy 1, spanning two
        // columns; the constructors hide one of them so that only one fills that cell.
        idLabel = new JLabel();
        idLabel.setDisplayedMnemonic('i');
        idLabel.setText(Messages.getMessage("eventlog.id"));
        gridBagConstraints           = new GridBagConstraints();
        gridBagConstraints.gridx     = 5;
        gridBagConstraints.gridy     = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor    = GridBagConstraints.WEST;
        gridBagConstraints.insets    = new Insets(3, 0, 3, 1);
        filterPanel.add(idLabel, gridBagConstraints);
        userField = new TextField();
        userLabel = new JLabel();
        userLabel.setLabelFor(userField);
        userLabel.setText(Messages.getMessage("eventlog.user"));
        gridBagConstraints        = new GridBagConstraints();
        gridBagConstraints.gridx  = 5;
        gridBagConstraints.gridy  = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 0, 3, 0);
        filterPanel.add(userLabel, gridBagConstraints);
        categoryCombo = new JComboBox();
        categoryLabel = new JLabel();
        categoryLabel.setLabelFor(categoryCombo);
        categoryLabel.setText(Messages.getMessage("eventlog.category"));
        gridBagConstraints        = new GridBagConstraints();
        gridBagConstraints.gridx  = 3;
        gridBagConstraints.gridy  = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        filterPanel.add(categoryLabel, gridBagConstraints);

        typeCombo = new JComboBox();
        typeLabel = new JLabel();
        typeLabel.setLabelFor(typeCombo);
        typeLabel.setText(Messages.getMessage("eventlog.type"));
        gridBagConstraints        = new GridBagConstraints();
        gridBagConstraints.gridx  = 3;
        gridBagConstraints.gridy  = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        filterPanel.add(typeLabel, gridBagConstraints);

        gridBagConstraints        = new GridBagConstraints();
        gridBagConstraints.gridx  = 4;
        gridBagConstraints.gridy  = 0;
        gridBagConstraints.fill   = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 0, 3, 3);
        filterPanel.add(typeCombo, gridBagConstraints);
        // User names longer than 20 characters cannot be typed.
        userField.setMaxLength(20);
        gridBagConstraints           = new GridBagConstraints();
        gridBagConstraints.gridx     = 6;
        gridBagConstraints.gridy     = 0;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill  = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets    = new Insets(3, 3, 3, 3);
        filterPanel.add(userField, gridBagConstraints);
        gridBagConstraints        = new GridBagConstraints();
        gridBagConstraints.gridx  = 4;
        gridBagConstraints.gridy  = 1;
        gridBagConstraints.fill   = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 0, 3, 3);
        filterPanel.add(categoryCombo, gridBagConstraints);
        // Starts disabled; updateEnabledState and setCriteria are where it is enabled again.
        limitField = new NumberField();
        limitField.setFieldColumns(10);
        limitField.setEnabled(false);
        limitField.setMaxValue(10);
        gridBagConstraints        = new GridBagConstraints();
        gridBagConstraints.gridx  = 8;
        gridBagConstraints.gridy  = 1;
        gridBagConstraints.insets = new Insets(3, 0, 3, 3);
        filterPanel.add(limitField, gridBagConstraints);
        fromDateField = new DateField();
        fromDateField.setOwner(this);
        gridBagConstraints        = new GridBagConstraints();
        gridBagConstraints.gridx  = 1;
        gridBagConstraints.gridy  = 0;
        gridBagConstraints.insets = new Insets(3, 0, 3, 0);
        filterPanel.add(fromDateField, gridBagConstraints);
        fromTimeField             = new TimeField();
        gridBagConstraints        = new GridBagConstraints();
        gridBagConstraints.gridx  = 2;
        gridBagConstraints.gridy  = 0;
        gridBagConstraints.insets = new Insets(3, 0, 3, 0);
        filterPanel.add(fromTimeField, gridBagConstraints);
        toDateField = new DateField();
        toDateField.setOwner(this);
        gridBagConstraints        = new GridBagConstraints();
        gridBagConstraints.gridx  = 1;
        gridBagConstraints.gridy  = 1;
        gridBagConstraints.insets = new Insets(3, 0, 3, 0);
        filterPanel.add(toDateField, gridBagConstraints);

        toTimeField = new TimeField();
        // The value set here is replaced by the end-of-day time built from a Calendar near the end
        // of this method.
        toTimeField.setValue(new Date(104399000));
        gridBagConstraints        = new GridBagConstraints();
        gridBagConstraints.gridx  = 2;
        gridBagConstraints.gridy  = 1;
        gridBagConstraints.insets = new Insets(3, 0, 3, 0);
        filterPanel.add(toTimeField, gridBagConstraints);

        timeFilterBox = new JCheckBox();
        timeFilterBox.setHorizontalAlignment(SwingConstants.RIGHT);

        timeFilterBox.addActionListener(new java.awt.event.ActionListener()
        {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                updateEnabledState();
            }
        });

        gridBagConstraints        = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx  = 7;
        gridBagConstraints.gridy  = 1;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        filterPanel.add(timeFilterBox, gridBagConstraints);
        sourceCombo = new JComboBox();
        gridBagConstraints           = new GridBagConstraints();
        gridBagConstraints.gridx     = 5;
        gridBagConstraints.gridy     = 1;
        gridBagConstraints.gridwidth = 2;
        filterPanel.add(sourceCombo, gridBagConstraints);
        eventNoField = new TextField();
        eventNoLabel = new JLabel();
        eventNoLabel.setDisplayedMnemonic('e');
        eventNoLabel.setLabelFor(eventNoField);
        eventNoLabel.setText(Messages.getMessage("eventlog.eventno"));
        gridBagConstraints        = new GridBagConstraints();
        gridBagConstraints.gridx  = 9;
        gridBagConstraints.gridy  = 0;
        gridBagConstraints.insets = new Insets(3, 0, 3, 3);
        filterPanel.add(eventNoLabel, gridBagConstraints);
        eventNoField.setColumns(8);
        eventNoField.setHorizontalAlignment(SwingConstants.RIGHT);
        gridBagConstraints        = new GridBagConstraints();
        gridBagConstraints.gridx  = 10;
        gridBagConstraints.gridy  = 0;
        gridBagConstraints.insets = new Insets(0, 0, 0, 3);
        filterPanel.add(eventNoField, gridBagConstraints);

        excludeButton = new IconButton();
        excludeButton.setIcon(Icons.EXCLUDE);
        excludeButton.setText(Messages.getMessage("eventlog.exclude"));
        excludeButton.setMargin(new Insets(2, 2, 2, 2));
        excludeButton.addActionListener(new java.awt.event.ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                excludeEvents();
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 9;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        filterPanel.add(excludeButton, gridBagConstraints);

        // Starts unselected, so both date bounds take part in queries until the time filter box is
        // checked or the user clicks a toggle.
        fromDateToggle = new DateToggle();
        fromDateToggle.setSelected(false);
        fromDateToggle.setControl(fromDateField);

        // The toggle labels come straight from the OperatorMsg bundle rather than through
        // Messages; a missing key makes getString throw MissingResourceException out of the
        // constructor.
        ResourceBundle bundle = ResourceBundle.getBundle("ds/errmsg/OperatorMsg");
        fromDateToggle.setLabel(bundle.getString("eventlog.from"));

        fromDateToggle.addActionListener(new java.awt.event.ActionListener()
        {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                updateFromFields();
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        filterPanel.add(fromDateToggle, gridBagConstraints);
        // Mirrors the from toggle for the upper bound, with updateToFields as its click handler.
        toDateToggle = new DateToggle();
        toDateToggle.setSelected(false);
        toDateToggle.setControl(toDateField);
        toDateToggle.setLabel(bundle.getString("eventlog.to"));
        toDateToggle.addActionListener(new java.awt.event.ActionListener()
        {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                updateToFields();
            }
        });

        gridBagConstraints        = new GridBagConstraints();
        gridBagConstraints.gridx  = 0;
        gridBagConstraints.gridy  = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        filterPanel.add(toDateToggle, gridBagConstraints);
        gridBagConstraints       = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill  = GridBagConstraints.HORIZONTAL;
        getContentPane().add(filterPanel, gridBagConstraints);

        // With select hidden, a plain event log offers find, convert and close.
        selectButton.setVisible(false);

        // Defaults the from time to 00:00:00 and the to time to 23:59:59; only the time fields get
        // these values, and the date fields keep their own.
        Calendar calendar = Calendar.getInstance();

        calendar.set(2001, 1, 1, 0, 0, 0);
        fromTimeField.setValue(calendar.getTime());

        calendar.set(2001, 1, 1, 23, 59, 59);
        toTimeField.setValue(calendar.getTime());

        // Shown here in every mode; client mode hides it again in its constructor after this
        // method returns.
        idLabel.setVisible(true);

        configureDateField(fromDateField);
        configureDateField(toDateField);

        // Each ComboItem pairs a localized label with a numeric code that buildQuery casts to int
        // and sends as query.category; the "all" entry carries 65535, and the list is in display
        // order, not code order.
        categoryCombo.addItem(new ComboItem(
                         Messages.getMessage("common.all"),
                                                  65535L));
        categoryCombo.addItem(new ComboItem(
                         Messages.getMessage("eventlog.category.application"),
                                                  1L));
        categoryCombo.addItem(new ComboItem(
                         Messages.getMessage("eventlog.category.database"),
                                                  4L));
        categoryCombo.addItem(new ComboItem(
                         Messages.getMessage("eventlog.category.exception"),
                                                  5L));
        categoryCombo.addItem(new ComboItem(
                         Messages.getMessage("eventlog.category.io"),
                                                  6L));
        categoryCombo.addItem(new ComboItem(
                         Messages.getMessage("eventlog.category.message"),
                                                  3L));

        categoryCombo.addItem(new ComboItem(
                                Messages.getMessage("eventlog.category.ora"),
                                                  11L));
        categoryCombo.addItem(new ComboItem(
                               Messages.getMessage("eventlog.category.rman"),
                                                  12L));

        categoryCombo.addItem(new ComboItem(
                               Messages.getMessage("eventlog.category.security"),
                                             8L));
        categoryCombo.addItem(new ComboItem(
                             Messages.getMessage("eventlog.category.socket"),
                               2L));
        categoryCombo.addItem(new ComboItem(
                               Messages.getMessage("eventlog.category.system"),
                                                  7L));
        categoryCombo.addItem(new ComboItem(
                               Messages.getMessage("eventlog.category.unknown"),
                                                  0L));
        categoryCombo.addItem(new ComboItem(
                           Messages.getMessage("eventlog.category.xmlparsing"),
                                               14L));

        // Type codes reach query.type the same way; the "all" item is added first, so it is the
        // selection until the user picks another.
        typeCombo.addItem(new ComboItem(
                                Messages.getMessage("common.all"),
                                                  65535L));
        typeCombo.addItem(new ComboItem(
                         Messages.getMessage("common.information"),
                                                  0L));
        typeCombo.addItem(new ComboItem(
                                Messages.getMessage("common.warning"),
                                                  1L));
        typeCombo.addItem(new ComboItem(
                                Messages.getMessage("common.error"),
                                                  2L));

        // Column 0 has equal minimum and maximum widths of 16, so it cannot be resized; the other
        // columns may grow up to 3000.
        final int[] minWidths =
        {
            16, 16, 16, 16, 16, 16, 16, 16
        };
        final int[] maxWidths =
        {
            16, 3000, 3000, 3000, 3000, 3000, 3000, 3000
        };
        // These defaults are used as they stand for any column whose measurement below fails or is
        // skipped.
        final int[] preferredWidths =
        {
            16, 160, 130, 100, 100, 80, 110, 400
        };

// Calculate preferred column width from the default renderer of type String.

        try
        {
            // Measures sample texts with the table's default String renderer so the widths follow
            // the current font; if that renderer is not a JLabel the cast throws, the empty catch
            // swallows it and the defaults stay.
            JLabel label = (JLabel) eventTable.getDefaultRenderer(String.class);

            int    width = 0;

            if (label != null)
            {
                DateFormat format = DateFormats.getFormat(DateFormat.SHORT,
                                                          DateFormat.MEDIUM);

                calendar = Calendar.getInstance();
                // A late-evening date with two-digit day, month and hour gives a long formatted
                // date and time for column 1, which gets 15 pixels of room instead of the 5 used
                // for the other columns.
                calendar.set(2000, 11, 30, 22, 59, 59);
                label.setText(format.format(calendar.getTime()));
                width   = label.getPreferredSize().width;

                // A zero width means nothing was measured, so the default is kept.
                if (width != 0)
                {
                    preferredWidths[1] = width + 15;
                }

                // Each later sample sets one column: 16 letters for column 2, a category word for
                // 3, a ten-character hex value for 4, a grouped nine-digit number for 5 and a
                // dotted quad for 6; column 7 keeps its default of 400.
                label.setText("AAAAAAAAAAAAAAAA");
                width   = label.getPreferredSize().width;

                if (width != 0)
                {
                    preferredWidths[2] = width + 5;
                }

                label.setText("Application");
                width   = label.getPreferredSize().width;

                if (width != 0)
                {
                    preferredWidths[3] = width + 5;
                }

                label.setText("0X23456789");
                width   = label.getPreferredSize().width;

                if (width != 0)
                {
                    preferredWidths[4] = width + 5;
                }

                label.setText("999,999,999");
                width   = label.getPreferredSize().width;

                if (width != 0)
                {
                    preferredWidths[5] = width + 5;
                }

                label.setText("255.255.255.255");
                width   = label.getPreferredSize().width;

                if (width != 0)
                {
                    preferredWidths[6] = width + 5;
                }

                FindService.setColumnWidths(eventTable, preferredWidths);
            }
        }
        catch (Exception e)
        {
        }                         // Ok.

        // Sets maximum, minimum and preferred width on the first eight columns; the table model
        // must have at least eight columns or getColumn throws.
        for (int col = 0; col < 8; col++)
        {
            TableColumn column = eventTable.getColumnModel().getColumn(col);

            column.setMaxWidth(maxWidths[col]);
            column.setMinWidth(minWidths[col]);
            column.setPreferredWidth(preferredWidths[col]);
        }

        // Single selection keeps the lead index read in selectionChanged equal to the one selected
        // row.
        eventTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        eventTable.setDefaultRenderer(Number.class, new LongCellRenderer());

        ListSelectionModel rowSM = eventTable.getSelectionModel();

        rowSM.addListSelectionListener(new ListSelectionListener()
            {
                @Override
                public void valueChanged(ListSelectionEvent e)
                {
                    selectionChanged();
                }
            });

        sortModel.installHeaderListener(eventTable);

        String title = Messages.getMessage("eventlog.title");
        // The server's MachineName entry, wrapped in parentheses, is passed with the title and the
        // default file name events.txt to FindService.setupExport.
        String host  =
                "(" +
                ((String) api.getServerInfo().get(
                        "MachineName")) +
                ")";

        FindService.setupExport(this, eventTable, "events.txt", title, host);

        // Index 0 (eventlog.sysid) is selected by default; buildQuery checks for index 0 when it
        // encodes the limit in client mode.
        sourceCombo.addItem(Messages.getMessage("eventlog.sysid"));
        sourceCombo.addItem(Messages.getMessage("eventlog.clnid"));
        sourceCombo.setSelectedIndex(0);

        // Fixes the table at 250 and the description at 100 pixels of preferred height before
        // pack, keeping their widths.
        Dimension tableSize = tableScroll.getPreferredSize();

        tableSize.height = 250;
        tableScroll.setPreferredSize(tableSize);

        Dimension descSize = descriptionPanel.getPreferredSize();

        descSize.height = 100;
        descriptionPanel.setPreferredSize(descSize);

        pack();
        // The packed size becomes the minimum, so the dialog cannot be shrunk below its initial
        // layout.
        setMinimumSize(getPreferredSize());

        // Equalize button widths.
        JButton[] b = new JButton[3];

        // Only close, find and convert are equalized; select keeps its own width.
        b[0] = closeButton;
        b[1] = findButton;
        b[2] = convertButton;
        ds.util.WindowUtils.equalizeWidths(b);
    }

    /**
     * Same as setCriteria, for a detail given by its start and end time.
     */
    public final void setDetail(final ActivityDetail detail)
    {
        // Overwrites fromDate and toDate on the caller's detail object, so the caller sees them
        // changed after this returns.
        detail.fromDate = detail.startTime;
        detail.toDate = detail.endTime;
        setCriteria(detail);
    }

    /**
     * Fills dates, limit and, in client mode, the user from the detail and runs a search right
     * away; detail.fromDate and detail.toDate must be non-null.
     */
    public final void setCriteria(final ActivityDetail detail)
    {
        fromDateField.setValue(detail.fromDate);
        fromTimeField.setValue(detail.fromDate);

        Date toDate = detail.toDate;

        // A toDate of zero milliseconds counts as open-ended and becomes today at 23:59:59 in the
        // default time zone.
        if (toDate.getTime() == 0)
        {
            Calendar cal = Calendar.getInstance();

            cal.set(Calendar.HOUR_OF_DAY, 23);
            cal.set(Calendar.MINUTE, 59);
            cal.set(Calendar.SECOND, 59);
            toDate = cal.getTime();
        }

        toDateField.setValue(toDate);
        toTimeField.setValue(toDate);

        // Checking the box and then calling updateEnabledState selects both date toggles, so
        // unless a toggle is fixed the query uses the limit and the dates set above only show the
        // range.
        timeFilterBox.setSelected(true);

        // With a source name set, the limit field stays disabled, but its value is still set here
        // and still sent, because buildQuery reads it whenever the box is checked.
        if (sourceName.compareToIgnoreCase("") == 0)
        {
            limitField.setEnabled(true);
        }

        limitField.setValue(detail.limit);

        if (clientMode)
        {
            userField.setText(detail.user);
        }

        updateEnabledState();
        search();
    }

    /**
     * Takes the calendar date from the date field and the hour, minute and second from the time
     * field, then adds the time value's day of year minus one as extra days; a time value on 1
     * January adds nothing, one on 3 January adds two days. If a field has no value the call
     * throws, and buildQuery shows that in a message.
     */
    private Date getFromDateTime()
    {
        Calendar cal = Calendar.getInstance();

        cal.setTime(fromDateField.getValue());

        Calendar calTime = ds.util.WindowUtils.toCalendar(fromTimeField.getValue());

        cal.set(Calendar.HOUR_OF_DAY, calTime.get(Calendar.HOUR_OF_DAY));
        cal.set(Calendar.MINUTE, calTime.get(Calendar.MINUTE));
        cal.set(Calendar.SECOND, calTime.get(Calendar.SECOND));
        cal.add(Calendar.DAY_OF_YEAR, calTime.get(Calendar.DAY_OF_YEAR) - 1);

        return cal.getTime();
    }

    /**
     * Same steps as getFromDateTime for the upper bound; search also calls both after a fetch to
     * compare entry timestamps with the bounds.
     */
    private Date getToDateTime()
    {
        Calendar cal = Calendar.getInstance();

        cal.setTime(toDateField.getValue());

        Calendar calTime = ds.util.WindowUtils.toCalendar(toTimeField.getValue());

        cal.set(Calendar.HOUR_OF_DAY, calTime.get(Calendar.HOUR_OF_DAY));
        cal.set(Calendar.MINUTE, calTime.get(Calendar.MINUTE));
        cal.set(Calendar.SECOND, calTime.get(Calendar.SECOND));
        cal.add(Calendar.DAY_OF_YEAR, calTime.get(Calendar.DAY_OF_YEAR) - 1);

        return cal.getTime();
    }

    /**
     * Returns null whenever validation fails or the user declines, after the reason has been
     * shown, and callers then skip the request; the order is date validation, date order, range
     * confirmation, clearing the description, then building times and filters.
     */
    EventQuery buildQuery()
    {
        try
        {
            // A selected toggle switches its bound off unless the toggle is fixed, so "on" here
            // means the bound is sent.
            boolean fromDateOn = !fromDateToggle.isSelected() ||
                                   fromDateToggle.isFixed();

            boolean toDateOn = !toDateToggle.isSelected() ||
                                 toDateToggle.isFixed();

            // validate gets the dialog and a prompt text; a false result ends the method with no
            // query.
            if (fromDateOn &&
                    !fromDateField.validate(this,
                                 Messages.getMessage("common.enter.fromdate")))
            {
                return null;
            }

            if (toDateOn &&
                    !toDateField.validate(this,
                               Messages.getMessage("common.enter.todate")))
            {
                return null;
            }

            // This first check compares the date fields only; the full date-and-time check comes
            // after both times are built.
            if (fromDateOn && toDateOn &&
                    fromDateField.getValue().after(toDateField.getValue()))
            {
                Dialogs.showMessage(this,
                           Messages.getMessage("common.warning.todate.cannot.before.fromdate"));

                return null;
            }

            // A false answer from confirmRange aborts before any part of the query is built.
            if (!ds.util.WindowUtils.confirmRange(this))
            {
                return null;
            }

            // Cleared on every call that passes validation, including the calls from
            // excludeEvents, which do not refill the table.
            descriptionPane.setText("");

            EventQuery query = new EventQuery();

            if (fromDateOn)
            {
                try
                {
                    query.fromTime = getFromDateTime();
                }
                catch (Exception e)
                {
                    Dialogs.showMessage(this, e.getMessage());
                    fromTimeField.requestFocus();

                    return null;
                }
            }

            if (toDateOn)
            {
                try
                {
                    query.toTime = getToDateTime();
                }
                catch (Exception e)
                {
                    Dialogs.showMessage(this, e.getMessage());
                    toTimeField.requestFocus();

                    return null;
                }

                // Checked only when both bounds are on, since query.fromTime stays null when the
                // lower bound is off.
                if ((query.fromTime != null) &&
                        (query.fromTime.after(query.toTime)))
                {
                    Dialogs.showMessage(this,
                               Messages.getMessage("common.warning.totime.cannot.before.fromtime"));
                    toTimeField.requestFocus();

                    return null;
                }
            }

            // Reads the selected item by index; the cast to int keeps the low 32 bits of the long
            // code, which is enough for every code listed in initComponents.
            ComboItem item = (ComboItem) categoryCombo.getItemAt(categoryCombo.
                                 getSelectedIndex());

            query.category = (int) item.getValue();

            item           = (ComboItem) typeCombo.getItemAt(typeCombo.
                                 getSelectedIndex());
            query.type     = (int) item.getValue();
            query.user     = userField.getText();

            // Without the box the limit is -1; with it, the field's value is sent as it is.
            if (timeFilterBox.isSelected())
            {
                query.limit = limitField.getValue();
            }
            else
            {
                query.limit = -1L;
            }

            // Stays 0 when the field is blank or does not parse; a parse failure is only logged,
            // so the query still runs without an event number.
            query.eventNo = 0L;

            try
            {
                // "0x1F" becomes 31 and "123" stays 123; letters in a decimal value, or a bare
                // "0x", make parsing fail.
                if (eventNoField.getText().trim().length() > 0)
                {
                    String s     = eventNoField.getText().trim();
                    int    radix = 10;

                    if ((s.indexOf("0x") == 0) || (s.indexOf("0X") == 0))
                    {
                        s     = s.substring(2);
                        radix = 16;
                    }

                    query.eventNo = Long.parseLong(s, radix);
                }
            }
            catch (Exception e)
            {
                ErrorLogger.log(e);
            }

            // In client mode with the first source selected, the limit is folded to -limit - 2, so
            // a limit of 0 or more stays negative and apart from the -1 used for no limit; a limit
            // of 5 is sent as -7, a limit of 0 as -2.
            if (clientMode && timeFilterBox.isSelected() &&
                    sourceCombo.getSelectedIndex() == 0)
            {
                query.limit = -query.limit - 2;
            }

            // Only a non-empty source name is copied; otherwise query.sourceName keeps the value a
            // new EventQuery starts with.
            if (sourceName.compareToIgnoreCase("") != 0)
            {
                query.sourceName = sourceName;
            }

            return query;
        }
        catch (Exception e)
        {
            // Any other exception is logged and the method returns null, which callers handle like
            // a failed validation.
            ErrorLogger.log(e);
        }

        return null;
    }

    /**
     * Runs one query round: build the query, count, optionally cap, fetch, then load the table; it
     * returns at once while another search is running.
     */
    final void search()
    {
        if (querying)
        {
            return;
        }

        waitGlassPane.setVisible(true);

        try
        {
            busyGuard.enter();

            try
            {
                // Set inside the guarded block, so the inner finally clears it again even when
                // buildQuery or a request throws.
                querying = true;

                EventQuery query = buildQuery();

                if (query != null)
                {
                    // Rebuilt on each search from selectedIds as comma-separated decimal ids, so
                    // ids 4 and 17 give "4,17"; once the text passes 3500 characters the loop
                    // stops and the remaining ids are not sent.
                    query.selectedIds = "";

                    for (int i = 0; i < selectedIds.size(); i++)
                    {
                        if (i > 0)
                        {
                            query.selectedIds = query.selectedIds + ",";
                        }

                        int nId = ((Long) selectedIds.get(i)).intValue();
                        String sId = Integer.toString(nId);

                        query.selectedIds = query.selectedIds + sId;

                        if (query.selectedIds.length() > 3500)
                        {
                            break;
                        }
                    }

                    // The count request runs first and query.count is read after it; the fetch
                    // then runs on the same query object.
                    if (clientMode)
                    {
                        api.execute(query, EventQuery.COUNT_CLIENT);
                    }
                    else
                    {
                        api.execute(query, EventQuery.COUNT_SERVER);
                    }

                    if (Dialogs.requiresConfirmation(query))
                    {
                        Dialogs.showNotices(EventLogDialog.this, query);
                    }

                    boolean bContinue = true;

                    // Above 2000 matching events the user chooses in TopEventDialog: result 1 caps
                    // the fetch at the chosen count through maxCount, result 2 cancels the fetch
                    // and leaves the table as it was, and any other result fetches without a cap.
                    if (query.count > 2000)
                    {
                        TopEventDialog dlg = new TopEventDialog(EventLogDialog.this,
                                                                true, query.count);

                        dlg.setLocation(ds.util.WindowUtils.centeredLocation(
                                                EventLogDialog.this, dlg));
                        addChildDialog(dlg);
                        dlg.show();
                        removeChildDialog(dlg);

                        switch (dlg.getResult())
                        {
                        case 1:
                            query.maxCount = dlg.getCount();

                            break;

                        case 2:
                            bContinue = false;

                            break;

                        default:

                            // continue - no change.
                        }
                    }

                    if (bContinue)
                    {
                        if (clientMode)
                        {
                            api.execute(query, EventQuery.FETCH_CLIENT);
                        }
                        else
                        {
                            api.execute(query, EventQuery.FETCH_SERVER);
                        }

                        if (Dialogs.requiresConfirmation(query))
                        {
                            Dialogs.showNotices(EventLogDialog.this, query);
                        }

                        // After a limited fetch the date fields are widened to the fetched span:
                        // if the last entry is older than the lower bound it becomes the from
                        // value, and if the first entry is newer than the upper bound it becomes
                        // the to value; errors here are ignored.
                        if (timeFilterBox.isSelected() && (query.entries != null) &&
                                (query.entries.size() > 0))
                        {
                            try
                            {
                                EventLogEntry entry =
                                        (EventLogEntry) query.entries.get(query.
                                                entries.size() -
                                         1);

                                if (entry.timestamp.before(getFromDateTime()))
                                {
                                    fromDateField.setValue(entry.timestamp);
                                    fromTimeField.setValue(entry.timestamp);
                                }

                                entry = (EventLogEntry) query.entries.get(0);

                                if (entry.timestamp.after(getToDateTime()))
                                {
                                    toDateField.setValue(entry.timestamp);
                                    toTimeField.setValue(entry.timestamp);
                                }
                            }
                            catch (Exception e2)
                            {
                            }
                        }

                        // Reached only when the fetch ran, so a cancelled or failed search keeps
                        // the previous rows.
                        eventTableModel.setEntries(query.entries);
                    }
                }
            }
            catch (Exception ex)
            {
                ErrorLogger.log(ex);
            }
            finally
            {
                // Hidden here and again in the outer finally, so the pane also disappears when the
                // guard throws before this block is entered.
                querying = false;
                waitGlassPane.setVisible(false);
            }
        }
        catch (CancelException e)
        {
            // A CancelException from the guard ends the search with no message and no request.
            return;
        }
        finally
        {
            busyGuard.exit();
            waitGlassPane.setVisible(false);
        }
    }

    /**
     * Drives both date toggles from the time filter box, then enables each date and time pair only
     * when its toggle is fixed or unselected, the same rule buildQuery uses to decide whether a
     * bound is sent.
     */
    final void updateEnabledState()
    {
        boolean b = timeFilterBox.isSelected();

        limitField.setEnabled(b);
        fromDateToggle.setSelected(b);
        toDateToggle.setSelected(b);
        fromDateField.setEnabled(fromDateToggle.isFixed() ||
                                 !fromDateToggle.isSelected());
        fromTimeField.setEnabled(fromDateToggle.isFixed() ||
                                 !fromDateToggle.isSelected());
        toDateField.setEnabled(toDateToggle.isFixed() ||
                               !toDateToggle.isSelected());
        toTimeField.setEnabled(toDateToggle.isFixed() ||
                               !toDateToggle.isSelected());
    }

    /**
     * Applies the updateEnabledState rule to the from pair alone when the user clicks the from
     * toggle.
     */
    private void updateFromFields()
    {
        fromDateField.setEnabled(fromDateToggle.isFixed() ||
                                 !fromDateToggle.isSelected());
        fromTimeField.setEnabled(fromDateToggle.isFixed() ||
                                 !fromDateToggle.isSelected());
    }

    /**
     * Applies the updateEnabledState rule to the to pair alone when the user clicks the to toggle.
     */
    private void updateToFields()
    {
        toDateField.setEnabled(toDateToggle.isFixed() ||
                               !toDateToggle.isSelected());
        toTimeField.setEnabled(toDateToggle.isFixed() ||
                               !toDateToggle.isSelected());
    }

    /**
     * Shows the description of the lead selected row and enables the select button only when that
     * row exists; during a search the button is disabled and the description is left unchanged.
     */
    private void selectionChanged()
    {
        if (querying)
        {
            selectButton.setEnabled(false);

            return;
        }

        int     row    = eventTable.getSelectionModel().getLeadSelectionIndex();
        boolean enable = false;

        if (row < 0)
        {
            descriptionPane.setText("");
        }
        else if (row < eventTableModel.getRowCount())
        {
            // The row is a view index; it is bounded by the model's row count and converted with
            // toModelRow before the entry is read.
            descriptionPane.setText(eventTableModel.getEntry(
                    sortModel.toModelRow(row)).description);
            descriptionPane.repaint();
            enable = true;
        }

        selectButton.setEnabled(enable);
    }

    /**
     * Runs under the busy guard, so a close attempt that the guard refuses leaves the dialog open.
     */
    private void close()
    {
        try
        {
            busyGuard.enter();
            setVisible(false);
            dispose();
        }
        catch (CancelException e)
        {
            return;
        }
        finally
        {
            busyGuard.exit();
        }
    }

    /**
     * Opens the convert dialog, prefilled with the first path found in the selected entry's
     * description; with no selection or no match it opens without a prefilled path.
     */
    private void convertCRFile()
    {
        ConvertDialog dlg = new ConvertDialog(this, true, api);

        if (eventTable.getSelectedRow() >= 0)
        {
            int    selectedRow = eventTable.getSelectedRow();
            int    index       = sortModel.toModelRow(selectedRow);
            String description = eventTableModel.getEntry(index).description;

            Matcher matcher = addressPattern.matcher(description);

            if (matcher.find())
            {
                // Only the first match is used, and refresh runs only after a path has been put in
                // the field.
                String path = matcher.group(1);

                dlg.pathField.setText(path);
                dlg.refresh();
            }
        }

        dlg.setLocationRelativeTo(this);
        addChildDialog(dlg);
        dlg.show();
        removeChildDialog(dlg);
    }

    /**
     * Records the selected entry and closes with result 1; with no selected row nothing happens
     * and the dialog stays open.
     */
    private void select()
    {
        int selectedRow = eventTable.getSelectedRow();

        if (selectedRow >= 0)
        {
            int index = sortModel.toModelRow(selectedRow);

            selectedEvent = eventTableModel.getEntry(index);
            // The inherited result is set to 1 here, and selectedEvent is written just before it,
            // so a caller can read both once the dialog has closed.
            result = 1;
            setVisible(false);
            dispose();
        }
    }

    /**
     * Builds a query from the current filters and hands it, the current id list, the connection
     * and the mode to ExcludeEventsDialog; it does not search again, so new ids take effect from
     * the next search.
     */
    private void excludeEvents()
    {
        if (querying)
        {
            return;
        }

        waitGlassPane.setVisible(true);

        try
        {
            busyGuard.enter();

            // buildQuery runs its checks and prompts here as it does for a search, and it clears
            // the description pane.
            EventQuery query = buildQuery();

            if (query != null)
            {
                ExcludeEventsDialog dlg = new ExcludeEventsDialog(this, true,
                        selectedIds, api, query, clientMode);

                dlg.setLocation(ds.util.WindowUtils.centeredLocation(this, dlg));
                addChildDialog(dlg);
                dlg.show();
                removeChildDialog(dlg);

                // Only close status 1 replaces the list; any other status keeps the previous ids.
                if (dlg.closeStatus == 1)
                {
                    selectedIds = dlg.excludeList.getIds();
                }
            }
        }
        catch (CancelException e)
        {
            return;
        }
        finally
        {
            // Exits the guard and hides the pane on every way out, including a refused guard and a
            // null query.
            busyGuard.exit();
            waitGlassPane.setVisible(false);
        }
    }

}
