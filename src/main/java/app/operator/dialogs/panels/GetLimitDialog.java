/*
 * Modal dialog that asks for a size limit as a number plus a unit and reports it in bytes.
 * initComponents builds the number field, a unit combo whose four items carry shifts 0, 10, 20 and
 * 30, and OK/Cancel buttons. OK (after validation), Cancel and the close box each hide the dialog
 * and set accepted, which getResultCode turns into 1 or 0. Callers show the dialog, then read
 * getResultCode and, on 1, getLimit.
 */
package app.operator.dialogs.panels;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JComboBox;
import javax.swing.JPanel;

public final class GetLimitDialog extends ds.util.windows.BaseDialog {

	/**
	 * Set to true only by OK after input validation passes; Cancel and the close box set it to
	 * false, and it starts false, so a dialog that was never confirmed reports 0.
	 */
	boolean accepted = false;
	private JComboBox unitComboBox;
	private ds.beans.NumberField limitField;
	private JPanel buttonPanel;
	private ds.beans.IconButton cancelButton;
	private ds.beans.IconButton okButton;

	/** The selected unit item holds the bit shift that converts the entered value to bytes. */
	public long getLimit() {
		// The entered number is multiplied by 2 to the item's shift and the product is truncated
		// to long: 1.5 with shift 20 gives 1.5 * 1048576 = 1572864, and 0.4 with shift 0 gives 0.
		// The selected item is not null after construction because initComponents selects index 1.
		return (long) (limitField.getNumber() * (1L << (int) ((ds.util.ComboItem)unitComboBox.getSelectedItem()).getValue()));
	}

	public GetLimitDialog() {
		initComponents();
	}

	public GetLimitDialog(Frame parent, boolean modal) {
		super(parent, true);
		initComponents();
	}

	public GetLimitDialog(Dialog parent, boolean modal) {
		super(parent, true);
		initComponents();
	}

	@Override
	public String getHelpTopic() {
		return ds.help.HelpTopics.GET_LIMIT;
	}

	private void initComponents() {
		limitField = new ds.beans.NumberField();
		unitComboBox = new JComboBox();
		buttonPanel = new JPanel();
		okButton = new ds.beans.IconButton();
		cancelButton = new ds.beans.IconButton();

		getContentPane().setLayout(new GridBagLayout());

		setTitle(ds.errmsg.Messages.getString("GetLimit.title"));
		setResizable(false);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent evt) {
				accepted = false;
				setVisible(false);
			}
		});

		limitField.setFractionDigits(2);
		limitField.setMaxLength(100);
		limitField.setMaximumSize(new Dimension(Integer.MAX_VALUE, 20));
		limitField.setMinimumSize(new Dimension(10, 20));
		limitField.setPreferredSize(new Dimension(130, 20));
		// With this default of 1.0 and the unit at index 1 (shift 10), an untouched dialog yields
		// 1024.
		limitField.setNumber(1.0);
		limitField.setDigits(6);
		GridBagConstraints gridBagConstraints24 = new GridBagConstraints();
		gridBagConstraints24.insets = new Insets(14, 16, 5, 5);
		getContentPane().add(limitField, gridBagConstraints24);

		// A fixed preferred size keeps the combo's width independent of its items, which are only
		// added after pack() has sized the dialog.
		unitComboBox.setMaximumSize(new Dimension(32767, 20));
		unitComboBox.setMinimumSize(new Dimension(70, 20));
		unitComboBox.setPreferredSize(new Dimension(80, 20));
		GridBagConstraints gridBagConstraints26 = new GridBagConstraints();
		gridBagConstraints26.insets = new Insets(14, 5, 5, 22);
		getContentPane().add(unitComboBox, gridBagConstraints26);

		okButton.setIcon(ds.pictures.Icons.OK);
		okButton.setText(ds.errmsg.Messages.getString("button.ok"));
		okButton.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(
					final java.awt.event.ActionEvent evt) {
				// If validation fails, the dialog stays open and accepted keeps its previous
				// value.
				if (ds.util.WindowUtils.validateInputs(GetLimitDialog.this)) {
					accepted = true;
					setVisible(false);
				}
			}
		});

		buttonPanel.add(okButton);

		cancelButton.setIcon(ds.pictures.Icons.CANCEL);
		cancelButton.setText(ds.errmsg.Messages.getString("button.cancel"));
		cancelButton
				.addActionListener(new java.awt.event.ActionListener() {
					@Override
					public void actionPerformed(
							final java.awt.event.ActionEvent evt) {
						accepted = false;
						setVisible(false);
					}
				});

		buttonPanel.add(cancelButton);

		GridBagConstraints gridBagConstraints36 = new GridBagConstraints();
		gridBagConstraints36.gridx = 0;
		gridBagConstraints36.gridy = 1;
		gridBagConstraints36.gridwidth = 2;
		getContentPane().add(buttonPanel, gridBagConstraints36);

		pack();

		// Each item pairs a localized unit name with the shift that getLimit applies, and the
		// order of these calls fixes the indexes that setSelectedIndex uses below.
		unitComboBox.addItem(new ds.util.ComboItem(ds.errmsg.Messages.getString("common.bytes"),
				0L));
		unitComboBox.addItem(new ds.util.ComboItem(ds.errmsg.Messages.getString("common.kb"), 10L));
		unitComboBox.addItem(new ds.util.ComboItem(ds.errmsg.Messages.getString("common.mb"), 20L));
		unitComboBox.addItem(new ds.util.ComboItem(ds.errmsg.Messages.getString("common.gb"), 30L));
		unitComboBox.setSelectedIndex(1);

	}

	public int getResultCode() {
	    return accepted ? 1 : 0;
	}
}
