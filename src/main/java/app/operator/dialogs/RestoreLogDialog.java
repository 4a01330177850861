/*
 * Shows a modal dialog for searching a server's restore log and listing the matching events in a
 * sortable table. The user picks a date and time range, a customer account or client number, a
 * restore type and optionally a backup set id. Find turns these into a BackupSetQuery, asks the
 * connection for a count first, offers to cap large results, then fetches rows into the table
 * model. The sorter wraps that model, so every read from a selected view row goes through
 * toModelRow first. Selecting a row shows its activity and description in the lower pane, and the
 * button handlers wrap their work in the shared BusyGuard and glass pane.
 */
package app.operator.dialogs;

import ds.api.BackupSetQuery;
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
import ds.operator.dialogs.filter.FilterDialog;
import ds.operator.tables.DoubleCellRenderer;
import ds.operator.tables.LongCellRenderer;
import ds.operator.tables.RestoreLogTableModel;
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
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;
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

public final class RestoreLogDialog extends BaseDialog {

	/**
	 * Maps each restore type code sent in the query to its localized label. The TreeMap iterates
	 * codes in ascending order, which decides which code survives if two labels resolve to the
	 * same text (see populateRestoreTypes).
	 */
	public static final Map restoreTypes = new TreeMap();

	static {
		restoreTypes.put(0, new String(Messages.get("table.restorelog.all")));
		restoreTypes.put(1, Messages.get("table.restorelog.client"));
		restoreTypes.put(1001, Messages.get("table.restorelog.disctape"));
		restoreTypes.put(9, Messages.get("table.restorelog.operator"));
		restoreTypes.put(7, Messages.get("table.restorelog.noc"));
	}

	/**
	 * Shared by the date fields and every button handler. Each handler calls begin before its work
	 * and end in a finally block, and a CancelException raised inside is swallowed so the handler
	 * simply does nothing.
	 */
	final BusyGuard waitState = new BusyGuard();
	/**
	 * Packed size of the dialog, recorded at the end of construction. The resize listener ignores
	 * events while it is still null.
	 */
	Dimension minimumSize;
	final RestoreLogTableModel tableModel = new RestoreLogTableModel();
	/**
	 * This wrapper, not tableModel, is the model installed on logTable, so view row indexes must
	 * be mapped with toModelRow before reading tableModel.
	 */
	final SortableTableModel sorter = new SortableTableModel(tableModel);
	final ApiConnection apiConnection;
	final GlassPane glassPane = new GlassPane();
	private boolean initialized = false;
	private boolean ready = false;

	/**
	 * Builds the components and packs once so every panel has a real size. It then uses those
	 * packed sizes to fix the panel bounds and the dialog's minimum size, which is why these steps
	 * must come after pack.
	 */
	public RestoreLogDialog(Frame parent, boolean modal, ApiConnection connection) {
		super(parent, true);
		apiConnection = connection;
		initComponents();

		pack();

		// Only the time part of these formatted values is used. They set the default range to
		// 00:00:00 through 23:59:59, replacing the "24:00:00" that initComponents puts on toTime.
		Calendar endTime = Calendar.getInstance();
		endTime.set(2001, 1, 1, 0, 0, 0);
		fromTime.setTime(new SimpleDateFormat("HH:mm:ss").format(endTime.getTime()));
		endTime.set(2001, 1, 1, 23, 59, 59);
		toTime.setTime(new SimpleDateFormat("HH:mm:ss").format(endTime.getTime()));

		setGlassPane(glassPane);
		registerChild(fromDate);
		registerChild(toDate);
		fromDate.setBusyGuard(waitState);
		toDate.setBusyGuard(waitState);
		// The date panel is pinned to its packed size in both directions. The select-by and button
		// panels keep their packed height but may stretch up to 32000 pixels wide.
		Dimension size = dateRangePanel.getSize();
		dateRangePanel.setMinimumSize(size);
		dateRangePanel.setMaximumSize(size);
		dateRangePanel.setPreferredSize(size);
		size = selectByPanel.getSize();
		selectByPanel.setMinimumSize(size);
		selectByPanel.setPreferredSize(size);
		size = new Dimension(32000, size.height);
		selectByPanel.setMaximumSize(size);
		size = buttonPanel.getSize();
		buttonPanel.setMinimumSize(size);
		buttonPanel.setPreferredSize(size);
		size = new Dimension(32000, size.height);
		buttonPanel.setMaximumSize(size);
		// Taken after pack and after the panel sizes are pinned, so the resize listener can never
		// shrink the dialog below its initial layout.
		minimumSize = getSize();
		fitColumnWidths();

		// Grouping makes the two radio buttons mutually exclusive; customerRadio starts selected
		// in initComponents.
		ButtonGroup sortSet = new ButtonGroup();
		sortSet.add(customerRadio);
		sortSet.add(dsClientRadio);

		// The header listener lets clicks on column headers reorder rows through the sorter,
		// without changing row order in tableModel.
		populateRestoreTypes();
		logTable.setDefaultRenderer(Long.class, new LongCellRenderer());
		logTable.setDefaultRenderer(Double.class, new DoubleCellRenderer());
		sorter.installHeaderListener(logTable);

		final String title = Messages.get("activitylog.title");
		// The server's MachineName is wrapped in parentheses before it is handed to FindService
		// along with the title.
		final String machineName = "(" + (String) apiConnection.getServerInfo().get("MachineName") + ")";

		FindService.find(this, logTable, "activity.txt", title, machineName);
		apiConnection.getServerInfo().get("Configuration");

		// Adjusting events are skipped so the description pane updates once per finished selection
		// change rather than during a drag.
		logTable.getSelectionModel().addListSelectionListener(new javax.swing.event.ListSelectionListener() {
			public void valueChanged(javax.swing.event.ListSelectionEvent e) {
				if (!e.getValueIsAdjusting())
					RestoreLogDialog.this.showSelectedDescription();
			}
		});
		// Called once so the pane starts empty, since no row is selected yet.
		showSelectedDescription();
		logTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
	}

	@Override
	public final String getHelpTopic() {
		return HelpTopics.RESTORE_LOG;
	}

	/**
	 * Used by both the window close box and the Close button.
	 */
	private void closeForm() {
		setVisible(false);
		dispose();
	}

	/**
	 * Starts from fixed pixel widths for nine columns, then widens columns 0, 1, 3, 4 and 5 to fit
	 * sample text measured with the table's String renderer, plus padding. For example, if
	 * "AAAAAAAAAA" measures 70 pixels, column 0 gets 15 + 70 = 85. A zero measurement keeps that
	 * column's default. Any exception, such as a renderer that is not a JLabel, leaves the columns
	 * not yet measured at their defaults.
	 */
	private void fitColumnWidths() {
		int col1Width = 90;
		int col2Width = 120;
		int col3Width = 150;
		int col4Width = 120;
		int col5Width = 60;
		int col6Width = 60;
		int col7Width = 50;
		int col8Width = 40;
		int col9Width = 40;
		int colWidths[] = { col1Width, col2Width, col3Width, col4Width, col5Width, col6Width, col7Width, col8Width, col9Width };

		try {
			JLabel label = (JLabel) logTable.getDefaultRenderer(String.class);
			if (label != null) {
				int pw;
				label.setText("AAAAAAAAAA");
				if ((pw = label.getPreferredSize().width) != 0)
					colWidths[0] = 15 + pw;
				label.setText("DSCWWWW99999");
				if ((pw = label.getPreferredSize().width) != 0)
					colWidths[1] = 5 + pw;
				label.setText("DS-Operator, DS-NOC");
				if ((pw = label.getPreferredSize().width) != 0)
					colWidths[3] = 5 + pw;
				// A fixed sample date and time, formatted in the locale's format, sizes the date
				// column so its width follows the user's date style.
				DateFormat formatter = DateFormats.getFormat(3, 2);
				Calendar calendar = Calendar.getInstance();
				calendar.set(2000, Calendar.DECEMBER, 30, 22, 59, 59);
				label.setText(formatter.format(calendar.getTime()));
				if ((pw = label.getPreferredSize().width) != 0)
					colWidths[4] = 15 + pw;
				label.setText("999,999,999,999");
				if ((pw = label.getPreferredSize().width) != 0)
					colWidths[5] = 5 + pw;
				FindService.setColumnWidths(logTable, colWidths);
			}
		} catch (Exception exception) {
		}
		// Runs even when measuring failed, and needs the column model to hold at least nine
		// columns. With autoresize off, these preferred widths are the widths shown.
		for (int i = 0; i < colWidths.length; i++)
			logTable.getColumnModel().getColumn(i).setPreferredWidth(colWidths[i]);

	}

	/**
	 * Reads columns 2 and 3 of the model row behind the selected view row and shows them as
	 * "activity:  description". With nothing selected the pane is cleared.
	 */
	final void showSelectedDescription() {
		int selectedRow = logTable.getSelectedRow();
		if (selectedRow < 0) {
			descriptionPane.setText("");
		} else {
			int row = sorter.toModelRow(selectedRow);
			// A mapped row at or past the row count leaves the pane's previous text unchanged
			// instead of reading out of range.
			if (row < tableModel.getRowCount()) {
				String activity = (String) tableModel.getValueAt(row, 2);
				String description = (String) tableModel.getValueAt(row, 3);
				String message = new String(activity + ":  " + description);
				descriptionPane.setText(message);
				// Moves the caret to the start so a long description is shown from its beginning.
				descriptionPane.setCaretPosition(0);
			}
		}
	}

	/**
	 * Each ComboItem carries the numeric code back for the query. Because the inversion keys by
	 * label, two codes with the same label collapse into one item, and the higher code wins since
	 * codes are visited in ascending order.
	 */
	private void populateRestoreTypes() {
		Set dlg = restoreTypes.entrySet();
		Map sortedMap = new TreeMap();
		// re-key by display text so the combo lists the types alphabetically
		for (Iterator itr = dlg.iterator(); itr.hasNext();) {
			Map.Entry entry = (Map.Entry) itr.next();
			String key = (String) entry.getValue();
			sortedMap.put(key, entry.getKey());
		}
		Set configSet = sortedMap.entrySet();
		for (Iterator itr = configSet.iterator(); itr.hasNext();) {
			Map.Entry entry = (Map.Entry) itr.next();
			restoreTypeCombo.addItem(new ComboItem((String) entry.getKey(), ((Integer) entry.getValue()).intValue()));
		}
		// Selects whichever label sorts first, which is not necessarily the entry for code 0.
		restoreTypeCombo.setSelectedIndex(0);
	}

	/**
	 * Switches the label between account number and client number to match the selected radio. It
	 * clears the field because its value belongs to the other kind, and reapplies the label's
	 * mnemonic after the text change.
	 */
	final void updateAccountLabel() {
		accountLabel.setText(customerRadio.isSelected() ? Messages.get("activitylog.accountno") : Messages.get("activitylog.clientno"));
		accountField.setText("");

		Task.applyLabelMnemonic(accountLabel);
	}

	private JLabel fromLabel;
	private JLabel toLabel;
	private JComboBox restoreTypeCombo;
	private JLabel accountLabel;
	private JLabel restoreTypeLabel;
	private JLabel backupSetLabel;
	private ToolBar toolBar;

	private JScrollPane tableScroll;

	private JTable logTable;

	private JPanel selectByPanel;

	private JPanel dateRangePanel;

	private NumberField backupSetField;

	private TextField accountField;

	private JPanel buttonPanel;

	private JPanel filler;

	private JButton findButton;

	private JButton closeButton;

	private JPanel descriptionPanel;

	private JScrollPane descriptionScroll;

	private JTextPane descriptionPane;

	private JRadioButton customerRadio;

	private JRadioButton dsClientRadio;

	private DateField fromDate;

	private TimeField fromTime;

	private DateField toDate;

	private TimeField toTime;

	private JButton accountSelectButton;

	private JButton backupSetSelectButton;

	private void initComponents() {
		GridBagConstraints gbc;

		tableScroll = new JScrollPane();
		logTable = new JTable();
		selectByPanel = new JPanel();
		dateRangePanel = new JPanel();
		fromLabel = new JLabel();
		fromDate = new DateField();
		fromTime = new TimeField();
		toLabel = new JLabel();
		toDate = new DateField();
		toTime = new TimeField();
		customerRadio = new JRadioButton();
		dsClientRadio = new JRadioButton();
		accountLabel = new JLabel();
		accountField = new TextField();
		accountSelectButton = new javax.swing.JButton();
		restoreTypeLabel = new JLabel();
		restoreTypeCombo = new JComboBox();
		backupSetLabel = new JLabel();
		backupSetField = new NumberField();
		backupSetSelectButton = new javax.swing.JButton();
		buttonPanel = new JPanel();
		toolBar = new ToolBar();
		filler = new JPanel();
		findButton = new IconButton();
		closeButton = new IconButton();
		descriptionPanel = new JPanel();
		descriptionScroll = new JScrollPane();
		descriptionPane = new JTextPane();

		setTitle(Messages.get("restorelog.title"));
		setModal(true);
		// Clamps each dimension separately. For a recorded minimum of 800 by 600, a resize to 500
		// by 900 is set back to 800 by 900.
		addComponentListener(new java.awt.event.ComponentAdapter() {
			public void componentResized(java.awt.event.ComponentEvent e) {
				Dimension currentSize;
				if (minimumSize != null) {
					currentSize = getSize();
					if (currentSize.height < minimumSize.height || currentSize.width < minimumSize.width) {
						if (currentSize.height < minimumSize.height)
							currentSize.height = minimumSize.height;
						if (currentSize.width < minimumSize.width)
							currentSize.width = minimumSize.width;
						setSize(currentSize);
					}
				}
			}

			public void componentShown(java.awt.event.ComponentEvent e) {
			}
		});
		addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(java.awt.event.WindowEvent e) {
				closeForm();
			}
		});

		// Content pane rows from top are the table (0), description (1), select-by panel (2) and
		// buttons (3). Only the table has a vertical weight, so it alone takes extra height.
		getContentPane().setLayout(new GridBagLayout());

		tableScroll.setPreferredSize(new Dimension(780, 340));
		logTable.setBackground(new Color(220, 239, 251));
		logTable.setModel(sorter);
		// Autoresize is off so the preferred widths from fitColumnWidths are kept and wide content
		// scrolls horizontally.
		logTable.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
		logTable.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent e) {
				// A double-click on column 7 copies that row's backup set id into the backup set
				// field. The view row is mapped through the sorter, while the column index is used
				// as the model column directly.
				if (e.getClickCount() == 2) {
					if (logTable.getSelectedRow() >= 0) {
						if (logTable.getSelectedColumn() == 7) {
							backupSetField.setValue(((Number) tableModel.getValueAt(sorter.toModelRow(logTable.getSelectedRow()), 7)).longValue());
						}
					}
				}
			}
		});

		tableScroll.setViewportView(logTable);

		gbc = new java.awt.GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.insets = new Insets(4, 4, 4, 4);
		getContentPane().add(tableScroll, gbc);

		selectByPanel.setBorder(BorderFactory.createTitledBorder(Messages.get("activity.selectby")));
		selectByPanel.setLayout(new GridBagLayout());

		dateRangePanel.setLayout(new GridBagLayout());

		fromLabel.setLabelFor(fromDate);
		fromLabel.setText(Messages.get("activitylog.from"));
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(0, 4, 4, 4);
		dateRangePanel.add(fromLabel, gbc);

		fromDate.setOwner(this);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.insets = new Insets(0, 4, 1, 0);
		dateRangePanel.add(fromDate, gbc);

		gbc = new GridBagConstraints();
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.insets = new Insets(0, 0, 1, 4);
		dateRangePanel.add(fromTime, gbc);

		toLabel.setLabelFor(toDate);
		toLabel.setText(Messages.get("activitylog.to"));
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(2, 4, 0, 4);
		dateRangePanel.add(toLabel, gbc);

		toDate.setOwner(this);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.insets = new Insets(1, 4, 0, 0);
		dateRangePanel.add(toDate, gbc);
		toTime.setTime("24:00:00");

		gbc = new GridBagConstraints();
		gbc.gridx = 2;
		gbc.gridy = 1;
		gbc.insets = new Insets(1, 0, 0, 4);
		dateRangePanel.add(toTime, gbc);

		customerRadio.setSelected(true);
		customerRadio.setText(Messages.get("activitylog.customer"));
		customerRadio.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				updateAccountLabel();
			}
		});
		gbc = new GridBagConstraints();
		gbc.gridx = 3;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(0, 4, 0, 4);
		dateRangePanel.add(customerRadio, gbc);

		dsClientRadio.setText(Messages.get("activitylog.dsclient"));
		dsClientRadio.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				updateAccountLabel();
			}
		});
		gbc = new GridBagConstraints();
		gbc.gridx = 3;
		gbc.gridy = 1;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(0, 4, 0, 4);
		dateRangePanel.add(dsClientRadio, gbc);

		accountLabel.setLabelFor(accountSelectButton);
		accountLabel.setText(Messages.get("activitylog.accountno"));
		gbc = new GridBagConstraints();
		gbc.gridx = 4;
		gbc.gridy = 0;
		gbc.gridwidth = 3;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(2, 4, 0, 4);
		dateRangePanel.add(accountLabel, gbc);

		// Not editable, so its text only comes from the picker dialog or is cleared by
		// updateAccountLabel.
		accountField.setEditable(false);
		gbc = new GridBagConstraints();
		gbc.gridx = 4;
		gbc.gridy = 1;
		gbc.gridwidth = 2;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.weightx = 1.0;
		gbc.insets = new Insets(2, 4, 0, 0);
		dateRangePanel.add(accountField, gbc);

		accountSelectButton.setText("...");
		accountSelectButton.setDefaultCapable(false);
		// Chooses the client picker or the customer picker from the radio selection and shows it.
		// On a non-zero result it writes the chosen record's client or account number into the
		// field; a zero result keeps the previous text.
		accountSelectButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				RecordPicker picker;
				try {
					waitState.begin();
					// A visible glass pane means another action is already running, so this click
					// is ignored.
					if (glassPane.isVisible())
						return;
					glassPane.setVisible(true);
					if (dsClientRadio.isSelected())
						picker = new DsClientPicker(RestoreLogDialog.this, true, apiConnection);
					else
						picker = new CustomerPicker(RestoreLogDialog.this, true, apiConnection);

					// The picker is registered as a child only while it is shown, and its result
					// is read after show returns.
					registerChild(picker);
					picker.setLocation(WindowUtils.centerForm(RestoreLogDialog.this, picker));
					picker.show();
					unregisterChild(picker);

					if (picker.getResult() == 0)
						return;
					ClientRecord record = picker.getSelectedRecord();
					// The field is cleared before refilling, so a null record leaves it empty.
					accountField.setText("");
					if (record != null && picker.getResult() != 0) {
						if (dsClientRadio.isSelected())
							accountField.setText(record.clientNo);
						else
							accountField.setText(record.accountNo);
					}
				} catch (CancelException ce) {
				} finally {
					waitState.end();
					glassPane.setVisible(false);
				}
			}
		});
		gbc = new GridBagConstraints();
		gbc.gridx = 6;
		gbc.gridy = 1;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(2, 0, 0, 4);
		dateRangePanel.add(accountSelectButton, gbc);

		restoreTypeLabel.setLabelFor(restoreTypeCombo);
		restoreTypeLabel.setText(Messages.get("restorelog.restoretype"));
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(0, 4, 2, 4);
		dateRangePanel.add(restoreTypeLabel, gbc);

		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 2;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(2, 4, 2, 4);
		dateRangePanel.add(restoreTypeCombo, gbc);

		backupSetLabel.setLabelFor(backupSetField);
		backupSetLabel.setText(Messages.get("activitylog.backup_set"));
		gbc = new GridBagConstraints();
		gbc.gridx = 3;
		gbc.gridy = 2;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(0, 8, 0, 4);
		dateRangePanel.add(backupSetLabel, gbc);

		backupSetField.setColumns(10);
		// Caps the id at 2147483647, the largest Java int, and at ten digits.
		backupSetField.setMaximum(2.147483647E9);
		backupSetField.setText("");
		backupSetField.setMaxLength(10);
		gbc = new GridBagConstraints();
		gbc.gridx = 4;
		gbc.gridy = 2;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(1, 4, 3, 0);
		dateRangePanel.add(backupSetField, gbc);

		backupSetSelectButton.setText("...");
		backupSetSelectButton.setDefaultCapable(false);
		// Here a result of 0 is the only case that copies the selected id into the field, whereas
		// the account picker above treats 0 as the case to skip.
		backupSetSelectButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				FilterDialog dlg = new FilterDialog(RestoreLogDialog.this, apiConnection);

				dlg.setLocationRelativeTo(RestoreLogDialog.this);
				windowTracker.register(dlg);
				dlg.show();
				windowTracker.unregister(dlg);
				if (dlg.getResult() == 0)
					backupSetField.setValue(dlg.getSelectedId());
			}
		});
		gbc = new GridBagConstraints();
		gbc.gridx = 5;
		gbc.gridy = 2;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.weightx = 1.0D;
		gbc.insets = new Insets(2, 0, 5, 4);
		dateRangePanel.add(backupSetSelectButton, gbc);
		
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1;
		gbc.weighty = 1;
		selectByPanel.add(dateRangePanel, gbc);

		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets(4, 4, 4, 4);
		getContentPane().add(selectByPanel, gbc);

		buttonPanel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.LINE_AXIS));
		buttonPanel.add(toolBar);
		buttonPanel.add(filler);

		findButton.setIcon(Icons.FIND);
		findButton.setText(Messages.get("activitylog.find"));
		// Validates both dates and builds a BackupSetQuery from the form. It runs the query once
		// in count-only mode and, if the user allows, again to fetch rows into the table model.
		findButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				try {
					waitState.begin();
					RestoreLogDialog parent = RestoreLogDialog.this;
					if (fromDate.validate(parent, Messages.get("common.enter.fromdate")) && toDate.validate(parent, Messages.get("common.enter.todate"))) {
						// This checks the order of the dates alone; the full date-and-time order
						// is checked again after the times are merged in.
						if (fromDate.getDate().after(toDate.getDate())) {
							Dialogs.showMessage(parent, Messages.get("common.warning.todate.cannot.before.fromdate"));
							toDate.requestFocus();
						} else if (WindowUtils.isReady(parent)) {
							Calendar calDate;
							Calendar calTime;
							boolean proceedWithQuery;
							// Any return below still runs both finally blocks, hiding the glass
							// pane and ending the busy state.
							glassPane.setVisible(true);
							try {
								BackupSetQuery query = new BackupSetQuery();
								calDate = Calendar.getInstance();
								calDate.setTime(fromDate.getDate());
								try {
									// Copies the parsed hour, minute and second onto the chosen
									// date, then adds the parsed day of year minus one as whole
									// days. A parsed time on day 1 adds nothing, while one on day
									// 2 moves the instant to the next day.
									calTime = WindowUtils.parseTime(fromTime.getTime());
									calDate.set(Calendar.HOUR_OF_DAY, calTime.get(Calendar.HOUR_OF_DAY));
									calDate.set(Calendar.MINUTE, calTime.get(Calendar.MINUTE));
									calDate.set(Calendar.SECOND, calTime.get(Calendar.SECOND));
									calDate.add(Calendar.DAY_OF_YEAR, calTime.get(Calendar.DAY_OF_YEAR) - 1);
								} catch (Exception ex) {
									Dialogs.showMessage(parent, ex.getMessage());
									fromTime.requestFocus();
									return;
								}
								query.startTime = calDate.getTime();
								calDate = Calendar.getInstance();
								calDate.setTime(toDate.getDate());
								try {
									calTime = WindowUtils.parseTime(toTime.getTime());
									calDate.set(Calendar.HOUR_OF_DAY, calTime.get(Calendar.HOUR_OF_DAY));
									calDate.set(Calendar.MINUTE, calTime.get(Calendar.MINUTE));
									calDate.set(Calendar.SECOND, calTime.get(Calendar.SECOND));
									calDate.add(Calendar.DAY_OF_YEAR, calTime.get(Calendar.DAY_OF_YEAR) - 1);
								} catch (Exception ex) {
									Dialogs.showMessage(parent, ex.getMessage());
									toTime.requestFocus();
									return;
								}
								query.endTime = calDate.getTime();
								// Catches a same-day range such as 10:00 to 09:00, which the
								// date-only check above lets through.
								if (query.startTime.after(query.endTime)) {
									Dialogs.showMessage(parent, Messages.get("common.warning.totime.cannot.before.fromtime"));
									toTime.requestFocus();
									return;
								}
								// Sends the numeric code carried by the selected ComboItem, not
								// its label.
								query.activityType = (int) ((ComboItem) restoreTypeCombo.getSelectedItem()).getValue();
								// Both numbers start empty and only the one matching the selected
								// radio is filled, so the other always goes to the server as an
								// empty string.
								query.accountNo = new String("");
								query.dsClientNo = new String("");
								if (customerRadio.isSelected())
									query.accountNo = accountField.getText();
								else
									query.dsClientNo = accountField.getText();
								query.backupSetId = (long) backupSetField.getValue();
								query.topLimit = -1L;
								// This first call only counts matches, so a very large result can
								// be capped before any rows are fetched.
								apiConnection.query(query, BackupSetQuery.COUNT_ONLY);
								if (Dialogs.hasError(query))
									Dialogs.showError(parent, query);
								else {
									proceedWithQuery = true;
									TopEventDialog topEventDialog;
									// Above 2000 matches, for example 5000, the user is asked.
									// Result 1 sets topEventCount to the chosen count, and result
									// 2 cancels the fetch. Any other result fetches with
									// topEventCount left as it was.
									if (query.totalCount > 2000L) {
										topEventDialog = new TopEventDialog(parent, true, query.totalCount);
										topEventDialog.setLocation(WindowUtils.centerForm(parent, topEventDialog));
										topEventDialog.setTitle(Messages.get("SelectTopEvent.title.activitylog"));
										registerChild(topEventDialog);
										topEventDialog.show();
										unregisterChild(topEventDialog);
										switch (topEventDialog.getResult()) {
										case 1:
											query.topEventCount = topEventDialog.getCount();
											break;

										case 2:
											proceedWithQuery = false;
											break;
										}

									}
									if (proceedWithQuery) {
										apiConnection.query(query, BackupSetQuery.FETCH_ROWS);
										if (Dialogs.hasError(query))
											Dialogs.showError(parent, query);
										else {
											// Rows reach the table only after both calls succeed;
											// on any reported error the previous rows stay in
											// place.
											tableModel.setRows(query.rows);
											logTable.getTableHeader().repaint();
										}
									}
								}
							} catch (Exception ex) {
								// Other failures are logged rather than shown, and the finally
								// block hides the glass pane either way.
								ErrorLogger.log(ex);
							} finally {
								glassPane.setVisible(false);
							}
						}
					}
				} catch (CancelException ce) {
				} finally {
					waitState.end();
				}
			}
		});
		buttonPanel.add(findButton);

		closeButton.setIcon(Icons.CLOSE);
		closeButton.setText(Messages.get("activitylog.close"));
		// Close goes through the busy guard like the other buttons, so a CancelException leaves
		// the dialog open.
		closeButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				try {
					waitState.begin();
					closeForm();
				} catch (CancelException ce) {
				} finally {
					waitState.end();
				}
			}
		});
		buttonPanel.add(closeButton);

		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets(4, 4, 4, 4);
		getContentPane().add(buttonPanel, gbc);
		descriptionPanel.setBorder(BorderFactory.createTitledBorder(Messages.get("activitylog.description")));
		descriptionPanel.setMaximumSize(new Dimension(32779, 90));
		descriptionPanel.setLayout(new BoxLayout(descriptionPanel, BoxLayout.LINE_AXIS));

		// BoxLayout honours these limits, so the description scroll pane stays at most 80 pixels
		// high and longer text scrolls inside it.
		descriptionScroll.setMaximumSize(new Dimension(32767, 80));
		descriptionScroll.setMinimumSize(new Dimension(100, 53));
		descriptionScroll.setPreferredSize(new Dimension(100, 50));
		descriptionPane.setBackground(new Color(204, 204, 204));
		descriptionPane.setEditable(false);
		descriptionPane.setMargin(new Insets(0, 3, 0, 3));
		descriptionScroll.setViewportView(descriptionPane);

		descriptionPanel.add(descriptionScroll);

		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1.0;
		getContentPane().add(descriptionPanel, gbc);
	}

}
