/*
 * Shows a modal dialog of system administration options and reports the user's choices back to the
 * caller through getters. The full constructor builds the widgets and, when
 * DSOperator.isNPlusOneAvailable(api) is true, queries the API for activity records and fills the
 * id combo with the ids of type 3 and type 4 records, in ascending order. Otherwise it hides that
 * row. The caller must then call configure, which fills the mode combo, sets the checkboxes and
 * warning, packs the dialog and centres it. After the dialog closes, getResult, isRegularScan,
 * getAdminMode and getSelectedId give the outcome.
 */
package app.operator.dialogs;

import ds.api.ActivityQuery;
import ds.api.ActivityRecord;
import ds.api.abstractapi.ApiConnection;
import ds.beans.IconButton;
import ds.errmsg.ErrorLogger;
import ds.errmsg.Messages;
import ds.help.HelpTopics;
import ds.operator.DSOperator;
import ds.pictures.Icons;
import ds.util.WindowUtils;
import ds.util.windows.BaseDialog;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Comparator;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public final class SystemAdminDialog extends BaseDialog
{
   /**
    * Set to 1 only by the OK button. Cancel and the window close box set it to 0, so the value
    * stays 0 unless OK was pressed.
    */
   int result = 0;
   private Frame	owner;
   private ApiConnection	api;
   private JButton	cancelButton;
   private JButton	okButton;
   /**
    * Public, unlike the other widgets, so callers can read or change the full-scan choice
    * directly.
    */
   public JCheckBox	fullScanCheckBox;
   private JLabel	nPlusOneLabel;
   private JComboBox	adminModeCombo;
   private JCheckBox	regularScanCheckBox;
   private JComboBox	idCombo;
   private JLabel	warningLabel;
   private JPanel	scanPanel;
   private JPanel	optionsPanel;
   private JPanel	buttonPanel;
   private JPanel	warningPanel;

	/**
	 * Returns 1 after OK and 0 after cancel or close; read it once the modal dialog has returned.
	 */
	public final int getResult() 
	{
		return (this.result);
	}


    @Override
    public final String
	getHelpTopic()
    {
	return(HelpTopics.SYSTEM_ADMIN_OPTIONS);
    }

    
    /**
     * Starts true, because initComponents and configure both select the regular-scan box.
     */
    public final boolean 
	isRegularScan()
    {
	return(this.regularScanCheckBox.isSelected());
    }


    /** Creates new form SystemAdminDialog */
    public
	SystemAdminDialog()
    {
	super();
	
	initComponents();


	WindowUtils.alignButtons(new JButton[]
	{
	    this.cancelButton,
	    this.okButton
	});

	return;
    }

    /**
     * Loads the id list during construction, so the API connection must already be usable here;
     * the query runs on the calling thread before the dialog is shown.
     */
    public
	SystemAdminDialog(Frame parent, boolean modal, ApiConnection api)
    {
	super(parent, true);

	this.owner	= parent;
	this.api 	= api;


	initComponents();
	// When this is false, the label and combo are hidden and the combo stays empty, so
	// getSelectedId returns 0.
	if(DSOperator.isNPlusOneAvailable(api))
	{
	    try
	    {
		ActivityQuery	q 	= new ActivityQuery();
		
		
		// Fills q.records with the activity records returned by the API.
		this.api.query(q, ActivityQuery.QUERY_TYPE);
		
		// Orders the records by id, smallest first. Comparing boxed Long values avoids the
		// overflow that subtracting two long ids could cause.
		WindowUtils.sort(q.records, new Comparator<ActivityRecord>()
		{
		    public final int 
			compare(ActivityRecord first, ActivityRecord second)
		    {
			
			Long	l0;
			Long	l1;

			l0 	= new Long(first.id);
			l1	= new Long(second.id);

			return(l0.compareTo(l1));
		    }
		}
		    );

		
		// Copies the sorted records to an array and then empties the query's list, so the records
		// remain only in this local array.
		Object[] ro 	= q.records.toArray();

		q.records.clear();

		for(int i = 0; i < ro.length; i++)
		{
		    ActivityRecord	ar;
		    
		    ar = (ActivityRecord)ro[i];

		    // Only records of type 3 or 4 become choices; the sort above keeps them in ascending
		    // id order, for example ids 7, 12 and 30 appear in that order.
		    if((ar.type == 4)
		       ||
		       (ar.type == 3))
		    {
			// Items are stored as decimal strings, which getSelectedId turns back into a long with
			// Long.parseLong.
			String j = new StringBuilder().append(ar.id).toString();

			this.idCombo.addItem(j);
		    }
		}
	    } catch (Exception ex)
	    {
		// Any failure in the query, sort or fill is only logged; the dialog still opens, with
		// whatever ids were added before the error.
		ErrorLogger.log(ex);
	    }
	}
	else
	{
	    this.nPlusOneLabel.setVisible(false);
	    this.idCombo.setVisible(false);
	}


	WindowUtils.alignButtons(new JButton[]
	{
	    this.cancelButton,
	    this.okButton
	});

	return;
    }


    /**
     * Shows the warning text only while a full scan is forced; otherwise the label is emptied so
     * the row takes no visible text.
     */
    private void
	updateWarning(boolean fullScanSelected)
    {
	if(fullScanSelected == true)
	{
	    this.warningLabel.setText(Messages.getString("systemadminoptions.warning"));
	}
	else
	{
	    this.warningLabel.setText("");
	}
    }

    /**
     * Must be called once before showing, because the mode combo is empty until now; a second call
     * would add both entries again. Index 0 is the full entry and index 1 the regular entry, which
     * is what getAdminMode returns.
     */
    public final void 
	configure(boolean isInvisible)
    {
	this.adminModeCombo.addItem(Messages.getString("systemadminoptions.forceadmin.full"));
	this.adminModeCombo.addItem(Messages.getString("systemadminoptions.forceadmin.regular"));
	this.adminModeCombo.setSelectedIndex(0);

	this.regularScanCheckBox.setSelected(true);

	
	// When isInvisible is true, full scan is forced on and locked, and the warning is shown. When
	// it is false, full scan starts off and stays optional.
	if(isInvisible == true)
	{
	    this.fullScanCheckBox.setSelected(true);
	    this.fullScanCheckBox.setEnabled(false);
	    this.fullScanCheckBox.setText(Messages.getString("systemadminoptions.fullscan"));
	    updateWarning(true);
	}
	else
	{
	    this.fullScanCheckBox.setSelected(false);
	    this.fullScanCheckBox.setEnabled(true);
	    this.fullScanCheckBox.setText(Messages.getString("systemadminoptions.fullscan.troubleshooting"));
	    updateWarning(false);
	}
	
	// Packs again because the combo entries, checkbox text and warning may have changed the
	// preferred size, then centres the dialog over the owner passed to the full constructor.
	pack();
	setLocation(WindowUtils.getCenteredLocation(this.owner, this));
	
	return;
    }
    
    
    /**
     * Keeps OK disabled while neither scan box is ticked, so the dialog can only be confirmed with
     * at least one scan chosen. Both checkboxes call this from their change listeners.
     */
    final void 
	updateOkButton()
    {
	this.okButton.setEnabled(this.regularScanCheckBox.isSelected() || this.fullScanCheckBox.isSelected());
    }

    

    /**
     * Returns -1 if configure was never called, since the combo then has no selected item.
     */
    public final int 
	getAdminMode()
    {
	return(this.adminModeCombo.getSelectedIndex());
    }


   
    private void initComponents()//GEN-BEGIN:initComponents
    {
        java.awt.GridBagConstraints gridBagConstraints;

        ButtonGroup buttonGroup1 = new ButtonGroup();
        optionsPanel = new JPanel();
        fullScanCheckBox = new JCheckBox();
        nPlusOneLabel = new JLabel();
        idCombo = new JComboBox();
        scanPanel = new JPanel();
        regularScanCheckBox = new JCheckBox();
        adminModeCombo = new JComboBox();
        buttonPanel = new JPanel();
        okButton = new IconButton();
        cancelButton = new IconButton();
        warningPanel = new JPanel();
        warningLabel = new JLabel();

        setTitle(Messages.getString("systemadminoptions.title"));
        setModal(true);
        setResizable(false);
        // Closing the window counts as cancel: result is set to 0 before the dialog is disposed.
        addWindowListener(new java.awt.event.WindowAdapter()
        {
            public void windowClosing(java.awt.event.WindowEvent evt)
            {
                result = 0;
                setVisible(false);
                dispose();
            }
        });

        // The content pane uses three rows: options in row 0, warning in row 1 and buttons in row
        // 2. The options panel in turn holds the id row at 0, the scan panel at 1 and the
        // full-scan box at 2.
        getContentPane().setLayout(new GridBagLayout());

        optionsPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("systemadminoptions.options")));
        optionsPanel.setLayout(new GridBagLayout());

        fullScanCheckBox.setText(Messages.getString("systemadminoptions.fullscan"));
        fullScanCheckBox.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent evt)
            {
                updateOkButton();
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        optionsPanel.add(fullScanCheckBox, gridBagConstraints);

        nPlusOneLabel.setText(Messages.getString("systemadminoptions.nplusoneid"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 6;
        gridBagConstraints.ipady = 5;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        optionsPanel.add(nPlusOneLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.ipadx = 15;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        optionsPanel.add(idCombo, gridBagConstraints);

        scanPanel.setLayout(new GridBagLayout());

        regularScanCheckBox.setSelected(true);
        regularScanCheckBox.setText(Messages.getString("systemadminoptions.regularscan"));
        regularScanCheckBox.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent evt)
            {
                updateOkButton();
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        scanPanel.add(regularScanCheckBox, gridBagConstraints);

        // With no gridx set, the mode combo is placed in the next column after the regular-scan
        // box on the same row.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        scanPanel.add(adminModeCombo, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        optionsPanel.add(scanPanel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        getContentPane().add(optionsPanel, gridBagConstraints);

        okButton.setIcon(Icons.OK);
        okButton.setText(Messages.getString("button.ok"));
        okButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                // The only place result becomes 1; hiding the dialog lets a modal setVisible(true)
                // call return to the caller.
                result = 1;
                setVisible(false);
                dispose();
            }
        });

        buttonPanel.add(okButton);

        cancelButton.setIcon(Icons.CANCEL);
        cancelButton.setText(Messages.getString("button.cancel"));
        cancelButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                result = 0;
                setVisible(false);
                dispose();
            }
        });

        buttonPanel.add(cancelButton);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        getContentPane().add(buttonPanel, gridBagConstraints);

        warningPanel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        warningPanel.setLayout(new GridBagLayout());

        warningLabel.setText(Messages.getString("systemadminoptions.warning"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(10, 5, 15, 5);
        warningPanel.add(warningLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        getContentPane().add(warningPanel, gridBagConstraints);

        pack();
    }//GEN-END:initComponents

    
    /**
     * Returns 0 when nothing is selected, for example when the combo is hidden or no type 3 or 4
     * record was found; otherwise it parses the chosen id string back into a long.
     */
    public final long 
	getSelectedId()
    {
	if(this.idCombo.getSelectedItem() == null)
	{
	    return(0);
	}
	else
	{
	    return(Long.parseLong((String)this.idCombo.getSelectedItem()));
	}
    }
    
}
