/*
 * Shows a modal dialog of fourteen check boxes, grouped under three titled panels, from which the
 * user picks series. Callers read the public boxes and the public result once the dialog closes.
 * initComponents builds and lays out every component and wires the window-closing, OK and Cancel
 * handlers. Only after that does it fill seriesBoxes, which the OK handler depends on. OK sets
 * result to 1 and trims the selection to seven boxes in seriesBoxes order. Cancel and the
 * title-bar close set result to 0, and every path hides and disposes the dialog.
 */
package app.operator.dialogs;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import ds.beans.IconButton;
import ds.errmsg.ErrorDialog;
import ds.errmsg.Messages;
import ds.help.HelpTopics;
import ds.pictures.Icons;
import ds.util.WindowUtils;
import ds.util.windows.BaseDialog;

/**
 * Layout: a right-hand column holds the buttons, and the left column stacks the backup-time, files
 * and amount panels top to bottom.
 */
public final class SeriesSelectDialog extends BaseDialog
{
	private JPanel buttonSpacer;
	private JPanel backupTimePanel;
	private JPanel backupTimeSpacer;
	private JPanel buttonPanel;
	private JPanel filesPanel;
	private JPanel amountPanel;
	private JButton okButton;
	private JButton cancelButton;
	/**
	 * Every series box, in the order used by the seven-box limit on OK. It is filled at the end of
	 * initComponents, so it is null until construction completes.
	 */
	JCheckBox[] seriesBoxes;
	public JCheckBox actualBackupBox;
	public JCheckBox totalFilesBox;
	public JCheckBox incFilesBox;
	public JCheckBox newFilesBox;
	public JCheckBox backupFilesBox;
	public JCheckBox incBackupBox;
	public JCheckBox totalOnlineBox;
	public JCheckBox incOnlineBox;
	public JCheckBox newOnlineBox;
	public JCheckBox transmittedBox;
	public JCheckBox incTransmittedBox;
	public JCheckBox onlineBackupBox;
	public JCheckBox incOnlineBackupBox;
	public JCheckBox dssizeBox;

	/**
	 * 0 when the dialog was cancelled or closed from the title bar, 1 when OK was pressed. It
	 * starts at 0, so a dialog that is never confirmed reads as cancelled.
	 */
	public int result = 0;

/**
 * Construct a new series selection dialog.
 */
public SeriesSelectDialog()
{
	initComponents();

	// Called after initComponents so it overrides the setResizable(false) made there. The
	// parent-taking constructor leaves that call in place, so that dialog stays fixed in size.
	setResizable(true);
}

/**
 * Passes true as the modal flag to the superclass, and initComponents also calls setModal(true).
 */
public SeriesSelectDialog(Dialog parent, boolean modal)
{
	super(parent, true);

	initComponents();
}

@Override
public final String getHelpTopic()
{
	return HelpTopics.SERIES_SELECT;
}

/**
 * Construct all components and lay them out in the dialog.
 */
private void initComponents()
{
	this.buttonPanel = new JPanel();
	this.okButton = new IconButton();
	this.cancelButton = new IconButton();
	this.buttonSpacer = new JPanel();
	this.backupTimePanel = new JPanel();
	this.backupTimeSpacer = new JPanel();
	this.actualBackupBox = new JCheckBox();
	this.filesPanel = new JPanel();
	this.totalFilesBox = new JCheckBox();
	this.incFilesBox = new JCheckBox();
	this.newFilesBox = new JCheckBox();
	this.backupFilesBox = new JCheckBox();
	this.incBackupBox = new JCheckBox();
	this.amountPanel = new JPanel();
	this.totalOnlineBox = new JCheckBox();
	this.incOnlineBox = new JCheckBox();
	this.newOnlineBox = new JCheckBox();
	this.transmittedBox = new JCheckBox();
	this.incTransmittedBox = new JCheckBox();
	this.onlineBackupBox = new JCheckBox();
	this.incOnlineBackupBox = new JCheckBox();
	this.dssizeBox = new JCheckBox();
	// The content pane is a two-column GridBagLayout: the panels go in column 0 and the button
	// panel in column 1.
	this.getContentPane().setLayout(new GridBagLayout());

	this.setTitle(Messages.get("SelectSeries.title"));
	this.setModal(true);
	this.setResizable(false);
	// Closing from the title bar counts as a cancel: result is set to 0, then the dialog is hidden
	// and disposed, the same as the Cancel button.
	this.addWindowListener(new WindowAdapter()
	{
		@Override
		public final void windowClosing(WindowEvent e)
		{
			result = 0;

			setVisible(false);
			dispose();
		}
	});

	this.buttonPanel.setLayout(new GridBagLayout());

		// OK button.

	this.okButton.setIcon(Icons.OK);
	this.okButton.setText(Messages.get("button.ok"));
	this.okButton.setMargin(new Insets(2, 2, 2, 2));
	this.okButton.addActionListener(new ActionListener()
	{
		@Override
		public final void actionPerformed(ActionEvent e)
		{
			result = 1;

			// At most seven series may be selected; everything from the eighth selected box on is cleared.
			int selected = 0;
			// keep is the first index to clear. It stays at the array length, so nothing is
			// cleared, unless an eighth selected box is found.
			int keep = seriesBoxes.length;

			for (int index = 0; index < seriesBoxes.length; index++)
			{
				if (seriesBoxes[index].isSelected())
					selected++;

				// Checked after counting the current box, so keep lands on the eighth selected box
				// itself. Example: with boxes 0 to 8 selected, selected reaches 8 at index 7, so
				// indices 7 to 13 are cleared and boxes 0 to 6 remain.
				if (selected > 7)
				{
					keep = index;
					break;
				}
			}

			// The message is shown before the boxes are cleared, and result stays 1, so the caller
			// goes on with the first seven selections rather than treating the dialog as
			// cancelled.
			if (selected > 7)
				ErrorDialog.showError(SeriesSelectDialog.this, Messages.get("SelectSeries.too.many.series"));

			for (int index = keep; index < seriesBoxes.length; index++)
				seriesBoxes[index].setSelected(false);

			setVisible(false);
			dispose();
		}
	});
	// In GridBagConstraints, anchor 10 is CENTER and fill 2 is HORIZONTAL, so OK stretches to the
	// width of the button panel.
	this.buttonPanel.add(this.okButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 10, 2, new Insets(12, 5, 5, 5), 0, 0));

		// Cancel button.

	this.cancelButton.setIcon(Icons.CANCEL);
	this.cancelButton.setText(Messages.get("button.cancel"));
	this.cancelButton.setMargin(new Insets(2, 2, 2, 2));
	this.cancelButton.addActionListener(new ActionListener()
	{
		@Override
		public final void actionPerformed(ActionEvent e)
		{
			result = 0;

			setVisible(false);
			dispose();
		}
	});
	this.buttonPanel.add(this.cancelButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, 10, 2, new Insets(5, 5, 5, 5), 0, 0));

	// The spacer in row 2 takes all extra height (weighty 1.0), which keeps both buttons at the
	// top of the column.
	this.buttonPanel.add(this.buttonSpacer, new GridBagConstraints(0, 2, 1, 1, 0.0, 1.0, 10, 0, new Insets(0, 0, 0, 0), 0, 0));

	// The button column sits at gridx 1, spans all three panel rows (gridheight 3) and fills
	// vertically (fill 3 is VERTICAL).
	this.getContentPane().add(this.buttonPanel, new GridBagConstraints(1, 0, 1, 3, 0.0, 0.0, 10, 3, new Insets(0, 0, 0, 0), 0, 0));

	this.backupTimePanel.setLayout(new GridBagLayout());
	this.backupTimePanel.setBorder(new TitledBorder(Messages.get("SelectSeries.backuptime")));

	// The spacer in column 1 has weightx 1.0 and absorbs the extra width, keeping the single check
	// box at the left of the panel.
	this.backupTimePanel.add(this.backupTimeSpacer, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, 10, 0, new Insets(0, 0, 0, 0), 0, 0));
	this.actualBackupBox.setText(Messages.get("SelectSeries.backuptime.actual"));
	this.backupTimePanel.add(this.actualBackupBox, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 10, 0, new Insets(0, 4, 0, 0), 0, 0));

	// The three panels stack in rows 0 to 2 of column 0. Each has weightx 1.0 and fill 1 (BOTH),
	// so they take the width the button column leaves over.
	this.getContentPane().add(this.backupTimePanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, 10, 1, new Insets(5, 5, 5, 5), 0, 0));

	this.filesPanel.setLayout(new GridBagLayout());
	this.filesPanel.setBorder(new TitledBorder(Messages.get("SelectSeries.files")));

	this.totalFilesBox.setText(Messages.get("SelectSeries.files.total"));
	// Minimum, maximum and preferred sizes are set alike, so each box keeps a fixed width whatever
	// its text. Anchor 17 (WEST) left-aligns it in its cell.
	this.totalFilesBox.setMaximumSize(new Dimension(135, 24));
	this.totalFilesBox.setMinimumSize(new Dimension(135, 24));
	this.totalFilesBox.setPreferredSize(new Dimension(135, 24));
	this.filesPanel.add(this.totalFilesBox, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 17, 0, new Insets(0, 4, 0, 0), 0, 0));
	this.incFilesBox.setText(Messages.get("SelectSeries.files.inc"));
	this.incFilesBox.setMaximumSize(new Dimension(135, 24));
	this.incFilesBox.setMinimumSize(new Dimension(135, 24));
	this.incFilesBox.setPreferredSize(new Dimension(135, 24));
	this.filesPanel.add(this.incFilesBox, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, 17, 0, new Insets(0, 0, 0, 0), 0, 0));
	this.newFilesBox.setText(Messages.get("SelectSeries.files.new"));
	this.newFilesBox.setMaximumSize(new Dimension(135, 24));
	this.newFilesBox.setMinimumSize(new Dimension(135, 24));
	this.newFilesBox.setPreferredSize(new Dimension(135, 24));
	this.filesPanel.add(this.newFilesBox, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, 17, 0, new Insets(0, 0, 0, 0), 0, 0));
	this.backupFilesBox.setText(Messages.get("SelectSeries.files.backup"));
	this.backupFilesBox.setMaximumSize(new Dimension(185, 24));
	this.backupFilesBox.setMinimumSize(new Dimension(185, 24));
	this.backupFilesBox.setPreferredSize(new Dimension(185, 24));
	this.filesPanel.add(this.backupFilesBox, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, 17, 0, new Insets(0, 0, 0, 0), 0, 0));
	this.incBackupBox.setText(Messages.get("SelectSeries.inc.backup"));
	this.incBackupBox.setMaximumSize(new Dimension(150, 24));
	this.incBackupBox.setMinimumSize(new Dimension(150, 24));
	this.incBackupBox.setPreferredSize(new Dimension(150, 24));
	// Row 1 of the files panel sits under the total box, with the same 4-pixel left inset.
	this.filesPanel.add(this.incBackupBox, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, 17, 0, new Insets(0, 4, 0, 0), 0, 0));

	this.getContentPane().add(this.filesPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, 10, 1, new Insets(5, 5, 5, 5), 0, 0));

	this.amountPanel.setLayout(new GridBagLayout());
	this.amountPanel.setBorder(new TitledBorder(Messages.get("SelectSeries.amount")));

	// The amount panel is two rows of four. Row 0 holds total online, inc online, transmitted and
	// inc transmitted. Row 1 holds new online, dssize, online backup and inc online backup. The
	// add order below differs from this; only gridx and gridy decide placement.
	this.totalOnlineBox.setText(Messages.get("SelectSeries.amount.total.online"));
	this.totalOnlineBox.setMaximumSize(new Dimension(135, 24));
	this.totalOnlineBox.setMinimumSize(new Dimension(135, 24));
	this.totalOnlineBox.setPreferredSize(new Dimension(135, 24));
	this.amountPanel.add(this.totalOnlineBox, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 17, 0, new Insets(0, 4, 0, 0), 0, 0));
	this.incOnlineBox.setText(Messages.get("SelectSeries.amount.inc.online"));
	this.incOnlineBox.setMaximumSize(new Dimension(150, 24));
	this.incOnlineBox.setMinimumSize(new Dimension(150, 24));
	this.incOnlineBox.setPreferredSize(new Dimension(150, 24));
	this.amountPanel.add(this.incOnlineBox, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, 17, 0, new Insets(0, 0, 0, 0), 0, 0));
	this.newOnlineBox.setText(Messages.get("SelectSeries.amount.new.online"));
	this.newOnlineBox.setMaximumSize(new Dimension(135, 24));
	this.newOnlineBox.setMinimumSize(new Dimension(135, 24));
	this.newOnlineBox.setPreferredSize(new Dimension(135, 24));
	this.amountPanel.add(this.newOnlineBox, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, 17, 0, new Insets(0, 4, 0, 0), 0, 0));
	this.transmittedBox.setText(Messages.get("SelectSeries.amount.transmitted"));
	this.transmittedBox.setMaximumSize(new Dimension(135, 24));
	this.transmittedBox.setMinimumSize(new Dimension(135, 24));
	this.transmittedBox.setPreferredSize(new Dimension(135, 24));
	this.amountPanel.add(this.transmittedBox, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, 17, 0, new Insets(0, 0, 0, 0), 0, 0));
	this.incTransmittedBox.setText(Messages.get("SelectSeries.amount.inc.transmitted"));
	this.incTransmittedBox.setMaximumSize(new Dimension(185, 24));
	this.incTransmittedBox.setMinimumSize(new Dimension(185, 24));
	this.incTransmittedBox.setPreferredSize(new Dimension(185, 24));
	this.amountPanel.add(this.incTransmittedBox, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, 17, 0, new Insets(0, 0, 0, 0), 0, 0));
	this.onlineBackupBox.setText(Messages.get("SelectSeries.amount.online.backup"));
	this.onlineBackupBox.setMaximumSize(new Dimension(135, 24));
	this.onlineBackupBox.setMinimumSize(new Dimension(135, 24));
	this.onlineBackupBox.setPreferredSize(new Dimension(135, 24));
	this.amountPanel.add(this.onlineBackupBox, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, 17, 0, new Insets(0, 0, 0, 0), 0, 0));
	this.incOnlineBackupBox.setText(Messages.get("SelectSeries.amount.inc.online.backup"));
	this.incOnlineBackupBox.setMaximumSize(new Dimension(200, 24));
	this.incOnlineBackupBox.setMinimumSize(new Dimension(200, 24));
	this.incOnlineBackupBox.setPreferredSize(new Dimension(200, 24));
	this.amountPanel.add(this.incOnlineBackupBox, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0, 17, 0, new Insets(0, 0, 0, 0), 0, 0));
	this.dssizeBox.setText(Messages.get("SelectSeries.amount.dssize"));
	this.dssizeBox.setMaximumSize(new Dimension(135, 24));
	this.dssizeBox.setMinimumSize(new Dimension(135, 24));
	this.dssizeBox.setPreferredSize(new Dimension(135, 24));
	this.amountPanel.add(this.dssizeBox, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, 17, 0, new Insets(0, 0, 0, 0), 0, 0));

	this.getContentPane().add(this.amountPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, 10, 1, new Insets(5, 5, 5, 5), 0, 0));

	// pack runs first, so the buttons already have their packed sizes when WindowUtils.matchSizes
	// receives them.
	this.pack();
	WindowUtils.matchSizes(new JButton[] {this.cancelButton, this.okButton});

	// The order here, not the position on screen, decides which boxes survive the seven-box limit:
	// the backup-time box first, then the five files boxes, then the eight amount boxes.
	this.seriesBoxes = new JCheckBox[] {this.actualBackupBox, this.totalFilesBox, this.incFilesBox, this.newFilesBox, this.backupFilesBox, this.incBackupBox, this.totalOnlineBox, this.incOnlineBox, this.newOnlineBox, this.transmittedBox, this.incTransmittedBox, this.onlineBackupBox, this.incOnlineBackupBox, this.dssizeBox};
}
}
