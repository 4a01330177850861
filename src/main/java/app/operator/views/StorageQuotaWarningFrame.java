/*
 * Shows two read-only storage usage tables in an internal frame, stacked in a vertical split pane
 * and titled by the stop-backup-level and storage-quota message texts. The constructor builds the
 * whole layout, fixes the column widths and registers both tables and the frame with FindService.
 * setWarningData then fills the tables and drops any section whose list is empty. Closing, whether
 * by the user or through closeWindow, ends in the closed event, which hands the frame back to the
 * WindowHelper given to the constructor.
 */
package app.operator.views;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.util.ArrayList;

import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.table.TableColumn;

import ds.operator.views.table.StorageUsageTableModel;
import ds.errmsg.Messages;
import ds.multiconn.findservice.FindService;
import ds.util.windows.WindowCallback;
import ds.util.windows.WindowHelper;

public final class StorageQuotaWarningFrame extends JInternalFrame implements WindowCallback {
	/**
	 * Each table has its own model instance, and both must be the four-column
	 * StorageUsageTableModel because the width setup in the constructor reads columns 0 to 3 of
	 * each.
	 */
	private StorageUsageTableModel stopBackupModel = new StorageUsageTableModel();
	private StorageUsageTableModel storageQuotaModel = new StorageUsageTableModel();
	/**
	 * Package-private. It is set at the end of the constructor and read only when the closed event
	 * fires.
	 */
	WindowHelper windowHost;

	public StorageQuotaWarningFrame(WindowHelper windowHost) {
		setClosable(true);
		setIconifiable(true);
		setMaximizable(true);
		setResizable(true);
		setTitle(Messages.get("View.StorageQuotaWarning.title")); //$NON-NLS-1$
		// Only the closed event is handled. The listener reads the field rather than the
		// constructor argument, so it uses whatever host is stored when the frame actually closes.
		this.addInternalFrameListener(new InternalFrameListener() {
			public final void internalFrameActivated(InternalFrameEvent e) {
			}
			public final void internalFrameClosed(InternalFrameEvent e) {
				StorageQuotaWarningFrame.this.windowHost.frameClosed(StorageQuotaWarningFrame.this);
			}
			public final void internalFrameClosing(InternalFrameEvent e) {
			}
			public final void internalFrameDeactivated(InternalFrameEvent e) {
			}
			public final void internalFrameDeiconified(InternalFrameEvent e) {
			}
			public final void internalFrameIconified(InternalFrameEvent e) {
			}
			public final void internalFrameOpened(InternalFrameEvent e) {
			}
		});

		GridBagConstraints gridBagConstraints15;
		getContentPane().setLayout(new java.awt.GridBagLayout());
		// A resize weight of 0.5 shares extra height evenly between the two panels.
		warningSplitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
		warningSplitPane.setResizeWeight(0.5);

		GridBagConstraints gridBagConstraints;
		// Each panel puts its label at row 0, anchored left, and its scroll pane at row 1, which
		// takes all extra space in both directions.
		stopBackupPanel.setLayout(new java.awt.GridBagLayout());
		stopBackupLabel.setText(Messages.get("View.StorageQuotaWarning.stopbackuplevel")); //$NON-NLS-1$
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(5, 0, 2, 5);
		stopBackupPanel.add(stopBackupLabel, gridBagConstraints);
		// Both scroll panes prefer 360 by 100 pixels, and pack() sizes the frame from these
		// preferred sizes.
		stopBackupScrollPane.setPreferredSize(new Dimension(360, 100));
		stopBackupTable.setModel(stopBackupModel);
		// With auto-resize off, columns keep the widths set later in the constructor and the table
		// scrolls horizontally instead of squeezing them.
		stopBackupTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		stopBackupScrollPane.setViewportView(stopBackupTable);
		gridBagConstraints15 = new java.awt.GridBagConstraints();
		gridBagConstraints15.gridx = 0;
		gridBagConstraints15.gridy = 1;
		gridBagConstraints15.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints15.weightx = 1.0D;
		gridBagConstraints15.weighty = 1.0D;
		stopBackupPanel.add(stopBackupScrollPane, gridBagConstraints15);
		warningSplitPane.setTopComponent(stopBackupPanel);

		storageQuotaPanel.setLayout(new java.awt.GridBagLayout());
		storageQuotaLabel.setText(Messages.get("View.StorageQuotaWarning.storagequota")); //$NON-NLS-1$
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(5, 0, 2, 5);
		storageQuotaPanel.add(storageQuotaLabel, gridBagConstraints);
		storageQuotaScrollPane.setPreferredSize(new Dimension(360, 100));
		storageQuotaTable.setModel(storageQuotaModel);
		storageQuotaTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		storageQuotaScrollPane.setViewportView(storageQuotaTable);
		gridBagConstraints15 = new java.awt.GridBagConstraints();
		gridBagConstraints15.gridx = 0;
		gridBagConstraints15.gridy = 1;
		gridBagConstraints15.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints15.weightx = 1.0D;
		gridBagConstraints15.weighty = 1.0D;
		storageQuotaPanel.add(storageQuotaScrollPane, gridBagConstraints15);
		// In a vertical split the right component is the bottom one.
		warningSplitPane.setRightComponent(storageQuotaPanel);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0D;
		gridBagConstraints.weighty = 1.0D;
		getContentPane().add(warningSplitPane, gridBagConstraints);
		pack();

		this.windowHost = windowHost;

		// Widths for the icon, company name, client number and percentage columns. The loop below
		// needs each model to have at least this many columns, or getColumn throws.
		int[] colWidths = new int[] { 20, 150, 120, 65 };

		// Column 0 gets equal minimum, maximum and preferred widths, which pins it at 20 pixels so
		// it cannot be resized.
		TableColumn tableColumn = stopBackupTable.getColumnModel().getColumn(0);
		tableColumn.setPreferredWidth(colWidths[0]);
		tableColumn.setMaxWidth(colWidths[0]);
		tableColumn.setMinWidth(colWidths[0]);
		tableColumn = storageQuotaTable.getColumnModel().getColumn(0);
		tableColumn.setPreferredWidth(colWidths[0]);
		tableColumn.setMaxWidth(colWidths[0]);
		tableColumn.setMinWidth(colWidths[0]);

		for (int i = 1; i < colWidths.length; i++) {
			tableColumn = stopBackupTable.getColumnModel().getColumn(i);
			tableColumn.setPreferredWidth(colWidths[i]);
			tableColumn = storageQuotaTable.getColumnModel().getColumn(i);
			tableColumn.setPreferredWidth(colWidths[i]);
		}

		// Headers are held to 16 pixels high, while the 32000 width is large enough not to limit
		// them across.
		stopBackupTable.getTableHeader().setMaximumSize(new Dimension(32000, 16));
		stopBackupTable.getTableHeader().setPreferredSize(new Dimension(32000, 16));
		storageQuotaTable.getTableHeader().setMaximumSize(new Dimension(32000, 16));
		storageQuotaTable.getTableHeader().setPreferredSize(new Dimension(32000, 16));

		// The enclosing window is passed to FindService only when it is a Frame; otherwise null is
		// passed. Both tables use the same text file name.
		Window window = SwingUtilities.getWindowAncestor(this);
		if (window instanceof Frame) {
			FindService.attachToTable((Frame) window, stopBackupTable, "storagewarning.txt");
			FindService.attachToTable((Frame) window, storageQuotaTable, "storagewarning.txt");
		} else {
			FindService.attachToTable(null, stopBackupTable, "storagewarning.txt");
			FindService.attachToTable(null, storageQuotaTable, "storagewarning.txt");
		}
		FindService.attachToFrame(this);
	}

	/**
	 * These fields are initialized before the constructor body runs, so the constructor can lay
	 * them out even though they are declared after it.
	 */
	private JSplitPane warningSplitPane = new JSplitPane();
	private JPanel stopBackupPanel = new JPanel();
	private JLabel stopBackupLabel = new JLabel();
	private JScrollPane stopBackupScrollPane = new JScrollPane();
	private JTable stopBackupTable = new JTable();
	private JPanel storageQuotaPanel = new JPanel();
	private JLabel storageQuotaLabel = new JLabel();
	private JScrollPane storageQuotaScrollPane = new JScrollPane();
	private JTable storageQuotaTable = new JTable();

	/**
	 * Both lists must be non-null. A non-empty list replaces its model's rows. An empty one hides
	 * its panel, removes it from the split pane and sets the divider size to 0, so the other panel
	 * fills the frame. No later call puts a removed panel back, and its model keeps its earlier
	 * rows.
	 */
	public final void setWarningData(ArrayList stopBackup, ArrayList storageQuota) {
		if (stopBackup.size() == 0) {
			stopBackupPanel.setVisible(false);
			warningSplitPane.remove(stopBackupPanel);
			warningSplitPane.setDividerSize(0);
		} else
			stopBackupModel.setRows(stopBackup);

		if (storageQuota.size() == 0) {
			storageQuotaPanel.setVisible(false);
			warningSplitPane.remove(storageQuotaPanel);
			warningSplitPane.setDividerSize(0);
		} else
			storageQuotaModel.setRows(storageQuota);
	}

	@Override
	public final void closeWindow() {
		setVisible(false);
		dispose();
	}

}
