/*
 * Modal dialog that lets the operator edit the replication destinations of one source entry as a
 * table of host and port rows. On construction it splits the source's host string into entries,
 * fills both its own working list and the owning VMReplicationDialog's groupRows with them, and
 * hands the working list to the column model. Add and OK first run validateDestinations over the
 * table rows, and Delete removes one entry from the working list. OK rebuilds the owner's
 * groupRows from that list without duplicate host and port pairs and sets confirmed before
 * closing. Cancel and the window close button close the dialog and leave confirmed false.
 */
package ds.operator.dialogs.VMReplication;

import ds.api.DestinationEntry;
import ds.api.abstractapi.ApiConnection;
import ds.beans.IconButton;
import ds.errmsg.Dialogs;
import ds.errmsg.ErrorLogger;
import ds.errmsg.Messages;
import ds.help.HelpTopics;
import ds.operator.tables.LongCellRenderer;
import ds.pictures.Icons;
import ds.util.BusyGuard;
import ds.util.GlassPane;
import ds.util.WindowUtils;
import ds.util.table.allsorter.SortableTableModel;
import ds.util.windows.BaseDialog;

import java.awt.Color;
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
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

public final class DestinationDetailDialog extends BaseDialog {
	/**
	 * Column model holding the rows; the sorter wraps it, and the table reads through the sorter.
	 */
	DestinationColumns columns;
	private SortableTableModel sorter;
	/**
	 * Owning dialog whose groupRows list this dialog fills; the four-argument constructor casts
	 * owner to this type, so owner must be a VMReplicationDialog.
	 */
	VMReplicationDialog parent;
	private DestinationEntry source;
	/**
	 * True only after the OK path closes the dialog; since the dialog is modal, the owner can read
	 * it once the dialog returns.
	 */
	boolean confirmed;
	public int status;
	public int rowLimit;
	/**
	 * Working list of DestinationEntry rows; add and delete change it and then pass it to
	 * columns.setRows again so the table sees the change.
	 */
	ArrayList destinations;
	private JPanel tablePanel;
	private JPanel buttonPanel;
	private JPanel titlePanel;
	private JButton addButton;
	private JButton cancelButton;
	private JButton okButton;
	private JButton deleteButton;
	private JScrollPane tableScroll;
	private JLabel titleLabel;
	JTable table;
	
	@Override
	public final String getHelpId() {
		return HelpTopics.DESTINATION_DETAIL;
	}

	public DestinationDetailDialog() {
		new BusyGuard();
		this.columns = new DestinationColumns(this);
		this.sorter = new SortableTableModel(this.columns, true);
		this.confirmed = false;
		initComponents();
	}

	/**
	 * The dialog is modal whatever the modal argument is: super receives true, and initComponents
	 * also calls setModal(true).
	 */
	public DestinationDetailDialog(BaseDialog owner, boolean modal, ApiConnection api, DestinationEntry source) {
		super(owner, true);
		new BusyGuard();
		this.columns = new DestinationColumns(this);
		this.sorter = new SortableTableModel(this.columns, true);
		this.confirmed = false;
		// source and parent must be set before initComponents, because its last step parses
		// source.host and fills parent.groupRows.
		this.source = source;
		this.parent = (VMReplicationDialog)owner;
		initComponents();
		// Replaces the title that initComponents sets.
		setTitle(Messages.getMessage("vmr.dscg.destination_detail.addtitle"));
	}

	/**
	 * Builds the layout (title row on top, table below, a column of buttons to the table's right),
	 * wires the listeners, then loads the rows; because of that last step it must run after the
	 * fields it reads are set.
	 */
	private void initComponents() {
		this.titlePanel = new JPanel();
		this.titleLabel = new JLabel();
		this.tablePanel = new JPanel();
		this.tableScroll = new JScrollPane();
		this.table = new JTable();
		this.buttonPanel = new JPanel();
		this.addButton = new IconButton();
		this.deleteButton = new IconButton();
		this.okButton = new IconButton();
		this.cancelButton = new IconButton();
		
		setTitle(Messages.getMessage("vmr.dscg.detail.title"));
		setMinimumSize(new Dimension(480, 400));
		setModal(true);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				DestinationDetailDialog.this.formWindowClosing(e);
			}
		});
		getContentPane().setLayout(new GridBagLayout());
		this.titlePanel.setLayout(new GridBagLayout());
		this.titleLabel.setFont(new Font("Tahoma", 0, 12));

		ResourceBundle bundle = ResourceBundle.getBundle("ds/errmsg/OperatorMsg");
		this.titleLabel.setText(bundle.getString("vmr.dscg.detail.page_adddesttitle"));
		GridBagConstraints gridBagConstraints;
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 1.0D;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		this.titlePanel.add(this.titleLabel, gridBagConstraints);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 1.0D;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		getContentPane().add(this.titlePanel, gridBagConstraints);
		this.tablePanel.setBorder(BorderFactory.createTitledBorder(""));
		this.tablePanel.setLayout(new GridBagLayout());
		// A zero preferred size leaves the scroll pane's share of space to the GridBag weights
		// rather than to the table's own size.
		this.tableScroll.setPreferredSize(new Dimension(0, 0));
		this.tableScroll.setRequestFocusEnabled(false);
		this.tableScroll.setVerifyInputWhenFocusTarget(false);
		this.table.setModel(this.sorter);
		this.table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		this.table.setRowHeight(27);
		// White background and black text on selection, so a selected row is drawn like an
		// unselected one.
		this.table.setSelectionBackground(new Color(255, 255, 255));
		this.table.setSelectionForeground(new Color(0, 0, 0));
		this.table.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent evt) {
				DestinationDetailDialog.this.tableTableKeyPressed(evt);
			}
			public void keyReleased(KeyEvent evt) {
				DestinationDetailDialog.this.tableTableKeyReleased(evt);
			}
			public void keyTyped(KeyEvent evt) {
				DestinationDetailDialog.this.tableTableKeyTyped(evt);
			}
		});
		this.tableScroll.setViewportView(this.table);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 1.0D;
		gridBagConstraints.weighty = 1.0D;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		this.tablePanel.add(this.tableScroll, gridBagConstraints);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 1.0D;
		gridBagConstraints.weighty = 1.0D;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		getContentPane().add(this.tablePanel, gridBagConstraints);
		this.buttonPanel.setLayout(new GridBagLayout());
		this.addButton.setIcon(Icons.ADD);
		this.addButton.setText(Messages.getMessage("vmr.dscg.button.add"));
		this.addButton.setMargin(new Insets(2, 6, 2, 6));
		this.addButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				DestinationDetailDialog.this.addButtonActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		this.buttonPanel.add(this.addButton, gridBagConstraints);
		this.deleteButton.setIcon(Icons.DELETE);
		this.deleteButton.setText(Messages.getMessage("button.delete"));
		this.deleteButton.setMargin(new Insets(2, 6, 2, 6));
		this.deleteButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				DestinationDetailDialog.this.deleteButtonActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		this.buttonPanel.add(this.deleteButton, gridBagConstraints);
		this.okButton.setIcon(Icons.OK);
		this.okButton.setText(Messages.getMessage("button.ok"));
		this.okButton.setMargin(new Insets(2, 6, 2, 6));
		this.okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				DestinationDetailDialog.this.okButtonActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		// The weight and south anchor give this row the spare height and put OK at its bottom,
		// which pushes OK and Cancel down, away from Add and Delete.
		gridBagConstraints.anchor = GridBagConstraints.SOUTH;
		gridBagConstraints.weighty = 1.0D;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		this.buttonPanel.add(this.okButton, gridBagConstraints);
		this.cancelButton.setIcon(Icons.CANCEL);
		this.cancelButton.setText(Messages.getMessage("button.cancel"));
		this.cancelButton.setMargin(new Insets(2, 6, 2, 6));
		this.cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				DestinationDetailDialog.this.cancelButtonActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		this.buttonPanel.add(this.cancelButton, gridBagConstraints);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.VERTICAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.weighty = 1.0D;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		getContentPane().add(this.buttonPanel, gridBagConstraints);
		setGlassPane(new GlassPane());
		pack();
		
		// Long values in cells are drawn by LongCellRenderer.
		table.setDefaultRenderer(Long.class, new LongCellRenderer());
		table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Fixes the header height at 16 pixels.
		table.getTableHeader().setPreferredSize(new Dimension(32000, 16));
		// Initial sort is on the first column.
		sorter.sortColumn(0);
		
		WindowUtils.alignButtons(new JButton[] { this.addButton, this.cancelButton, this.okButton, this.deleteButton });
		WindowUtils.setupDialog(this);
		
		// Registered on both the row and the column selection models, so a change in either one is
		// recorded.
		SelectionTracker tracker = new SelectionTracker(this, table);
		table.getSelectionModel().addListSelectionListener(tracker);
		table.getColumnModel().getSelectionModel().addListSelectionListener(tracker);
		
		// Only the first two columns get preferred widths, taken from
		// DestinationColumns.columnWidths.
		for (int i = 0; i <= 1; i++) {
			TableColumn column = table.getColumnModel().getColumn(i);
			column.setPreferredWidth(DestinationColumns.columnWidths[i]);
		}

		DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
		renderer.setHorizontalAlignment(SwingConstants.CENTER);
		
		sorter.installHeaderListener(table);
		// Ends a cell edit when focus leaves the table, so a typed host or port is committed
		// before Add or OK reads the rows.
		table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		WindowUtils.setupDialog(this);
		
		//Load Table Data.
		try {
			// The glass pane covers the dialog while the rows load; finally hides it again even
			// when loading throws, and a thrown exception is only logged.
			DestinationDetailDialog.this.getGlassPane().setVisible(true);
			
			// groupRows gets a new list, which parseDestinations fills in step with destinations.
			parent.groupRows = new ArrayList();
			parent.groupRows.clear();
			destinations = new ArrayList();
			destinations.clear();
			
			parseDestinations(source.host);
			columns.setRows(destinations);
			table.repaint();
			// Sorting after setRows shows the loaded rows in the current sort order.
			sorter.sortRows();
		}
		catch (Exception e) {
			ErrorLogger.log(e);
			return;
		}
		finally {
			DestinationDetailDialog.this.getGlassPane().setVisible(false);
		}
	}

	/**
	 * Closing from the title bar hides and disposes without setting confirmed, the same as Cancel.
	 */
	private void formWindowClosing(WindowEvent e) {
		setVisible(false);
		dispose();
	}

	private void addButtonActionPerformed(ActionEvent evt) {
		// A new row is added only while every existing row is valid; a blank host fails
		// validation, so at most one blank row can be pending.
		if (this.validateDestinations()) {
			DestinationEntry destinationEntry = new DestinationEntry();
			destinationEntry.host = "";
			// Same default port that parseDestinations uses when a destination has none.
			destinationEntry.port = "8090";
			destinations.add(destinationEntry);
			columns.setRows(destinations);
			table.repaint();
			// Opens an editor on the first column at the list position of the new entry and
			// focuses the table, so typing goes straight into that cell.
			table.editCellAt(destinations.size() - 1, 0);
			table.requestFocus();
		}
	}


	private void okButtonActionPerformed(ActionEvent evt) {
		String duplicates = "";
		try {
			// Rebuilds groupRows from scratch: an entry is kept only if no entry kept before it
			// has the same host and port, compared as exact, case-sensitive strings.
			if (this.validateDestinations()) {
				parent.groupRows.clear();
				for (int i = 0; i < destinations.size(); i++) {
					DestinationEntry destinationEntry = (DestinationEntry)destinations.get(i);

					// Skip entries already present with the same host and port.
					boolean duplicate = false;
					for (int j = 0; j < parent.groupRows.size(); j++) {
						DestinationEntry existing = (DestinationEntry)parent.groupRows.get(j);
						if ((existing.host.compareTo(destinationEntry.host) == 0)
								&& (existing.port.compareTo(destinationEntry.port) == 0)) {
							duplicate = true;
							break;
						}
					}

					if (!duplicate) {
						parent.groupRows.add(destinationEntry);
					}
					else {
						// Example: rows (a, 8090), (b, 9000), (a, 8090), (b, 9000) keep the first
						// two and build duplicates as "(a : 8090) , (b : 9000)".
						String item = "(" + destinationEntry.host + " : " + destinationEntry.port + ")";
						duplicates = !duplicates.isEmpty() ? duplicates + " , " + item : item;
					}
				}
				// When duplicates were found, the dialog closes only if the confirm dialog returns
				// a nonzero result; otherwise it stays open, but groupRows already holds the list
				// without duplicates.
				if (!duplicates.isEmpty()) {
					if (Dialogs.showConfirmDialog(this,
							Messages.formatMessage("vmr.dscg.detail.confirm.duplicate", duplicates)) != 0) {
						this.confirmed = true;
						setVisible(false);
						dispose();
					}
				}
				else {
					this.confirmed = true;
					setVisible(false);
					dispose();
				}
			}
		}
		catch (Exception e) {
			// Any exception is logged, and the dialog stays open.
			ErrorLogger.log(e);
			return;
		}
		finally {
			getGlassPane().setVisible(false);
		}
	}

	private void cancelButtonActionPerformed(ActionEvent evt) {
		// groupRows keeps what it already held: the parsed rows from opening, or the list built by
		// an earlier OK attempt.
		this.confirmed = false;
		setVisible(false);
		dispose();
	}

	private void deleteButtonActionPerformed(ActionEvent evt) {
		// getSelectedRow returns -1 when nothing is selected, and then the click does nothing.
		int selRow = table.getSelectedRow();
		
		if (selRow >= 0) {
			// Host is read from column 0 and port from column 1 of the table model, then matched
			// against the working list.
			String host = table.getModel().getValueAt(table.convertRowIndexToView(selRow), 0).toString();
			String port = table.getModel().getValueAt(table.convertRowIndexToView(selRow), 1).toString();
			for (int i = 0; i < destinations.size(); i++) {
				DestinationEntry destinationEntry = (DestinationEntry)destinations.get(i);
				// Only the first entry matching both host and port is removed, so of two identical
				// rows one remains.
				if ((destinationEntry.port.compareTo(port) == 0) && (destinationEntry.host.compareTo(host) == 0)) {
					destinations.remove(destinationEntry);
					columns.setRows(destinations);
					table.repaint();
					return;
				}
			}
		}
	}

	
	/**
	 * Splits a string of destinations separated by ';', each in the form host or host:port, into
	 * entries; a missing port becomes 8090. Example: "a:9000;b" gives (a, 9000) and then (b,
	 * 8090). A separator counts only at an index above 0, so when the remaining text starts with
	 * ';' all of it, separators included, becomes one host. A trailing ';' ends the loop without
	 * adding an empty entry.
	 */
	private void parseDestinations(String destination) {
		String accessHost = destination;

		while (accessHost.isEmpty() == false) {
			DestinationEntry destinationEntry = new DestinationEntry();
			String host;

			if (accessHost.indexOf(";") > 0) {
				host = accessHost.substring(0, accessHost.indexOf(";"));
				accessHost = accessHost.substring(accessHost.indexOf(";") + 1, accessHost.length());
			} 
			else {
				host = accessHost;
				accessHost = "";
			}

			if (host.indexOf(":") > 0) {
				destinationEntry.host = host.substring(0, host.indexOf(":"));
				destinationEntry.port = host.substring(host.indexOf(":") + 1, host.length());
			} 
			else {
				destinationEntry.host = host;
				destinationEntry.port = "8090";
			}
			destinations.add(destinationEntry);
			// groupRows receives the same entry objects as destinations, not copies.
			parent.groupRows.add(destinationEntry);
		}
	}
	
	/**
	 * Checks the table rows in order; the first row with an empty port, an empty host, or a host
	 * that WindowUtils.isValidHost rejects shows one message box and returns false. An empty table
	 * is valid.
	 */
	final boolean validateDestinations() {
		boolean isValid = true;

		if (table.getRowCount() == 0) {
			isValid = true;
		} 
		else {
			for (int i = 0; i < table.getRowCount(); i++) {
				DestinationEntry destinationEntry = columns.getEntry(i);

				if ((destinationEntry.port.isEmpty() == true) 
						|| (destinationEntry.host.isEmpty() == true) 
						|| (WindowUtils.isValidHost(destinationEntry.host) == false)) {
					isValid = false;
					JOptionPane.showMessageDialog(this, Messages.getMessage("vmr.dscg.table.validate.dest.err"));
					return isValid;
				}
			}
		}
		return isValid;
	}
	
	private void tableTableKeyPressed(KeyEvent evt) {
	}

	private void tableTableKeyReleased(KeyEvent evt) {
	}

	private void tableTableKeyTyped(KeyEvent evt) {
	}
}
