package app.operator.dialogs;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import ds.errmsg.Messages;
import ds.util.windows.BaseDialog;

/**
 * Chooses the columns (series) that the statistical scan dialog shows. Check box i stands for
 * column i of the protected size table (the stored size table has a subset of those columns);
 * all are checked at first. The caller reads the check boxes after
 * {@link #setAvailableColumns(boolean[])} returns.
 */
public final class ColumnOptionsPanel extends BaseDialog
{
	public JCheckBox sizeFromCheck;
	public JCheckBox sizeToCheck;
	public JCheckBox schedulingPolicyCheck;
	public JCheckBox storedTimeStartCheck;
	public JCheckBox timeStartCheck;
	public JCheckBox timeEndCheck;
	public JCheckBox protectedTimeEndCheck;
	public JCheckBox recordCountCheck;
	public JCheckBox countCheck;
	public JCheckBox storageCapacityCheck;
	public JCheckBox storageUsageCheck;
	public JCheckBox storagePercentCheck;
	public JCheckBox nodesCheck;
	public JCheckBox capturedSizeCheck;
	public JCheckBox storedSizeCheck;
	public JCheckBox avgCapturedSizeCheck;
	public JCheckBox avgStoredSizeCheck;
	public JCheckBox calculatingAverageCheck;
	public JCheckBox nodeCountAverageCheck;
	public JCheckBox averageNodesCheck;
	public JCheckBox averageCompressionCheck;
	public JCheckBox averageDeduplicationCheck;
	public JCheckBox averageNetworkCheck;

	/** The check boxes in column order */
	private JCheckBox[] checks;

	/** Texts of the check boxes: the columns of the protected size table */
	private static final String[] KEYS =
	{	"files", "files.p", "protectedsize", "protectedsize.p", "storedsize", "storedsize.p",
		"generations", "libraries", "libraries.p", "masters", "masters.p", "mastersize",
		"mastersize.p", "deltas", "deltas.p", "deltasize", "deltasize.p", "deltaradio.p",
		"avg.deltas", "avg.blocks", "avg.delta.newblocks", "avg.delta.clusters", "twins"
	};

	/**
	 * Creates the chooser, owned by the scan dialog.
	 */
	public ColumnOptionsPanel(Dialog parent, boolean modal)
	{
		super(parent, modal);
		setTitle(Messages.getString("ColumnOptions.title"));
		// One check box per key, so checks.length always equals KEYS.length, which is 23.
		checks = new JCheckBox[KEYS.length];
		// Zero rows with two columns lets the grid grow as needed: 23 boxes fill 12 rows, and the
		// last row is half empty.
		JPanel boxPanel = new JPanel(new GridLayout(0, 2));
		boxPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		for (int i = 0; i < KEYS.length; i++)
		{
			// Every box starts checked, and its label key is table.statisticalscan plus the column
			// key, e.g. table.statisticalscan.files.
			checks[i] = new JCheckBox(Messages.getString("table.statisticalscan." + KEYS[i]), true);
			boxPanel.add(checks[i]);
		}
		// The public fields alias checks by index, so reordering KEYS changes which column each
		// field stands for.
		sizeFromCheck = checks[0];
		sizeToCheck = checks[1];
		schedulingPolicyCheck = checks[2];
		storedTimeStartCheck = checks[3];
		timeStartCheck = checks[4];
		timeEndCheck = checks[5];
		protectedTimeEndCheck = checks[6];
		recordCountCheck = checks[7];
		countCheck = checks[8];
		storageCapacityCheck = checks[9];
		storageUsageCheck = checks[10];
		storagePercentCheck = checks[11];
		nodesCheck = checks[12];
		capturedSizeCheck = checks[13];
		storedSizeCheck = checks[14];
		avgCapturedSizeCheck = checks[15];
		avgStoredSizeCheck = checks[16];
		calculatingAverageCheck = checks[17];
		nodeCountAverageCheck = checks[18];
		averageNodesCheck = checks[19];
		averageCompressionCheck = checks[20];
		averageDeduplicationCheck = checks[21];
		averageNetworkCheck = checks[22];

		JButton okButton = new JButton(Messages.getString("button.ok"));
		okButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				// OK is the only button; it closes with result 1.
				close(1);
			}
		});
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(okButton);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(boxPanel, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(okButton);
		pack();
	}

	/**
	 * Offers only the check boxes whose flag is true (one flag per column) and lets the user
	 * choose among them; returns when the chooser is closed.
	 */
	public void setAvailableColumns(boolean[] available)
	{
		// available needs at least 23 entries; a shorter array throws
		// ArrayIndexOutOfBoundsException. Hidden boxes keep their checked state.
		for (int i = 0; i < checks.length; i++)
		{
			checks[i].setVisible(available[i]);
		}
		// Packs again so the window fits only the boxes left visible.
		pack();
		// This blocks until the chooser closes only when it was created modal.
		setVisible(true);
	}
}
