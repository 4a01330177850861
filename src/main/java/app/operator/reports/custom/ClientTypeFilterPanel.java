/*
 * Offers a three-way radio choice (all, evaluation, chargeable) as a report filter, and maps it to
 * a numeric column condition and a readable summary. The constructor builds a grid: the label
 * across row 0, the three buttons in row 1 and a separator across row 2. It groups the buttons so
 * only one can be selected and starts with all. Each button's action forwards a ChangeEvent to the
 * one registered listener. The clause methods read the current selection each time they are
 * called, so nothing is cached between calls.
 */
package app.operator.reports.custom;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import ds.customreports.datamanager.ReportDataManager;
import ds.customreports.filter.ReportFilter;
import ds.errmsg.Messages;

final class ClientTypeFilterPanel extends JPanel implements ReportFilter{
	private ReportDataManager context;
	/**
	 * Package-visible and set only through setChangeListener. While it is null, button clicks
	 * update the selection but notify no one.
	 */
	ChangeListener changeListener;
	
	/**
	 * Ties the three radios together so that picking one clears the others. getWhereClause depends
	 * on this, since it checks the buttons one after another.
	 */
	private ButtonGroup buttonGroup = new ButtonGroup();
	private JLabel label;
	private JPanel separator = new JPanel();
	private JRadioButton allRadio = new JRadioButton();
	private JRadioButton evaluationRadio = new JRadioButton();
	private JRadioButton chargeableRadio = new JRadioButton();
	
	public ClientTypeFilterPanel(ReportDataManager argContext){
		label = new JLabel();
		this.setLayout(new GridBagLayout());
		
		// The 300x2 separator spans all three columns in row 2 and sets the panel's minimum width.
		separator.setPreferredSize(new Dimension(300, 2));
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		this.add(separator, gridBagConstraints);
		
		buttonGroup.add(allRadio);
		// Starting on all means both clause methods return empty strings until the user picks a
		// type.
		allRadio.setSelected(true);
		allRadio.setText(Messages.getString("reports.customized.data.filter.clienttype.all"));
		allRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		allRadio.setMargin(new Insets(0, 0, 0, 0));
		allRadio.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (changeListener != null) changeListener.stateChanged(new ChangeEvent(ClientTypeFilterPanel.this));				
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		// A left inset of 30 indents the button row under the label. The other two buttons use a
		// plain inset of 5.
		gridBagConstraints.insets = new Insets(5, 30, 5, 5);
		this.add(allRadio, gridBagConstraints);
		
		buttonGroup.add(evaluationRadio);
		evaluationRadio.setText(Messages.getString("reports.customized.data.filter.clienttype.evaluation"));
		evaluationRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		evaluationRadio.setMargin(new Insets(0, 0, 0, 0));
		evaluationRadio.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (changeListener != null) changeListener.stateChanged(new ChangeEvent(ClientTypeFilterPanel.this));			
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		this.add(evaluationRadio, gridBagConstraints);
		
		buttonGroup.add(chargeableRadio);
		chargeableRadio.setText(Messages.getString("reports.customized.data.filter.clienttype.chargeable"));
		chargeableRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		chargeableRadio.setMargin(new Insets(0, 0, 0, 0));
		chargeableRadio.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (changeListener != null)changeListener.stateChanged(new ChangeEvent(ClientTypeFilterPanel.this));					
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		this.add(chargeableRadio, gridBagConstraints);
		
		label.setText(Messages.getString("reports.customized.data.filter.clienttype"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		this.add(label, gridBagConstraints);
		
		this.context = argContext;
		this.setBorder(BorderFactory.createTitledBorder(argContext.getTitle()+" ("+argContext.getName()+") : "));
	}

	@Override
	public final JPanel getPanel() {
		return this;
	}

	@Override
	public final String getWhereClause() {
		// No condition is added when all is chosen.
		if( allRadio.isSelected() )
			return "";
		
		// Evaluation maps to 1 and every other case to 0. For example, column TYPE gives
		// "(TYPE=1)" for evaluation and "(TYPE=0)" for chargeable. Unlike the status filter, the
		// value is not quoted.
		if( evaluationRadio.isSelected() )
			return new StringBuilder("(").append( context.getColumnName() ).append("=1)").toString(); 
		else
			return new StringBuilder("(").append( context.getColumnName() ).append("=0)").toString();				
	}
	
	@Override
	public final boolean isAllSelected(){
		return allRadio.isSelected();
	}
	
	@Override
	public final String getDisplayClause() {	
		// Mirrors the 1/0 mapping of getWhereClause but uses the display name and a localized
		// label in parentheses. For example, name Type with chargeable selected gives "  Type=0
		// (…)".
		if( allRadio.isSelected() )
			return "";
		
		if( evaluationRadio.isSelected() )
			return new StringBuilder("  ").append(context.getName()).append("=1 (").
				append( Messages.getString("report.globallist.client.evaluation") ).append(")").toString();
		else
			return new StringBuilder("  ").append(context.getName()).append("=0 (").
				append( Messages.getString("report.globallist.client.chargeable") ).append(")").toString();
	}
	
	@Override
	public void setChangeListener(ChangeListener changeListener) {
		this.changeListener = changeListener;		
	}
}
