/*
 * Fills a combo box with the activity types from ActivityLogDialog.ACTIVITY_TYPES, sorted by
 * display name, and uses the chosen one as a report filter. The filter gives a numeric column
 * condition and a readable summary. The constructor lays out the label, the combo and a separator,
 * titles the border from the data manager, and then fills the combo. Combo actions go to the
 * single registered ChangeListener. Both clause methods treat index 0, or a negative type code, as
 * adding no condition.
 */
package app.operator.reports.custom;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import ds.customreports.datamanager.ReportDataManager;
import ds.customreports.filter.ReportFilter;
import ds.errmsg.Messages;
import app.operator.dialogs.ActivityLogDialog;
import app.operator.dialogs.ActivityType;
import ds.util.ComboItem;

public final class SessionTypeFilterPanel extends JPanel implements ReportFilter {
	private ReportDataManager context;
	/**
	 * Package-visible and set only through setChangeListener. It is null while the constructor
	 * fills the combo, so those changes notify no one.
	 */
	ChangeListener changeListener;
	private JComboBox sessionCombo;
	private JLabel label;
	private JPanel separator;

	public SessionTypeFilterPanel(ReportDataManager argContext) {
		this.label = new JLabel();
		this.sessionCombo = new JComboBox();
		this.separator = new JPanel();
		this.setLayout(new GridBagLayout());

		this.label.setLabelFor(this.sessionCombo);
		this.label.setText(Messages.getString("reports.customized.data.filter.sessiontype"));
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		this.add(this.label, gridBagConstraints);

		this.sessionCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (changeListener != null) {
					changeListener.stateChanged(new ChangeEvent(SessionTypeFilterPanel.this));
				}
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		this.add(this.sessionCombo, gridBagConstraints);

		this.separator.setPreferredSize(new Dimension(250, 2));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		this.add(this.separator, gridBagConstraints);

		this.context = argContext;
		this.setBorder(BorderFactory.createTitledBorder(argContext.getTitle() + " (" + argContext.getName() + ") : "));

		this.populateCombo();
	}

	@Override
	public final JPanel getPanel() {
		return this;
	}

	@Override
	public final String getDisplayClause() {
		if (this.isAllSelected()) {
			return "";
		}

		ComboItem item = (ComboItem) this.sessionCombo.getSelectedItem();
		long value = item.getValue();

		String clause = "  ";
		// A negative code still yields two spaces here, while getWhereClause returns an empty
		// string for the same case.
		if (value < 0)
			return clause;

		// For example, name Type with code 5 selected gives "  Type = 5 ('…') ", with the item's
		// toString() inside the quotes.
		clause += this.context.getName() + " = " + value + " ('" + item.toString() + "') ";
		return clause;
	}

	@Override
	public final String getWhereClause() {
		if (this.isAllSelected()) {
			return "";
		}

		ComboItem dataStoreItem = (ComboItem) this.sessionCombo.getSelectedItem();
		long type = dataStoreItem.getValue();

		String clause = "";
		if (type < 0)
			return clause;

		// The code is inserted unquoted. For example, column TYPE with code 5 gives " (TYPE=5) ".
		clause = " (" + this.context.getColumnName() + "=" + type + ") ";
		return clause;
	}

	@Override
	public final boolean isAllSelected() {
		// Index 0 means no filter: it is the "All" entry (-1) of ACTIVITY_TYPES, whose name sorts
		// first.
		if (this.sessionCombo.getSelectedIndex() <= 0) {
			return true;
		} else {
			return false;
		}
	}

	private boolean populateCombo() {
		// Clearing first keeps a repeated call from duplicating entries.
		this.sessionCombo.removeAllItems();
		Set<Entry<Integer, ActivityType>> actTypes = ActivityLogDialog.ACTIVITY_TYPES.entrySet();
		// sorted by display name
		Map<String, Integer> map = new TreeMap<String, Integer>();
		for (Entry<Integer, ActivityType> entry : actTypes) {
			map.put(entry.getValue().name, entry.getKey());
		}
		for (Entry<String, Integer> entry : map.entrySet()) {
			// Each item pairs the display name with the activity type's map key, which becomes the
			// value that both clause methods read.
			ComboItem sessionItem = new ComboItem(entry.getKey(), entry.getValue());
			this.sessionCombo.addItem(sessionItem);
		}
		return true;
	}

	@Override
	public void setChangeListener(ChangeListener changeListener) {
		this.changeListener = changeListener;
	}
}
