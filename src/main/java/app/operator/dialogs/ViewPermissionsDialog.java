/*
 * Shows a modal, fixed-size dialog with a read-only table of permissions and a close button. The
 * caller passes the permission list through setPermissions, which hands it to the table model that
 * the table is bound to. The full constructor also splits the scroll pane's width evenly across
 * the table's columns. Both the close button and the window close box hide and dispose the dialog.
 */
package app.operator.dialogs;

import ds.help.HelpTopics;
import ds.beans.IconButton;
import ds.operator.tables.PermissionTableModel;
import ds.util.windows.BaseDialog;

import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public final class ViewPermissionsDialog extends BaseDialog
{

   private JButton 	closeButton;
   private JScrollPane	scrollPane;
   /**
    * Created with the field so the table can be bound to it in initComponents, before any
    * permissions are set.
    */
   private PermissionTableModel		permissionsModel = new PermissionTableModel();
   private JTable	permissionsTable;


    @Override
    public final String
	getHelpTopic()
    {
	return(HelpTopics.VIEW_PERMISSIONS);
    }


    public 
	ViewPermissionsDialog()
    {
	super();
	
	initComponents();
	pack();

	return;
    }

    /**
     * Only this constructor sets column widths; the no-argument constructor leaves the table at
     * its default widths.
     */
    public 
	ViewPermissionsDialog(java.awt.Frame parent, boolean modal)
    {
	super(parent, true);

	initComponents();
	pack();


	// Each column gets an equal share of the scroll pane width less 10 pixels. For example, with
	// the 400 pixel width and 3 columns, (400 - 10) / 3 gives 130 pixels each. The column count is
	// read from the model at construction time.
	for(int i = 0; i < this.permissionsTable.getColumnCount(); i++)
	{
	    this.permissionsTable.getColumnModel().getColumn(i).setPreferredWidth((this.scrollPane.getPreferredSize().width - 10) / this.permissionsTable.getColumnCount());
	}

	return;
    }

    /**
     * Replaces the model's contents; the table shows the new list through its binding to
     * permissionsModel.
     */
    public final void setPermissions(ArrayList perms)
    {
	this.permissionsModel.setPermissions(perms);
    }
    
    

    private void 
	initComponents()
    {
        scrollPane = new javax.swing.JScrollPane();
        permissionsTable = new javax.swing.JTable();
        closeButton = new IconButton();

        java.awt.GridBagConstraints gridBagConstraints;

        getContentPane().setLayout(new java.awt.GridBagLayout());

        setTitle(ds.errmsg.Messages.getString("ViewPermissions.title"));
        setModal(true);
        setResizable(false);
        addWindowListener(new java.awt.event.WindowAdapter()
	    {
		public void windowClosing(java.awt.event.WindowEvent evt) 
		{
		    closeDialog(evt);
		}
	    });

        scrollPane.setPreferredSize(new java.awt.Dimension(400, 300));
        permissionsTable.setModel(this.permissionsModel);
        // Turns off automatic resizing so the widths set in the constructor are kept, and wider
        // content scrolls sideways instead of being squeezed.
        permissionsTable.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
        scrollPane.setViewportView(permissionsTable);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        getContentPane().add(scrollPane, gridBagConstraints);

        closeButton.setIcon(ds.pictures.Icons.CLOSE);
        closeButton.setText(ds.errmsg.Messages.getString("button.close"));
        closeButton.addActionListener(new java.awt.event.ActionListener() 
	    {
		public void actionPerformed(java.awt.event.ActionEvent evt) 
		{
		    setVisible(false);
		    dispose();
		}
	    });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        getContentPane().add(closeButton, gridBagConstraints);
    }

   
    /** Closes the dialog */
    private void 
	closeDialog(java.awt.event.WindowEvent evt)
    {
	setVisible(false);
	dispose();
    }
}
