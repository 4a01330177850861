/*
 * Lets an operator create or edit one extension entry (path, total size, guard size, maximum
 * files, storage group and volume) and sends it to the backend as an ExtendMessage. The
 * constructor builds the form, fills the unit, group and volume boxes from the backend, and then
 * either loads the given ExtendEntry or selects gigabyte units. Each size field shows its number
 * in a chosen unit, and totalUnit and guardUnit record which unit that is; toBytes, setSizeValue
 * and the unit-box listeners convert through bytes, and updateSizeText shows total minus guard. On
 * OK the path is checked against the server platform's rules, the entry is sent as ADD or MODIFY,
 * and the dialog closes unless Dialogs.checkResult returns 1.
 */
package ds.operator.dialogs.extendfs;

import ds.api.ApiMessage;
import ds.api.ExtendEntry;
import ds.api.ExtendMessage;
import ds.api.GroupEntry;
import ds.api.VolumeEntry;
import ds.api.VolumeMessage;
import ds.api.abstractapi.ApiConnection;
import ds.beans.IconButton;
import ds.beans.NumberField;
import ds.beans.TextField;
import ds.chart.gantt.Task;
import ds.errmsg.Dialogs;
import ds.errmsg.ErrorLogger;
import ds.errmsg.Messages;
import ds.help.HelpTopics;
import ds.pictures.Icons;
import ds.util.ComboItem;
import ds.util.WindowUtils;
import ds.util.locale.NumberFormats;
import ds.util.windows.BaseDialog;
import app.operator.dialogs.panels.PathChooserDialog;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

/**
 * Extend file system dialog
 * 
 */
public final class ExtendFsDialog extends BaseDialog {

	/**
	 * Connection used for every LIST, ADD and MODIFY request and passed on to the child dialogs
	 * opened from the browse buttons.
	 */
	ApiConnection backend;
	/**
	 * Parent of this dialog; the follow-up dialog is placed over it because this dialog is already
	 * disposed when that dialog opens.
	 */
	Dialog owner;
	/**
	 * Entry being edited, or null for a new one; null selects the ADD request, the "new" title and
	 * an editable path, while non-null copies its id into the sent entry and locks the path.
	 */
	ExtendEntry extension;
	/**
	 * Display names indexed by unit code: 0 is megabytes (1024^2 bytes), 1 gigabytes (1024^3), 2
	 * terabytes (1024^4); the same codes are the ComboItem values in the unit boxes and the cases
	 * in every unit switch.
	 */
	static String unitNames[] = { Messages.get("common.mb"), Messages.get("common.gb"),
			Messages.get("common.tb") };
	/**
	 * Unit code that the number in totalSizeField is currently expressed in; a unit-box listener
	 * reads it before overwriting it, so it briefly holds the old unit while a new one is being
	 * selected.
	 */
	int totalUnit;
	/**
	 * Unit code that the number in guardSizeField is currently expressed in, kept in the same way
	 * as totalUnit.
	 */
	int guardUnit;

	/** Cancel button */
	private JButton cancelButton;
	/** OK button */
	private JButton okButton;
	/** Ext group button */
	private JButton extGroupButton;
	/** Volume button */
	private JButton volumeButton;
	/** Extension group box */
	JComboBox extGroupBox;
	/** Guard unit box */
	JComboBox guardUnitBox;
	/** Total unit box */
	JComboBox totalUnitBox;
	/** Volume box */
	JComboBox volumeBox;
	/** Path field */
	TextField pathField;
	/** Path browse button */
	JButton pathButton;
	/** Guard size field */
	ds.beans.NumberField guardSizeField;
	/** Total size field */
	ds.beans.NumberField totalSizeField;
	/** Maximum size field */
	JTextField maxSizeText;
	/** Maximum files field */
	ds.beans.NumberField maxFilesField;

	/**
	 * Constructor for ExtendFsDialog
	 * 
	 * @param owner
	 *            owner dialog
	 * @param backend
	 *            current backend connection
	 * @param extension
	 *            extension to edit, or null for a new extension
	 */
	public ExtendFsDialog(Dialog owner, ApiConnection backend, ExtendEntry extension) {
		// Opens as a modal dialog over the owner, so the code that shows it waits until it is
		// closed.
		super(owner, true);
		this.owner = owner;
		this.backend = backend;
		this.extension = extension;

		// Final alias of this dialog so the anonymous listeners can use it as parent and dispose
		// it.
		final ExtendFsDialog dialog = this;

		mainPanel = new JPanel();
		pathLabel = new JLabel();
		totalSizeLabel = new JLabel();
		guardSizeLabel = new JLabel();
		maxSizeLabel = new JLabel();
		maxFilesLabel = new JLabel();
		pathField = new TextField();
		pathButton = new JButton();
		guardSizeField = new ds.beans.NumberField();
		totalSizeField = new ds.beans.NumberField();
		maxSizeText = new JTextField();
		maxFilesField = new ds.beans.NumberField();
		guardUnitBox = new JComboBox();
		totalUnitBox = new JComboBox();
		extGroupLabel = new JLabel();
		extGroupBox = new JComboBox();
		extGroupButton = new JButton();
		volumeLabel = new JLabel();
		volumeBox = new JComboBox();
		volumeButton = new JButton();
		fillerPanel = new JPanel();
		buttonPanel = new JPanel();
		okButton = new IconButton();
		cancelButton = new IconButton();

		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		setTitle(Messages.get("editextendloc.title.new"));
		setMinimumSize(new Dimension(440, 300));
		setModal(true);
		setResizable(false);
		// Closing the window hides and disposes it with no request sent, the same as Cancel.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				dialog.setVisible(false);
				dialog.dispose();
			}
		});

		getContentPane().setLayout(new GridBagLayout());

		mainPanel.setBorder(BorderFactory.createEtchedBorder());
		mainPanel.setMinimumSize(new Dimension(400, 260));
		mainPanel.setPreferredSize(new Dimension(400, 260));
		mainPanel.setLayout(new GridBagLayout());

		// The path label points to the browse button rather than the text field, so its mnemonic
		// moves focus to the button.
		pathLabel.setLabelFor(pathButton);
		pathLabel.setText(Messages.get("editextendloc.path"));

		GridBagConstraints gbc__1 = new GridBagConstraints();
		gbc__1.gridx = 0;
		gbc__1.gridy = 0;
		gbc__1.anchor = GridBagConstraints.WEST;
		gbc__1.insets = new Insets(5, 5, 5, 5);

		mainPanel.add(pathLabel, gbc__1);

		totalSizeLabel.setLabelFor(totalSizeField);
		totalSizeLabel.setText(Messages.get("editextendloc.totalsize"));

		GridBagConstraints gbc__2 = new GridBagConstraints();
		gbc__2.gridx = 0;
		gbc__2.gridy = 1;
		gbc__2.anchor = GridBagConstraints.WEST;
		gbc__2.insets = new Insets(5, 5, 5, 5);

		mainPanel.add(totalSizeLabel, gbc__2);

		guardSizeLabel.setLabelFor(guardSizeField);
		guardSizeLabel.setText(Messages.get("editextendloc.guardsize"));

		GridBagConstraints gbc__3 = new GridBagConstraints();
		gbc__3.gridx = 0;
		gbc__3.gridy = 2;
		gbc__3.anchor = GridBagConstraints.WEST;
		gbc__3.insets = new Insets(5, 5, 5, 5);

		mainPanel.add(guardSizeLabel, gbc__3);

		maxSizeLabel.setLabelFor(maxSizeText);
		maxSizeLabel.setText(Messages.get("editextendloc.maximumsize"));

		GridBagConstraints gbc__4 = new GridBagConstraints();
		gbc__4.gridx = 0;
		gbc__4.gridy = 3;
		gbc__4.anchor = GridBagConstraints.WEST;
		gbc__4.insets = new Insets(5, 5, 5, 5);

		mainPanel.add(maxSizeLabel, gbc__4);

		maxFilesLabel.setLabelFor(maxFilesField);
		maxFilesLabel.setText(Messages.get("editextendloc.maximumfiles"));

		GridBagConstraints gbc__5 = new GridBagConstraints();
		gbc__5.gridx = 0;
		gbc__5.gridy = 4;
		gbc__5.anchor = GridBagConstraints.WEST;
		gbc__5.insets = new Insets(5, 5, 5, 5);

		mainPanel.add(maxFilesLabel, gbc__5);

		pathField.setPreferredSize(new Dimension(120, 27));

		GridBagConstraints gbc__6 = new GridBagConstraints();
		gbc__6.gridx = 1;
		gbc__6.gridy = 0;
		gbc__6.fill = GridBagConstraints.HORIZONTAL;
		gbc__6.anchor = GridBagConstraints.WEST;
		gbc__6.insets = new Insets(5, 5, 5, 5);

		mainPanel.add(pathField, gbc__6);

		pathButton.setText("...");
		pathButton.setMaximumSize(new Dimension(30, 27));
		pathButton.setMinimumSize(new Dimension(30, 27));
		pathButton.setPreferredSize(new Dimension(30, 27));
		pathButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Opens the server-side path chooser on the same backend; only a result of 1
				// copies the chosen path into the field, and any failure is logged rather than
				// shown.
				try {
					PathChooserDialog pathChooser = new PathChooserDialog(dialog, backend);
					pathChooser.setLocationRelativeTo(dialog);
					pathChooser.show();
					if (pathChooser.result == 1)
						pathField.setText(pathChooser.getPath());
				} catch (Exception ex) {
					ErrorLogger.log(ex);
				}
			}
		});

		GridBagConstraints gbc__7 = new GridBagConstraints();
		gbc__7.gridx = 2;
		gbc__7.gridy = 0;
		gbc__7.anchor = GridBagConstraints.WEST;
		gbc__7.insets = new Insets(5, 0, 5, 5);

		mainPanel.add(pathButton, gbc__7);

		// Guard size takes two decimals so fractional units such as 1.5 GB can be entered; its
		// minimum is 100 in whatever unit is selected.
		guardSizeField.setFractionDigits(2);
		guardSizeField.setMinimum(100);
		guardSizeField.setMaximumSize(new Dimension(Integer.MAX_VALUE, 27));
		guardSizeField.setMinimumSize(new Dimension(30, 27));
		guardSizeField.setColumnCount(10);
		// Any change to the guard or total value recomputes the read-only maximum-size text.
		guardSizeField.addValueListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				updateSizeText();
			}
		});

		GridBagConstraints gbc__8 = new GridBagConstraints();
		gbc__8.gridx = 1;
		gbc__8.gridy = 2;
		gbc__8.fill = GridBagConstraints.HORIZONTAL;
		gbc__8.anchor = GridBagConstraints.WEST;
		gbc__8.insets = new Insets(5, 5, 5, 5);

		mainPanel.add(guardSizeField, gbc__8);

		totalSizeField.setFractionDigits(2);
		totalSizeField.setMinimum(100);
		totalSizeField.setMaximumSize(new Dimension(Integer.MAX_VALUE, 27));
		totalSizeField.setMinimumSize(new Dimension(30, 27));
		totalSizeField.setColumnCount(10);
		totalSizeField.addValueListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				updateSizeText();
			}
		});

		GridBagConstraints gbc__9 = new GridBagConstraints();
		gbc__9.gridx = 1;
		gbc__9.gridy = 1;
		gbc__9.fill = GridBagConstraints.HORIZONTAL;
		gbc__9.anchor = GridBagConstraints.WEST;
		gbc__9.insets = new Insets(5, 5, 5, 5);

		mainPanel.add(totalSizeField, gbc__9);

		maxSizeText.setEditable(false);
		maxSizeText.setPreferredSize(new Dimension(120, 27));

		GridBagConstraints gbc__10 = new GridBagConstraints();
		gbc__10.gridx = 1;
		gbc__10.gridy = 3;
		gbc__10.gridwidth = 2;
		gbc__10.fill = GridBagConstraints.HORIZONTAL;
		gbc__10.anchor = GridBagConstraints.WEST;
		gbc__10.insets = new Insets(5, 5, 5, 5);

		mainPanel.add(maxSizeText, gbc__10);

		// Maximum files is capped at Integer.MAX_VALUE, may not go below 100, and starts at
		// 10,000,000 for a new entry.
		maxFilesField.setMaximum(2.147483647E09);
		maxFilesField.setMaximumSize(new Dimension(Integer.MAX_VALUE, 27));
		maxFilesField.setMinimumValue(100.0);
		maxFilesField.setMinimumSize(new Dimension(30, 27));
		maxFilesField.setValue(1E07);
		maxFilesField.setColumnCount(10);

		GridBagConstraints gbc__11 = new GridBagConstraints();
		gbc__11.gridx = 1;
		gbc__11.gridy = 4;
		gbc__11.fill = GridBagConstraints.HORIZONTAL;
		gbc__11.anchor = GridBagConstraints.WEST;
		gbc__11.insets = new Insets(5, 5, 5, 5);

		mainPanel.add(maxFilesField, gbc__11);

		guardUnitBox.setMaximumSize(new Dimension(32767, 27));
		guardUnitBox.setMinimumSize(new Dimension(60, 27));
		guardUnitBox.setPreferredSize(new Dimension(60, 27));
		// Re-expresses the guard number in the newly selected unit so the byte amount stays the
		// same.
		guardUnitBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// Bytes must be computed with the old guardUnit before it is overwritten; for
				// example 2 in GB is 2,147,483,648 bytes, and after switching to MB that is
				// divided by 1024^2 to give 2048. Because the byte amount does not change, the
				// maximum-size text is still valid.
				double guardSize = toBytes(guardSizeField, guardUnitBox, guardUnit);
				guardUnit = new Long(((ComboItem) guardUnitBox.getSelectedItem()).getValue())
						.intValue();
				switch (guardUnit) {
				case 0:
					guardSize /= (1024.0 * 1024.0);
					break;
				case 1:
					guardSize /= (1024.0 * 1024.0 * 1024.0);
					break;
				case 2:
					guardSize /= (1024.0 * 1024.0 * 1024.0 * 1024.0);
					break;
				}
				guardSizeField.setValue(guardSize);
			}
		});

		GridBagConstraints gbc__12 = new GridBagConstraints();
		gbc__12.gridx = 2;
		gbc__12.gridy = 2;
		gbc__12.anchor = GridBagConstraints.WEST;
		gbc__12.insets = new Insets(5, 0, 5, 5);

		mainPanel.add(guardUnitBox, gbc__12);

		totalUnitBox.setMaximumSize(new Dimension(32767, 27));
		totalUnitBox.setMinimumSize(new Dimension(60, 27));
		totalUnitBox.setPreferredSize(new Dimension(60, 27));
		// Converts the total number to the new unit in the same way and also rewrites the
		// maximum-size text, because that text is always shown in the total's unit.
		totalUnitBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				double totalSize = toBytes(totalSizeField, totalUnitBox, totalUnit);
				totalUnit = new Long(((ComboItem) totalUnitBox.getSelectedItem()).getValue())
						.intValue();
				// Guard bytes use the guard's own unit, so mixed units work: total 10 GB minus
				// guard 512 MB leaves 9.5 GB before formatting.
				double maxSize = totalSize
						- toBytes(guardSizeField, guardUnitBox, guardUnit);
				switch (totalUnit) {
				case 0:
					totalSize /= (1024.0 * 1024.0);
					maxSize /= (1024.0 * 1024.0);
					break;
				case 1:
					totalSize /= (1024.0 * 1024.0 * 1024.0);
					maxSize /= (1024.0 * 1024.0 * 1024.0);
					break;
				case 2:
					totalSize /= (1024.0 * 1024.0 * 1024.0 * 1024.0);
					maxSize /= (1024.0 * 1024.0 * 1024.0 * 1024.0);
					break;
				}
				java.text.NumberFormat fmt = NumberFormats.getInstance();
				fmt.setMaximumFractionDigits(2);
				fmt.setMinimumFractionDigits(2);
				// The text is shown with exactly two decimals in the locale's number format,
				// followed by the name of the new unit.
				String text = fmt.format(maxSize) + " " + unitNames[totalUnit];
				maxSizeText.setText(text);
				totalSizeField.setValue(totalSize);
			}
		});

		GridBagConstraints gbc__13 = new GridBagConstraints();
		gbc__13.gridx = 2;
		gbc__13.gridy = 1;
		gbc__13.anchor = GridBagConstraints.WEST;
		gbc__13.insets = new Insets(5, 0, 5, 5);

		mainPanel.add(totalUnitBox, gbc__13);

		extGroupLabel.setLabelFor(extGroupBox);
		extGroupLabel.setText(Messages.get("editextendloc.extgroup"));

		GridBagConstraints gbc__14 = new GridBagConstraints();
		gbc__14.gridx = 0;
		gbc__14.gridy = 5;
		gbc__14.anchor = GridBagConstraints.WEST;
		gbc__14.insets = new Insets(5, 5, 5, 5);

		mainPanel.add(extGroupLabel, gbc__14);

		extGroupBox.setMaximumSize(new Dimension(32767, 20));
		extGroupBox.setMinimumSize(new Dimension(200, 27));
		extGroupBox.setPreferredSize(new Dimension(200, 27));

		GridBagConstraints gbc__15 = new GridBagConstraints();
		gbc__15.gridx = 1;
		gbc__15.gridy = 5;
		gbc__15.fill = GridBagConstraints.HORIZONTAL;
		gbc__15.anchor = GridBagConstraints.WEST;
		gbc__15.insets = new Insets(5, 5, 5, 5);

		mainPanel.add(extGroupBox, gbc__15);

		extGroupButton.setText("...");
		extGroupButton.setMaximumSize(new Dimension(30, 27));
		extGroupButton.setMinimumSize(new Dimension(30, 27));
		extGroupButton.setPreferredSize(new Dimension(30, 27));
		// Remembers the selected group id, opens the storage-group editor modally, then rebuilds
		// the list and reselects that id. If the id is gone, the box keeps the selection left by
		// the rebuild.
		extGroupButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// An empty box is treated as id 0, the value of the default group item.
				long selectedExtGroup = 0;
				if (extGroupBox.getItemCount() > 0)
					selectedExtGroup = ((ComboItem) extGroupBox.getSelectedItem()).getValue();
				StorageGroupsDialog extGroupDialog = new StorageGroupsDialog(dialog, backend);
				extGroupDialog.setLocationRelativeTo(dialog);
				// The child dialog is registered with windowTracker only while it is shown,
				// because show blocks until it closes.
				windowTracker.register(extGroupDialog);
				extGroupDialog.show();
				windowTracker.unregister(extGroupDialog);
				fillExtGroups();
				for (int i = 0; i < extGroupBox.getItemCount(); i++) {
					if (selectedExtGroup == ((ComboItem) extGroupBox.getItemAt(i)).getValue()) {
						extGroupBox.setSelectedIndex(i);
						break;
					}
				}
			}
		});

		GridBagConstraints gbc__16 = new GridBagConstraints();
		gbc__16.gridx = 2;
		gbc__16.gridy = 5;
		gbc__16.anchor = GridBagConstraints.WEST;
		gbc__16.insets = new Insets(5, 0, 5, 5);

		mainPanel.add(extGroupButton, gbc__16);

		volumeLabel.setLabelFor(volumeBox);
		volumeLabel.setText(Messages.get("storage.location.label.volume"));

		GridBagConstraints gbc__17 = new GridBagConstraints();
		gbc__17.gridx = 0;
		gbc__17.gridy = 6;
		gbc__17.anchor = GridBagConstraints.WEST;
		gbc__17.insets = new Insets(5, 5, 5, 5);

		mainPanel.add(volumeLabel, gbc__17);

		volumeBox.setMaximumSize(new Dimension(32767, 20));
		volumeBox.setMinimumSize(new Dimension(200, 27));
		volumeBox.setPreferredSize(new Dimension(200, 27));

		GridBagConstraints gbc__18 = new GridBagConstraints();
		gbc__18.gridx = 1;
		gbc__18.gridy = 6;
		gbc__18.fill = GridBagConstraints.HORIZONTAL;
		gbc__18.anchor = GridBagConstraints.WEST;
		gbc__18.insets = new Insets(5, 5, 5, 5);

		mainPanel.add(volumeBox, gbc__18);

		volumeButton.setText("...");
		volumeButton.setMaximumSize(new Dimension(30, 27));
		volumeButton.setMinimumSize(new Dimension(30, 27));
		volumeButton.setPreferredSize(new Dimension(30, 27));
		// Same flow for volumes: remember the id, edit volumes modally, reload the list and
		// reselect the id if it still exists.
		volumeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				long selectedVolume = 0;
				if (volumeBox.getItemCount() > 0)
					selectedVolume = ((ComboItem) volumeBox.getSelectedItem()).getValue();
				VolumeDialog volDialog = new VolumeDialog(dialog, backend);
				volDialog.setLocationRelativeTo(dialog);
				windowTracker.register(volDialog);
				volDialog.show();
				windowTracker.unregister(volDialog);
				fillVolumes();
				for (int i = 0; i < volumeBox.getItemCount(); i++) {
					if (selectedVolume == ((ComboItem) volumeBox.getItemAt(i)).getValue()) {
						volumeBox.setSelectedIndex(i);
						break;
					}
				}
			}
		});

		GridBagConstraints gbc__19 = new GridBagConstraints();
		gbc__19.gridx = 2;
		gbc__19.gridy = 6;
		gbc__19.anchor = GridBagConstraints.WEST;
		gbc__19.insets = new Insets(5, 0, 5, 5);

		mainPanel.add(volumeButton, gbc__19);

		GridBagConstraints gbc__20 = new GridBagConstraints();
		gbc__20.gridx = 1;
		gbc__20.gridy = 7;
		gbc__20.weightx = 1.0;
		gbc__20.weighty = 1.0;

		// Empty filler with all the spare weight in the last row, so the fields stay packed at the
		// top of the panel.
		mainPanel.add(fillerPanel, gbc__20);

		GridBagConstraints gbc__21 = new GridBagConstraints();
		gbc__21.gridx = 0;
		gbc__21.gridy = 0;
		gbc__21.fill = GridBagConstraints.BOTH;
		gbc__21.weightx = 1.0;
		gbc__21.weighty = 1.0;

		getContentPane().add(mainPanel, gbc__21);

		buttonPanel.setLayout(new GridBagLayout());

		okButton.setIcon(Icons.OK);
		okButton.setText(Messages.get("button.ok"));
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Acts only when WindowUtils.canProceed allows it; each validation failure shows a
				// message, moves focus and returns, leaving the dialog open.
				if (WindowUtils.canProceed(dialog)) {
					try {

						int pathLen;
						if ((pathLen = pathField.getText().length()) == 0) {
							Dialogs.showMessage(dialog, Messages.get("editextendloc.enter.path"));
							pathButton.requestFocus();
							return;
						}

						// The server reports its platform as an Integer under "PlatformFlag"; 2
						// selects the slash-rooted path rules below, and any other value selects
						// the drive-letter and backslash rules.
						int platformFlag = ((Integer) backend.getServerFeatures().get("PlatformFlag"))
								.intValue();

						// One slot more than the text, so the last slot holds '\0'. For the
						// two-character path "C:" index 2 reads '\0', which is not '\\', so that
						// path is rejected as malformed.
						char[] pathArray = new char[pathLen + 1];

						pathField.getText().getChars(0, pathLen, pathArray, 0);

						if (platformFlag != 2) {
							// A path passes only if it starts with a letter, then ':', then '\\'
							// (as in C:\data), or with two backslashes followed by a letter or
							// digit (as in \\server\share); any other start shows the wrong-format
							// message.
							if (((pathArray[0] == '\\') && (pathArray[1] != '\\'))
									|| ((Character.isLetter(pathArray[0])) && (pathArray[1] != ':'))
									|| ((!Character.isLetter(pathArray[0])) && (pathArray[0] != '\\'))
									|| ((pathArray[0] == '\\') && (!Character
											.isLetterOrDigit(pathArray[2])))
									|| ((Character.isLetter(pathArray[0])
											&& (pathArray[1] == ':') && (pathArray[2] != '\\')))) {
								Dialogs.showMessage(dialog, Messages.get("selectpath.file.wrongformat"));
								pathButton.requestFocus();
								return;

							}

							// One trailing backslash is dropped first. The path is then rejected
							// if it ends with a space, contains '/', or still ends with a
							// backslash (the original ended with two). Otherwise it is rejected if
							// its last segment begins with a space, as in C:\ data.
							String prePath = pathField.getText();
							boolean checkPath = false;
							if (prePath.endsWith("\\"))
								prePath = prePath.substring(0, prePath.length() - 1);

							if ((prePath.endsWith(" "))
									|| (prePath.indexOf("/") >= 0)
									|| (prePath.endsWith("\\"))) {
								checkPath = true;
							} else {
								// With no backslash, lastIndexOf gives -1 and the whole remaining
								// text counts as the last segment, so "C:\" reduced to "C:"
								// passes.
								String dirname = prePath.substring(prePath.lastIndexOf("\\") + 1);
								if (dirname.startsWith(" ")) {
									checkPath = true;
								}
							}

							if (checkPath) {
								Dialogs.showMessage(dialog, Messages.get("selectpath.filename.incorrect"));
								pathButton.requestFocus();
								return;
							}
						} else {
							if (pathLen == 0) {
								Dialogs.showMessage(dialog, Messages.get("selectpath.path.empty"));
								pathButton.requestFocus();
								return;
							} else {
								// On platform 2 the path must be absolute, meaning it starts with
								// '/'.
								if (pathArray[0] != '/') {
									Dialogs.showMessage(dialog, Messages.get("selectpath.need.fullpath"));
									pathButton.requestFocus();
									return;
								}
							}
						}

						// A fresh entry is always built; used size and used files are sent as
						// zero, and the id is copied only when editing.
						ExtendMessage extendMessage = new ExtendMessage();
						ExtendEntry extendEntry = new ExtendEntry();
						
						if (extension != null)
							extendEntry.id = extension.id;
						extendEntry.usedSize = 0;
						extendEntry.usedFiles = 0;
						// The stored path is trimmed, although the checks above ran on the
						// untrimmed text.
						extendEntry.path = pathField.getText().trim();
						extendEntry.maxFiles = (long) maxFilesField.getValue();
						// Sizes go to the backend as whole bytes; the cast drops any fractional
						// byte left by fractional input.
						extendEntry.totalSize = (long) toBytes(totalSizeField, totalUnitBox, totalUnit);
						extendEntry.guardSize = (long) toBytes(guardSizeField, guardUnitBox, guardUnit);
						// A group or volume id of 0 means the default group or "none" item added
						// first by the fill methods.
						extendEntry.groupId = ((ComboItem) extGroupBox.getSelectedItem()).getValue();
						extendEntry.volumeId = ((ComboItem) volumeBox.getSelectedItem()).getValue();
						// Guard must be strictly smaller than total; for example total 1 GB with
						// guard 1024 MB gives equal byte counts and is rejected.
						if (extendEntry.totalSize <= extendEntry.guardSize) {
							Dialogs.showMessage(dialog, Messages
									.get("editextendloc.guard.size.too.larger"));
							totalSizeField.requestFocus();
							return;
						}
						extendMessage.entries.add(extendEntry);
						// An existing entry is sent as MODIFY and a new one as ADD.
						if (extension != null) {
							backend.send(extendMessage, ExtendMessage.MODIFY);
						} else {
							backend.send(extendMessage, ExtendMessage.ADD);
						}

						// A result of 1 keeps the dialog open so the user can correct the input.
						if (Dialogs.checkResult(dialog, extendMessage) == 1)
							return;

						dialog.setVisible(false);
						dialog.dispose();

						// Only after adding a new entry, and only when the platform flag is not 1,
						// a follow-up dialog appears, unless that dialog reports itself as
						// suppressed.
						if (extension == null) {
							if (platformFlag != 1) {
								FollowUpDialog extFollowupDialog = new FollowUpDialog(owner,
										backend);

								if (!extFollowupDialog.isSuppressed()) {
									extFollowupDialog.setLocationRelativeTo(owner);
									extFollowupDialog.show();
								}

							}
						}
					} catch (Exception ex) {
						ErrorLogger.log(ex);
					}
				}
			}
		});

		GridBagConstraints gbc__22 = new GridBagConstraints();
		gbc__22.gridx = 0;
		gbc__22.gridy = 0;
		gbc__22.insets = new Insets(5, 5, 5, 5);

		buttonPanel.add(okButton, gbc__22);

		cancelButton.setIcon(Icons.CANCEL);
		cancelButton.setText(Messages.get("button.cancel"));
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dialog.setVisible(false);
				dialog.dispose();
			}
		});

		GridBagConstraints gbc__23 = new GridBagConstraints();
		gbc__23.gridx = 1;
		gbc__23.gridy = 0;
		gbc__23.insets = new Insets(5, 5, 5, 5);

		buttonPanel.add(cancelButton, gbc__23);

		GridBagConstraints gbc__24 = new GridBagConstraints();
		gbc__24.gridx = 0;
		gbc__24.gridy = 1;
		gbc__24.fill = GridBagConstraints.HORIZONTAL;
		gbc__24.weightx = 1.0;

		getContentPane().add(buttonPanel, gbc__24);

		// The layout is packed before the boxes are filled, so the size comes from the fixed
		// preferred sizes and not from the item texts.
		pack();

		// Units must be filled before the edit or new branch below, which picks unit entries by
		// their value.
		fillUnits(guardUnitBox);
		fillUnits(totalUnitBox);

		fillExtGroups();
		fillVolumes();

		// Edit mode: the title shows the entry id, the path is locked, and the sizes, maximum
		// files, group and volume are loaded from the entry.
		if (this.extension != null) {
			setTitle(Messages.format("editextendloc.title.edit", String.valueOf(extension.id)));
			pathButton.setEnabled(false);
			pathField.setText(extension.path);
			pathField.setEditable(false);
			// setSizeValue selects a unit and then writes the number, so the unit listener's
			// conversion is replaced by the exact stored size.
			setSizeValue(totalSizeField, totalUnitBox, extension.totalSize);
			setSizeValue(guardSizeField, guardUnitBox, extension.guardSize);
			// Reads back the units setSizeValue chose, so later conversions and the maximum-size
			// text start from them.
			totalUnit = new Long(((ComboItem) totalUnitBox.getSelectedItem()).getValue()).intValue();
			guardUnit = new Long(((ComboItem) guardUnitBox.getSelectedItem()).getValue()).intValue();
			updateSizeText();
			maxFilesField.setValue((double) extension.maxFiles);
			// Group and volume are selected by id; if an id is not in the list, the selection
			// stays where the fill methods left it.
			for (int i = 0; i < extGroupBox.getItemCount(); i++) {
				if (extension.groupId == ((ComboItem) extGroupBox.getItemAt(i)).getValue()) {
					extGroupBox.setSelectedIndex(i);
					break;
				}
			}
			for (int i = 0; i < volumeBox.getItemCount(); i++) {
				if (extension.volumeId == ((ComboItem) volumeBox.getItemAt(i)).getValue()) {
					volumeBox.setSelectedIndex(i);
					break;
				}
			}
		} else {
			setTitle(Messages.get("editextendloc.title.new"));
			pathButton.setEnabled(true);
			// The units are set to gigabytes before the boxes change, so the listeners convert GB
			// to GB and leave the field values unchanged.
			totalUnit = 1;
			guardUnit = 1;
			for (int i = 0; i < totalUnitBox.getItemCount(); i++) {
				if (totalUnit == ((ComboItem) totalUnitBox.getItemAt(i)).getValue()) {
					totalUnitBox.setSelectedIndex(i);
					break;
				}
			}
			for (int i = 0; i < guardUnitBox.getItemCount(); i++) {
				if (guardUnit == ((ComboItem) guardUnitBox.getItemAt(i)).getValue()) {
					guardUnitBox.setSelectedIndex(i);
					break;
				}
			}
		}

		Task.applyMnemonics(this);
	}

	/** {@inheritDoc} */
	@Override
	public final String getHelpTopic() {
		return HelpTopics.EXTEND_LOCATION;
	}

	/**
	 * Fills a unit box with the three units, whose item values 0, 1 and 2 match the indexes of
	 * unitNames and the cases in toBytes.
	 */
	private static void fillUnits(JComboBox unitBox) {
		unitBox.removeAllItems();
		unitBox.addItem(new ds.util.ComboItem(unitNames[0], 0L));
		unitBox.addItem(new ds.util.ComboItem(unitNames[1], 1L));
		unitBox.addItem(new ds.util.ComboItem(unitNames[2], 2L));
	}

	/**
	 * Reloads the volume box: a "none" item with id 0 always comes first, then one item per volume
	 * from a LIST request, shown as name, id and path. If the backend result is 1 or the request
	 * throws, only the "none" item remains.
	 */
	void fillVolumes() {
		volumeBox.removeAllItems();
		volumeBox.addItem(new ds.util.ComboItem(Messages.get("common.none"), 0L));

		try {
			VolumeMessage message = new VolumeMessage();
			backend.send(message, VolumeMessage.LIST);

			if (Dialogs.checkResult(this, message) == 1)
				return;
			for (int i = 0; i < message.items.size(); ++i) {
				VolumeEntry volumeEntry = (VolumeEntry) message.items.get(i);
				volumeBox.addItem(new ds.util.ComboItem(MessageFormat.format("{0} ({1} - {2})",
						volumeEntry.name, Long.valueOf(volumeEntry.id), volumeEntry.path), volumeEntry.id));
			}

		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	/**
	 * Reloads the group box in the same way: a default-group item with id 0 first, then each group
	 * from the LIST reply shown as name and id. A result of 1 or an exception leaves only the
	 * default item.
	 */
	void fillExtGroups() {
		extGroupBox.removeAllItems();
		extGroupBox.addItem(new ds.util.ComboItem(Messages.get("storagegroup.default.name"),
				0L));
		try {
			ApiMessage message = new ApiMessage();
			backend.send(message, ApiMessage.LIST);
			if (Dialogs.checkResult(this, message) == 1)
				return;
			for (int i = 0; i < message.items.size(); ++i) {
				GroupEntry groupEntry = (GroupEntry) message.items.get(i);
				extGroupBox.addItem(new ds.util.ComboItem(MessageFormat.format(
						"{0} ({1})", groupEntry.name,
						Long.valueOf(groupEntry.id)), groupEntry.id));
			}

		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	/**
	 * Picks the largest unit that the byte size is strictly above and divides exactly, and falls
	 * back to megabytes otherwise. For example 2 TiB gives unit 2 and value 2; exactly 1 TiB is
	 * not above 1 TiB, so it becomes unit 1 with value 1024; 1.5 GiB is not a whole number of GiB,
	 * so it becomes 1536 MB.
	 */
	private static void setSizeValue(ds.beans.NumberField field, JComboBox unitBox, double size) {
		int unit = 0;
		double fieldVal = size / (1024.0 * 1024.0);
		if (size > (1024.0 * 1024.0 * 1024.0 * 1024.0)
				&& (size % (1024.0 * 1024.0 * 1024.0 * 1024.0)) == 0) {
			unit = 2;
			fieldVal = size / (1024.0 * 1024.0 * 1024.0 * 1024.0);
		} else if (size > (1024.0 * 1024.0 * 1024.0) && (size % (1024.0 * 1024.0 * 1024.0)) == 0) {
			unit = 1;
			fieldVal = size / (1024.0 * 1024.0 * 1024.0);
		}
		for (int i = 0; i < unitBox.getItemCount(); i++) {
			if (unit == ((ComboItem) unitBox.getItemAt(i)).getValue()) {
				unitBox.setSelectedIndex(i);
				break;
			}
		}
		// The value is written after the unit selection, because selecting a unit fires the
		// listener, which rewrites the field.
		field.setValue(fieldVal);
	}

	/**
	 * Converts a field's number to bytes using the unit code passed in, not the box's current
	 * selection, so listeners can convert from the previous unit. For example 1.5 with unit 1
	 * gives 1,610,612,736.
	 */
	private static double toBytes(ds.beans.NumberField field, JComboBox unitBox, int unit) {
		// An empty or unselected unit box counts as zero bytes, as does any unit code outside 0 to
		// 2.
		if (unitBox.getSelectedIndex() < 0)
			return 0.0d;
		double size = field.getValue();

		switch (unit) {
		case 0:
			return size * 1024.0 * 1024.0;
		case 1:
			return size * 1024.0 * 1024.0 * 1024.0;
		case 2:
			return size * 1024.0 * 1024.0 * 1024.0 * 1024.0;
		}
		return 0.0d;
	}

	/**
	 * Shows total minus guard in the total's unit with two decimals; a guard larger than the total
	 * gives a negative figure. For example 10 GB minus 512 MB is 10,200,547,328 bytes, which is
	 * 9.50 followed by the gigabyte name.
	 */
	void updateSizeText() {
		double maxSize = toBytes(totalSizeField, totalUnitBox, totalUnit)
				- toBytes(guardSizeField, guardUnitBox, guardUnit);
		switch (totalUnit) {
		case 0:
			maxSize /= (1024.0 * 1024.0);
			break;
		case 1:
			maxSize /= (1024.0 * 1024.0 * 1024.0);
			break;
		case 2:
			maxSize /= (1024.0 * 1024.0 * 1024.0 * 1024.0);
			break;
		}
		java.text.NumberFormat fmt = NumberFormats.getInstance();
		fmt.setMaximumFractionDigits(2);
		fmt.setMinimumFractionDigits(2);
		String text = fmt.format(maxSize) + " " + unitNames[totalUnit];
		maxSizeText.setText(text);
	}

	/** Path label */
	private JLabel pathLabel;

	/** Total size label */
	private JLabel totalSizeLabel;

	/** Guard size label */
	private JLabel guardSizeLabel;

	/** Max size label */
	private JLabel maxSizeLabel;

	/** Max files label */
	private JLabel maxFilesLabel;

	/** Button panel */
	private JPanel buttonPanel;

	/** Main panel */
	private JPanel mainPanel;

	/** Filler panel */
	private JPanel fillerPanel;

	/** Extended group label */
	private JLabel extGroupLabel;

	/** Volume label */
	private JLabel volumeLabel;
}
