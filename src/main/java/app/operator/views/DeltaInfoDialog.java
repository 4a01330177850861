/*
 * Shows, in a table, the blocks that the server lists for one stored delta file. The constructor
 * builds the table and a close button, then sends one ScanRequest for the path on the given
 * connection and fills the table model from its items before packing. If anything on the way
 * throws, the error is logged and the rows are never set.
 */
package app.operator.views;

import ds.api.ScanRequest;
import ds.api.abstractapi.ApiConnection;
import ds.beans.IconButton;
import ds.errmsg.Dialogs;
import ds.errmsg.ErrorLogger;
import ds.errmsg.Messages;
import ds.operator.views.table.BlockInfoTableModel;
import ds.pictures.Icons;
import ds.util.windows.BaseDialog;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Shows the blocks (index, size and checksum) of a stored delta file, as the server lists them.
 */
public final class DeltaInfoDialog extends BaseDialog
{
	private BlockInfoTableModel model = new BlockInfoTableModel();

	/**
	 * Creates the dialog and loads the blocks of the file at path.
	 */
	public DeltaInfoDialog( Dialog owner, boolean modal, ApiConnection api, String path )
	{
		super( owner, modal );
		setTitle( Messages.getString( "storageinfo.view.deltainfo" ) + " (" + path + ")" );
		JScrollPane scrollPane = new JScrollPane( new JTable( model ) );
		scrollPane.setPreferredSize( new Dimension( 400, 300 ) );
		getContentPane().add( scrollPane, BorderLayout.CENTER );
		JButton closeButton = new IconButton();
		closeButton.setIcon( Icons.CLOSE );
		closeButton.setText( Messages.getString( "button.close" ) );
		closeButton.addActionListener( new ActionListener()
		{
			@Override
			public void actionPerformed( ActionEvent e )
			{
				// Hides the dialog, then disposes it to free its window resources.
				setVisible( false );
				dispose();
			}
		} );
		JPanel buttons = new JPanel( new FlowLayout( FlowLayout.RIGHT ) );
		buttons.add( closeButton );
		getContentPane().add( buttons, BorderLayout.SOUTH );
		// The request is sent from the constructor and waits for the answer, so the dialog is only
		// shown once the rows are in.
		try
		{
			ScanRequest sr = new ScanRequest();
			sr.mode = 4;
			sr.path = path;
			api.send( sr, ScanRequest.SEND );
			Dialogs.showResult( this, sr );
			// Reached only when send and showResult did not throw.
			model.setRows( sr.items );
		}
		catch( Exception ex )
		{
			ErrorLogger.log( ex );
		}
		// Sizes the dialog from the scroll pane's fixed 400 by 300 preferred size plus the button
		// row.
		pack();
	}
}
