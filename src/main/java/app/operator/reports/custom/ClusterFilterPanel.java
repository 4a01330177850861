/*
 * Builds a custom report filter row that restricts one column to a cluster id chosen from a combo
 * box. The combo always starts with an All entry of id 0 at index 0. When clustering is enabled
 * for the connection, the cluster list is fetched once at construction, sorted by id and appended.
 * Choosing index 0, or having no clusters to choose, makes isEmpty true and both clauses empty;
 * every combo action notifies the ChangeListener given to setChangeListener.
 */
package app.operator.reports.custom;

import ds.api.ActivityQuery;
import ds.api.ActivityRecord;
import ds.api.abstractapi.ApiConnection;
import ds.customreports.datamanager.ReportDataManager;
import ds.customreports.filter.ReportFilter;
import ds.errmsg.Dialogs;
import ds.errmsg.ErrorLogger;
import ds.errmsg.Messages;
import ds.operator.DSOperator;
import ds.util.ComboItem;
import ds.util.WindowUtils;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Comparator;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class ClusterFilterPanel extends JPanel implements ReportFilter {
	private ReportDataManager dataManager;
	private ApiConnection apiClient;
	ChangeListener changeListener;
	private JLabel clusterLabel = new JLabel();
	private JComboBox clusterCombo = new JComboBox();
	private JPanel spacer = new JPanel();

	public ClusterFilterPanel(ReportDataManager dataManager, ApiConnection apiClient) {
		// layout
		this.setLayout(new GridBagLayout());

		clusterLabel.setLabelFor(clusterCombo);
		clusterLabel.setText(Messages.get("reports.customized.data.filter.clusterid"));

		GridBagConstraints labelContraints = new GridBagConstraints();
		labelContraints.gridx = 0;
		labelContraints.gridy = 0;
		labelContraints.insets = new Insets(5, 5, 5, 5);
		this.add(clusterLabel, labelContraints);

		// changeListener is still null during construction, so selections that happen while the
		// list loads notify nobody.
		clusterCombo.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent e) {
				if (changeListener != null)
					changeListener.stateChanged(new ChangeEvent(ClusterFilterPanel.this));
			}
		});

		GridBagConstraints controlContraints = new GridBagConstraints();
		controlContraints.gridx = 1;
		controlContraints.gridy = 0;
		controlContraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		controlContraints.insets = new Insets(5, 5, 5, 5);
		this.add(clusterCombo, controlContraints);

		//spanning
		spacer.setPreferredSize(new Dimension(250, 2));
		GridBagConstraints spacerContraints = new GridBagConstraints();
		spacerContraints.gridx = 1;
		spacerContraints.gridy = 1;
		spacerContraints.fill = GridBagConstraints.BOTH;
		this.add(spacer, spacerContraints);

		// do work
		this.dataManager = dataManager;
		this.apiClient = apiClient;
		this.setBorder(BorderFactory.createTitledBorder(dataManager.getTitle() + " (" + dataManager.getDisplayName() + ") : "));

		// Loading runs after dataManager and apiClient are assigned, because loadClusters sends
		// its request through apiClient.
		loadClusters();
	}

	private boolean loadClusters() {
		// The combo is cleared and given All before any server call, so it holds All even when the
		// request throws or the response is refused.
		clusterCombo.removeAllItems();
		ComboItem clusterItem = new ComboItem(Messages.get("common.all"), 0);
		clusterCombo.addItem(clusterItem);

		// only the "all" entry when clustering is unavailable
		if (!DSOperator.isClusterEnabled(apiClient))
			return true;

		ActivityQuery clusterResponse = new ActivityQuery();
		try {
			apiClient.send(clusterResponse, ActivityQuery.LIST_CLUSTERS);
		} catch (Exception e) {
			ErrorLogger.log(e);
			return true;
		}
		// A choice of 1 from the response check returns before any cluster is added, leaving All
		// as the only entry.
		int choice = Dialogs.checkResponse(this, clusterResponse);
		if (choice == 1) {
			return true;
		}

		// Orders clusters by ascending id, using direct comparisons of the two ids.
		WindowUtils.sort(clusterResponse.records, new Comparator() {
			public final int compare(Object o1, Object o2) {
				ActivityRecord r1 = (ActivityRecord) o1;
				ActivityRecord r2 = (ActivityRecord) o2;
				if (r1.id < r2.id)
					return -1;
				if (r1.id > r2.id)
					return 1;
				return 0;
			}
		});

		for (ActivityRecord activityRec : (ArrayList<ActivityRecord>) clusterResponse.records) {
			// Each entry reads "id (name)", for example "3 (alpha)", and carries the id that both
			// clauses use.
			ComboItem item = new ComboItem(activityRec.id + " (" + activityRec.name + ")", activityRec.id);
			clusterCombo.addItem(item);
		}

		return true;
	}

	@Override
	public JPanel getPanel() {
		return this;
	}

	@Override
	public String getWhereClause() {
		if (isEmpty())
			return "";
		ComboItem clusterItem = (ComboItem) clusterCombo.getSelectedItem();
		long clusterId = clusterItem.getId();
		String in = "";

		// isEmpty already requires an index above 0, yet an entry whose id is 0 or below still
		// yields an empty clause; id 7 on column c gives " (c=7) ".
		if (clusterId > 0)
			in = " (" + dataManager.getColumnName() + "=" + clusterId + ") ";
		return in;
	}

	@Override
	public String getDisplayClause() {
		if (isEmpty())
			return "";
		ComboItem clusterItem = (ComboItem) clusterCombo.getSelectedItem();
		long clusterId = clusterItem.getId();
		String in = "  ";

		if (clusterId > 0)
			in += dataManager.getDisplayName() + " = " + clusterId + " ('" + clusterItem.toString() + "') ";
		return in;
	}

	@Override
	public boolean isEmpty() {
		// Only the position counts: index 0 is All, and -1 for no selection is treated as empty
		// too.
		if (clusterCombo.getSelectedIndex() > 0)
			return false;
		return true;
	}

	@Override
	public void setChangeListener(ChangeListener changeListener) {
		this.changeListener = changeListener;
	}
}
