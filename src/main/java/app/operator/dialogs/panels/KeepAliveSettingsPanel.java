/*
 * Edits keep-alive values held in static fields of KeepAliveConfig and the
 * refresh-after-disconnect delay in DSOperator. Each constructor builds the form with buildUi,
 * loads the current values into the number fields, ticks auto refresh when the delay is above
 * zero, and moves any label text after a {0} placeholder into the widget behind its field. Value
 * listeners and updateEnabledState set the inherited modified flag; saveSettings checks it,
 * validates, writes the values back, stores the delay in the operator ini file and clears the
 * flag. A stored delay of 0 means auto refresh is off.
 */
package app.operator.dialogs.panels;

import ds.operator.DSOperator;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class KeepAliveSettingsPanel extends ds.util.dlg.BasePanel {

	/**
	 * Creates new form KeepAliveSettings
	 */
	public KeepAliveSettingsPanel() {
		buildUi();
		// This runs here on the labels' original texts and runs again at the end of the
		// constructor, after the texts have been split.
		ds.chart.gantt.Task.applyMnemonics(this);

		// The config values are widened to double for the fields; saveSettings writes them back
		// through (int) casts, so any fraction is dropped.
		idleTimeField.setNumber((double) ds.api.abstractapi.KeepAliveConfig.idleTime);
		sendFrequencyField.setNumber((double) ds.api.abstractapi.KeepAliveConfig.sendFrequency);
		terminateField.setNumber((double) ds.api.abstractapi.KeepAliveConfig.retryCount);

		// A zero or negative delay leaves refreshField at the 30 set in buildUi, so ticking the
		// box later offers 30 seconds.
		if (DSOperator.refreshAfterDisconnect > 0) {
			refreshField.setNumber((double) DSOperator.refreshAfterDisconnect);
			autoRefreshCheckBox.setSelected(true);
		}
		else
			autoRefreshCheckBox.setSelected(false);

		// Besides enabling or disabling the refresh row, this sets modified to true. A freshly
		// built panel therefore counts as modified, and its first saveSettings goes on to validate
		// and store.
		updateEnabledState();

		// Split each label text around the {0} placeholder: the part after it goes behind the field.
		String label = idleTimeLabel.getText();
		// pos + 3 skips the three characters of "{0}". For example, the text "A{0}B" leaves "A" on
		// the label and "B" on the spacer. Without a placeholder, the label keeps its full text
		// and the spacer keeps the three blanks from buildUi.
		int pos = label.indexOf("{0}");
		if (pos >= 0) {
			idleTimeLabel.setText(label.substring(0, pos));
			idleTimeSpacer.setText(label.substring(pos + 3));
		}
		label = sendFrequencyLabel.getText();
		pos = label.indexOf("{0}");
		if (pos >= 0) {
			sendFrequencyLabel.setText(label.substring(0, pos));
			sendFrequencySpacer.setText(label.substring(pos + 3));
		}
		label = terminateLabel.getText();
		pos = label.indexOf("{0}");
		if (pos >= 0) {
			terminateLabel.setText(label.substring(0, pos));
			terminateSpacer.setText(label.substring(pos + 3));
		}
		label = refreshAfterLabel.getText();
		pos = label.indexOf("{0}");
		if (pos >= 0) {
			refreshAfterLabel.setText(label.substring(0, pos));
			// For the refresh row, the trailing text replaces the common.seconds text on
			// secondsLabel.
			secondsLabel.setText(label.substring(pos + 3));
		}

		ds.chart.gantt.Task.applyMnemonics(this);
	}

	/**
	 * Does the same loading and label splitting as the no-argument constructor but calls
	 * applyMnemonics only once, after the split; the variant value is not read.
	 */
	public KeepAliveSettingsPanel(byte variant) {
		buildUi();

		idleTimeField.setNumber((double) ds.api.abstractapi.KeepAliveConfig.idleTime);
		sendFrequencyField.setNumber((double) ds.api.abstractapi.KeepAliveConfig.sendFrequency);
		terminateField.setNumber((double) ds.api.abstractapi.KeepAliveConfig.retryCount);

		if (DSOperator.refreshAfterDisconnect > 0) {
			refreshField.setNumber((double) DSOperator.refreshAfterDisconnect);
			autoRefreshCheckBox.setSelected(true);
		}
		else
			autoRefreshCheckBox.setSelected(false);

		updateEnabledState();

		String label = idleTimeLabel.getText();
		int pos = label.indexOf("{0}");
		if (pos >= 0) {
			idleTimeLabel.setText(label.substring(0, pos));
			idleTimeSpacer.setText(label.substring(pos + 3));
		}
		label = sendFrequencyLabel.getText();
		pos = label.indexOf("{0}");
		if (pos >= 0) {
			sendFrequencyLabel.setText(label.substring(0, pos));
			sendFrequencySpacer.setText(label.substring(pos + 3));
		}
		label = terminateLabel.getText();
		pos = label.indexOf("{0}");
		if (pos >= 0) {
			terminateLabel.setText(label.substring(0, pos));
			terminateSpacer.setText(label.substring(pos + 3));
		}
		label = refreshAfterLabel.getText();
		pos = label.indexOf("{0}");
		if (pos >= 0) {
			refreshAfterLabel.setText(label.substring(0, pos));
			secondsLabel.setText(label.substring(pos + 3));
		}

		ds.chart.gantt.Task.applyMnemonics(this);
	}

	@Override
	public boolean saveSettings() {
		// Nothing is validated or written when no field changed, and returning true lets the
		// caller proceed.
		if (!modified)
			return true;

		// Keep the panel open while an entered value is invalid.
		if (!ds.util.WindowUtils.validateInputs(this))
			return false;

		// These read valueModel directly, and the int casts truncate, so 45.9 would be stored as
		// 45.
		ds.api.abstractapi.KeepAliveConfig.idleTime = (int) idleTimeField.valueModel.getValue();
		ds.api.abstractapi.KeepAliveConfig.sendFrequency = (int) sendFrequencyField.valueModel.getValue();
		ds.api.abstractapi.KeepAliveConfig.retryCount = (int) terminateField.valueModel.getValue();
		// An unticked box stores 0, which the constructors read as auto refresh being off.
		if (autoRefreshCheckBox.isSelected())
			DSOperator.refreshAfterDisconnect = (int) refreshField.valueModel.getValue();
		else
			DSOperator.refreshAfterDisconnect = 0;
		// The delay is put into the operator ini under section "Keep Alive" and key
		// RefreshAfterDisconnect before DSOperator.saveSettings runs.
		ds.util.IniFile prefs = ds.util.ConfigManager.get("operator").ini;
		prefs.setValue("Keep Alive", "RefreshAfterDisconnect", String.valueOf(DSOperator.refreshAfterDisconnect));
		DSOperator.saveSettings();
		// Clearing the flag makes a repeated call return true at once until another edit is made.
		setModified(false);
		return true;
	}

	/**
	 * This method is called from within the constructor to initialize the
	 * form.
	 */
	private void buildUi() {
		keepAlivePanel = new JPanel();
		idleTimePanel = new JPanel();
		idleTimeLabel = new JLabel();
		idleTimeField = new ds.beans.NumberField();
		idleTimeSpacer = new JLabel();
		sendFrequencyPanel = new JPanel();
		sendFrequencyLabel = new JLabel();
		sendFrequencyField = new ds.beans.NumberField();
		sendFrequencySpacer = new JLabel();
		terminatePanel = new JPanel();
		terminateLabel = new JLabel();
		terminateField = new ds.beans.NumberField();
		terminateSpacer = new JLabel();
		refreshPanel = new JPanel();
		autoRefreshCheckBox = new JCheckBox();
		refreshAfterLabel = new JLabel();
		refreshField = new ds.beans.NumberField();
		secondsLabel = new JLabel();
		spacerPanel = new JPanel();

		// Lays out three grid rows on the panel: the keep-alive box, the refresh box, and an empty
		// spacer panel. The spacer's weighty of 1 takes all spare height, so the two boxes stay at
		// the top.
		setLayout(new GridBagLayout());

		keepAlivePanel
				.setBorder(BorderFactory.createTitledBorder(ds.errmsg.Messages.getString("KeepAliveSettings.keepalivesettings")));
		keepAlivePanel.setLayout(new GridBagLayout());

		idleTimeLabel.setLabelFor(idleTimeField);
		idleTimeLabel.setText(ds.errmsg.Messages.getString("KeepAliveSettings.idletime"));
		idleTimePanel.add(idleTimeLabel);

		// Idle time is limited to 10 to 300. Below, send frequency allows 30 to 300, the retry
		// count has only a minimum of 3, and the refresh delay has a minimum of 1. How
		// out-of-range input is handled is left to NumberField and validateInputs.
		idleTimeField.setMaximum(300.0);
		idleTimeField.setMinimum(10.0);
		idleTimeField.setMinimumSize(new Dimension(65, 21));
		idleTimeField.setDefaultText("30");
		idleTimeField.setDigits(3);
		// Each field's value listener marks the panel modified, which is what lets saveSettings
		// write anything.
		idleTimeField
				.addValueListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						setModified(true);
					}
				});
		idleTimePanel.add(idleTimeField);

		// The three blanks hold the space after the field until the constructor replaces them with
		// the label's trailing text.
		idleTimeSpacer.setText("   ");
		idleTimePanel.add(idleTimeSpacer);

		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		gridBagConstraints1.weightx = 1.0;
		// Each keep-alive row sits in column 0 of its own grid row, anchored west with weightx 1,
		// so the rows stay left-aligned as the box widens.
		gridBagConstraints1.insets = new Insets(0, 15, 0, 10);
		keepAlivePanel.add(idleTimePanel, gridBagConstraints1);

		sendFrequencyLabel.setLabelFor(sendFrequencyField);
		sendFrequencyLabel.setText(ds.errmsg.Messages.getString("KeepAliveSettings.sendfrequency"));
		sendFrequencyPanel.add(sendFrequencyLabel);

		sendFrequencyField.setMaximum(300.0);
		sendFrequencyField.setMinimum(30.0);
		sendFrequencyField.setMinimumSize(new Dimension(65, 21));
		sendFrequencyField.setDigits(3);
		sendFrequencyField
				.addValueListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						setModified(true);
					}
				});
		sendFrequencyPanel.add(sendFrequencyField);

		sendFrequencySpacer.setText("   ");
		sendFrequencyPanel.add(sendFrequencySpacer);

		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.gridy = 1;
		gridBagConstraints2.anchor = GridBagConstraints.WEST;
		gridBagConstraints2.weightx = 1.0;
		gridBagConstraints2.insets = new Insets(0, 15, 0, 10);
		keepAlivePanel.add(sendFrequencyPanel, gridBagConstraints2);

		terminateLabel.setLabelFor(terminateField);
		terminateLabel.setText(ds.errmsg.Messages.getString("KeepAliveSettings.terminate.after.trying.times"));
		terminatePanel.add(terminateLabel);

		terminateField.setMinimum(3.0);
		terminateField.setMinimumSize(new Dimension(85, 21));
		terminateField.setDigits(5);
		terminateField
				.addValueListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						setModified(true);
					}
				});
		terminatePanel.add(terminateField);

		terminateSpacer.setText("   ");
		terminatePanel.add(terminateSpacer);

		GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
		gridBagConstraints3.gridx = 0;
		gridBagConstraints3.gridy = 2;
		gridBagConstraints3.anchor = GridBagConstraints.WEST;
		gridBagConstraints3.weightx = 1.0;
		gridBagConstraints3.insets = new Insets(0, 15, 0, 10);
		keepAlivePanel.add(terminatePanel, gridBagConstraints3);

		GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
		gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints4.anchor = GridBagConstraints.NORTH;
		gridBagConstraints4.weightx = 1.0;
		gridBagConstraints4.insets = new Insets(5, 5, 5, 5);
		add(keepAlivePanel, gridBagConstraints4);

		refreshPanel
				.setBorder(BorderFactory
						.createTitledBorder(ds.errmsg.Messages.getString("KeepAliveSettings.refresh.settings")));
		refreshPanel.setLayout(new GridBagLayout());

		autoRefreshCheckBox.setText(ds.errmsg.Messages.getString("KeepAliveSettings.atomatic.refresh"));
		// Toggling the box re-evaluates which refresh widgets are enabled.
		autoRefreshCheckBox
				.addActionListener(new java.awt.event.ActionListener() {
					@Override
					public void actionPerformed(
							java.awt.event.ActionEvent evt) {
						updateEnabledState();
					}
				});
		GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
		// The check box spans the three columns of the label, field and seconds row below it.
		gridBagConstraints5.gridwidth = 3;
		gridBagConstraints5.anchor = GridBagConstraints.WEST;
		refreshPanel.add(autoRefreshCheckBox, gridBagConstraints5);

		refreshAfterLabel.setLabelFor(refreshField);
		refreshAfterLabel.setText(ds.errmsg.Messages.getString("KeepAliveSettings.refresh.after"));
		GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
		gridBagConstraints6.gridx = 0;
		gridBagConstraints6.gridy = 1;
		gridBagConstraints6.insets = new Insets(5, 23, 5, 5);
		refreshPanel.add(refreshAfterLabel, gridBagConstraints6);

		refreshField.setMinimum(1.0);
		refreshField.setMinimumSize(new Dimension(65, 21));
		refreshField.setNumber(30.0);
		refreshField.setDigits(3);
		refreshField
				.addValueListener(new java.awt.event.ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						setModified(true);
					}
				});
		GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
		gridBagConstraints7.gridx = 1;
		gridBagConstraints7.gridy = 1;
		gridBagConstraints7.insets = new Insets(5, 5, 5, 5);
		refreshPanel.add(refreshField, gridBagConstraints7);

		secondsLabel.setText(ds.errmsg.Messages.getString("common.seconds"));
		GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
		gridBagConstraints8.gridx = 2;
		gridBagConstraints8.gridy = 1;
		gridBagConstraints8.anchor = GridBagConstraints.WEST;
		gridBagConstraints8.weightx = 1.0;
		gridBagConstraints8.insets = new Insets(5, 5, 5, 5);
		refreshPanel.add(secondsLabel, gridBagConstraints8);

		GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
		gridBagConstraints10.gridx = 0;
		gridBagConstraints10.gridy = 1;
		gridBagConstraints10.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints10.anchor = GridBagConstraints.NORTH;
		gridBagConstraints10.weightx = 1.0;
		gridBagConstraints10.insets = new Insets(5, 5, 5, 5);
		add(refreshPanel, gridBagConstraints10);

		GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
		gridBagConstraints9.gridx = 0;
		gridBagConstraints9.gridy = 2;
		gridBagConstraints9.fill = GridBagConstraints.BOTH;
		gridBagConstraints9.anchor = GridBagConstraints.NORTH;
		gridBagConstraints9.weighty = 1.0;
		add(spacerPanel, gridBagConstraints9);
	}


	/**
	 * Enables the refresh label, field and seconds text only while auto refresh is ticked. The
	 * disabled field's value does not reach the settings, because an unticked box stores 0. This
	 * method always sets modified, including during construction.
	 */
	final void updateEnabledState() {
		boolean enabled = autoRefreshCheckBox.isSelected();
		refreshAfterLabel.setEnabled(enabled);
		secondsLabel.setEnabled(enabled);
		refreshField.setEnabled(enabled);
		setModified(true);
	}

	private JCheckBox autoRefreshCheckBox;
	private JPanel refreshPanel;
	private JPanel idleTimePanel;
	private JPanel sendFrequencyPanel;
	private JPanel terminatePanel;
	private JPanel keepAlivePanel;
	private JPanel spacerPanel;
	private JLabel sendFrequencyLabel;
	private JLabel sendFrequencySpacer;
	private JLabel idleTimeLabel;
	private JLabel idleTimeSpacer;
	private JLabel refreshAfterLabel;
	private JLabel secondsLabel;
	private JLabel terminateLabel;
	private JLabel terminateSpacer;
	private ds.beans.NumberField sendFrequencyField;
	private ds.beans.NumberField idleTimeField;
	private ds.beans.NumberField terminateField;
	/**
	 * Holds the refresh delay shown with the seconds label, and saveSettings reads it only when
	 * the check box is ticked.
	 */
	private ds.beans.NumberField refreshField;

	@Override
	public String getHelpTopic() {
		return ds.help.HelpTopics.KEEP_ALIVE_SETTINGS;
	}
}
