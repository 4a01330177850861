/*
 * A modal dialog that lists the storage entries under one path in a sortable table and lets the
 * user act on the selected row. Construction runs init, which builds the controls and then calls
 * refreshData. refreshData sends a ScanRequest built from the stored mode, path and itemId and
 * loads the returned items into the table. Each selection change calls updateButtonStates, which
 * enables buttons from the selected item's flags and size. Each row action converts the view row
 * to a model row through the sorter, then either sends a request (verify link, optimize) or opens
 * a child dialog built from the path (delta info, restore).
 */
package app.operator.views;

import ds.api.FileRequest;
import ds.api.ListItem;
import ds.api.ScanRequest;
import ds.api.abstractapi.ApiConnection;
import ds.beans.IconButton;
import ds.beans.ToolBar;
import ds.errmsg.Dialogs;
import ds.errmsg.ErrorLogger;
import ds.errmsg.Messages;
import ds.help.HelpTopics;
import ds.multiconn.findservice.FindService;
import ds.operator.DSOperator;
import ds.operator.tables.LongCellRenderer;
import ds.operator.views.table.StorageInfoTableModel;
import ds.pictures.Icons;
import ds.util.WindowUtils;
import ds.util.table.allsorter.SortableTableModel;
import ds.util.windows.BaseDialog;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public final class StorageInfoDialog extends BaseDialog
{
	/**
	 * Holds the entries. The table shows the sorter, so a selected view row must go through
	 * sorter.toModelRow before server.getEntry, or a re-sorted table would act on the wrong entry.
	 */
	StorageInfoTableModel server = new StorageInfoTableModel();
	SortableTableModel sorter = new SortableTableModel( server );

	ApiConnection api;
	String path;
	/**
	 * Sent as the scan mode by refreshData. Any non-zero value also hides the verify, optimize and
	 * restore buttons in init.
	 */
	private int mode;
	/**
	 * Stays 0 unless the frame constructor sets it. It is narrowed to int when sent.
	 */
	private long itemId = 0;

	@Override
	final public String getHelpTopic()
	{
		return HelpTopics.STORAGE_INFO;
	}

	/**
	 * Opens modal over a parent dialog with scan mode 2, so the verify, optimize and restore
	 * buttons are hidden and itemId stays 0.
	 */
	public StorageInfoDialog( Dialog d, boolean modal, ApiConnection api, String path, int mode )
	{
		super( d, true );
		init( api, path, 2 );
	}

	/**
	 * Opens modal over a frame with mode 0, so every action button is visible (delta info still
	 * depends on the debug setting). itemId is stored before init so the first refreshData sends
	 * it.
	 */
	public StorageInfoDialog( Frame frame, boolean b, ApiConnection api, String path, int mode, long itemId )
	{
		super( frame, true );
		this.itemId = itemId;
		init( api, path, 0 );
	}

	/**
	 * Left empty so that calls to enable or disable the dialog have no effect.
	 */
	@Override
	final public void setEnabled( boolean b )
	{
	}

	/**
	 * Components are created first because the listeners below capture them. Every layout and
	 * setting step completes before refreshData fills the table.
	 */
	private void init( ApiConnection api, final String path, int mode )
	{
		this.api = api;
		this.path = path;
		this.mode = mode;
		final BaseDialog dialog = this;

		buttonPanel = new JPanel();
		verifyLinkButton = new IconButton();
		deltaInfoButton = new IconButton();
		optimizeButton = new IconButton();
		restoreButton = new IconButton();
		closeButton = new IconButton();
		statusLabel = new ToolBar();
		refreshButton = new IconButton();
		scrollPane = new JScrollPane();
		table = new JTable();

		setModal( true );
		addWindowListener( new WindowAdapter()
		{
			@Override
			final public void windowClosing( WindowEvent e )
			{
				// Closing through the window frame hides and disposes, the same as the close
				// button.
				dialog.setVisible( false );
				dialog.dispose();
			}

			@Override
			final public void windowOpened( WindowEvent e )
			{
				closeButton.requestFocus();
			}
		} );
		getContentPane().setLayout( new GridBagLayout() );
		buttonPanel.setLayout( new GridBagLayout() );
		verifyLinkButton.setIcon( Icons.INFO );
		verifyLinkButton.setText( Messages.getString( "storageinfo.verifylink" ) );
		verifyLinkButton.addActionListener( new ActionListener()
		{
			@Override
			final public void actionPerformed( ActionEvent e )
			{
				int row = 0;
				ListItem item = null;

				// With no selected row the click does nothing.
				if( ( row = table.getSelectedRow() ) == -1 )
				{
					return;
				}

				item = server.getEntry( sorter.toModelRow( row ) );

				try
				{
					ScanRequest sr = new ScanRequest();
			        sr.mode = 3;
			        sr.path = path;
			        sr.path = sr.path.substring( 0, sr.path.length() - 1 );
			        sr.path = sr.path + item.name;

					api.send( sr, ScanRequest.SEND );

					// The success message appears only when showResult returns 0.
					if( Dialogs.showResult( dialog, sr ) == 0 )
					{
						Dialogs.showMessage( dialog, Messages.getString( "linksuccessfullyverified" ), 1 );
					}
				}
				catch( Exception ex )
				{
					ErrorLogger.log( ex );
				}
			}
		} );
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets( 4, 4, 4, 4 );
		buttonPanel.add( verifyLinkButton, c );
		deltaInfoButton.setIcon( Icons.INFO );
		deltaInfoButton.setText( Messages.getString( "storageinfo.view.deltainfo" ) );
		deltaInfoButton.addActionListener( new ActionListener()
		{
			@Override
			final public void actionPerformed( ActionEvent e )
			{
				int row = 0;
				ListItem item = null;

				try
				{
					// The glass pane stays up while the child dialog is open. The finally block
					// hides it again even on the early return for no selection.
					getGlassPane().setVisible( true );

					if( ( row = table.getSelectedRow() ) < 0 )
					{
						return;
					}

					item = server.getEntry( sorter.toModelRow( row ) );

					String fullPath = path.substring( 0, path.length() - 1 ) + item.name;

					DeltaInfoDialog dialog = new DeltaInfoDialog( StorageInfoDialog.this, true, api, fullPath );
					dialog.setLocationRelativeTo( StorageInfoDialog.this );
					// The child is registered only while its blocking setVisible call runs.
					registerDialog( dialog );
					dialog.setVisible( true );
					unregisterDialog( dialog );
				}
				catch( Exception ex )
				{
					ErrorLogger.log( ex );
				}
				finally
				{
					getGlassPane().setVisible( false );
				}
			}
		} );
		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets( 4, 4, 4, 4 );
		buttonPanel.add( deltaInfoButton, c );
		optimizeButton.setIcon( Icons.OPTIMIZE );
		optimizeButton.setText( Messages.getString( "button.optimize" ) );
		optimizeButton.addActionListener( new ActionListener()
		{
			@Override
			final public void actionPerformed( ActionEvent e )
			{
				int row = 0;
				ListItem item = null;

				if( ( row = table.getSelectedRow() ) == -1 )
				{
					return;
				}

				item = server.getEntry( sorter.toModelRow( row ) );

				try
				{
					FileRequest fr = new FileRequest();
					// A PlatformFlag of 2 selects the slash-separated pattern and any other value
					// selects backslashes. A missing property throws NullPointerException, which
					// is caught and logged.
					Integer platformType = (Integer)api.getProperties().get( "PlatformFlag" );
					MessageFormat f;

					if( platformType.intValue() == 2 )
					{
						f = new MessageFormat( "{0,number,integer}/{1,number,integer}/{2,number,integer}/{3,number,integer}/{4,number,integer}/{5,number,integer}.*" );
					}
					else
					{
						f = new MessageFormat( "{0,number,integer}\\{1,number,integer}\\{2,number,integer}\\{3,number,integer}\\{4,number,integer}\\{5,number,integer}.*" );
					}

					// The pattern needs six integers followed by a literal ".*", e.g.
					// "1/2/3/4/5/6.*" yields 1 to 6 for drive, volume, partition, session, folder
					// and block. A path that does not match throws ParseException, which is caught
					// and logged.
					Object[] result = f.parse( path );

					fr.driveId = ( (Number)result[0] ).longValue();
					fr.volumeId = ( (Number)result[1] ).longValue();
					fr.partitionId = ( (Number)result[2] ).longValue();
					fr.sessionId = ( (Number)result[3] ).longValue();
					fr.folderId = ( (Number)result[4] ).longValue();
					fr.blockId = ( (Number)result[5] ).longValue();
					fr.name = item.name;

					api.send( fr, FileRequest.SEND );

					// The outcome is shown, but the table is not reloaded afterwards.
					Dialogs.showResult( dialog, fr );
				}
				catch( Exception ex )
				{
					ErrorLogger.log( ex );
				}
			}
		} );
		c = new GridBagConstraints();
		c.gridx = 2;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets( 4, 4, 4, 4 );
		buttonPanel.add( optimizeButton, c );
		restoreButton.setIcon( Icons.RESTORE );
		restoreButton.setText( Messages.getString( "button.restore" ) );
		restoreButton.addActionListener( new ActionListener()
		{
			@Override
			final public void actionPerformed( ActionEvent e )
			{
				int row = 0;
				ListItem item = null;

				if( ( row = table.getSelectedRow() ) == -1 )
				{
					return;
				}

				item = server.getEntry( sorter.toModelRow( row ) );

				try
				{
					Integer platformType = (Integer)api.getProperties().get( "PlatformFlag" );
					MessageFormat f;

					if( platformType.intValue() == 2 )
					{
						f = new MessageFormat( "{0,number,integer}/{1,number,integer}/{2,number,integer}/{3,number,integer}/{4,number,integer}/{5,number,integer}.*" );
					}
					else
					{
						f = new MessageFormat( "{0,number,integer}\\{1,number,integer}\\{2,number,integer}\\{3,number,integer}\\{4,number,integer}\\{5,number,integer}.*" );
					}

					// Same path parsing as the optimize action. The six ids, the item's id and
					// name, and whether flag bit 0x20 is set go to the restore dialog.
					Object[] result = f.parse( path );

					RestoreFileDialog restoreFileDialog = new RestoreFileDialog( StorageInfoDialog.this, true, api,
							( (Number)result[0] ).longValue(),
							( (Number)result[1] ).longValue(),
							( (Number)result[2] ).longValue(),
							( (Number)result[3] ).longValue(),
							( (Number)result[4] ).longValue(),
							( (Number)result[5] ).longValue(),
							 item.id,
							 item.name,
							(item.flags & 0x20L) != 0 );
					restoreFileDialog.setLocationRelativeTo( dialog );
					// The restore dialog is tracked only while its blocking show call runs.
					dialogTracker.add( restoreFileDialog );
					restoreFileDialog.show();
					dialogTracker.remove( restoreFileDialog );
				}
				catch( Exception ex )
				{
					ErrorLogger.log( ex );
				}
			}
		} );
		c = new GridBagConstraints();
		c.gridx = 3;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		// This weight gives spare width to the last button column so the four buttons stay packed
		// to the left.
		c.weightx = 1.0;
		c.insets = new Insets( 4, 4, 4, 4 );
		buttonPanel.add( restoreButton, c );
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 2;
		c.gridwidth = 3;
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1.0;
		c.insets = new Insets( 4, 4, 4, 4 );
		getContentPane().add( buttonPanel, c );
		closeButton.setIcon( Icons.CLOSE );
		closeButton.setText( Messages.getString( "button.close" ) );
		closeButton.addActionListener( new ActionListener()
		{
			@Override
			final public void actionPerformed( ActionEvent e )
			{
				dialog.setVisible( false );
				dialog.dispose();
			}
		} );
		c = new GridBagConstraints();
		c.gridx = 2;
		c.gridy = 3;
		c.insets = new Insets( 4, 4, 4, 4 );
		getContentPane().add( closeButton, c );
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 3;
		c.anchor = GridBagConstraints.WEST;
		c.weightx = 1.0;
		getContentPane().add( statusLabel, c );
		refreshButton.setIcon( Icons.REFRESH );
		refreshButton.setText( Messages.getString( "button.refresh" ) );
		refreshButton.addActionListener( new ActionListener()
		{
			@Override
			final public void actionPerformed( ActionEvent e )
			{
				refreshData();
			}
		} );
		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = 3;
		c.insets = new Insets( 4, 4, 4, 17 );
		getContentPane().add( refreshButton, c );
		scrollPane.setPreferredSize( new Dimension( 800, 350 ) );
		table.setModel( sorter );
		table.setAutoResizeMode( JTable.AUTO_RESIZE_OFF );
		scrollPane.setViewportView( table );
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 3;
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.insets = new Insets( 4, 4, 4, 4 );
		getContentPane().add( scrollPane, c );
		pack();

		{ //$codepro.audit.disable

			// Only mode 0 keeps these three actions.
			if( mode != 0 )
			{
				verifyLinkButton.setVisible( false );
				optimizeButton.setVisible( false );
				restoreButton.setVisible( false );
			}

			// These start disabled. The first refreshData selects row 0 and the listener below
			// then sets the real states.
			optimizeButton.setEnabled( false );
			restoreButton.setEnabled( false );

			table.setDefaultRenderer( Long.class, new LongCellRenderer() );
			// Installed before refreshData so that selecting row 0 there already runs
			// updateButtonStates.
			table.getSelectionModel().addListSelectionListener( new ListSelectionListener()
			{
				@Override
				final public void valueChanged( ListSelectionEvent e )
				{
					updateButtonStates();
				}
			} );
			table.getTableHeader().setPreferredSize( new Dimension( 32000, 16 ) );
			table.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
			sorter.installHeaderListener( table );

			WindowUtils.restoreBounds( this );

			// The model must supply at least 14 columns, or getColumn throws here.
			table.getColumnModel().getColumn( 0 ).setPreferredWidth( 100 );
			table.getColumnModel().getColumn( 1 ).setPreferredWidth( 160 );
			table.getColumnModel().getColumn( 2 ).setPreferredWidth( 160 );
			table.getColumnModel().getColumn( 3 ).setPreferredWidth( 100 );
			table.getColumnModel().getColumn( 4 ).setPreferredWidth( 100 );
			table.getColumnModel().getColumn( 5 ).setPreferredWidth( 60 );
			table.getColumnModel().getColumn( 6 ).setPreferredWidth( 60 );
			table.getColumnModel().getColumn( 7 ).setPreferredWidth( 130 );
			table.getColumnModel().getColumn( 8 ).setPreferredWidth( 130 );
			table.getColumnModel().getColumn( 9 ).setPreferredWidth( 130 );
			table.getColumnModel().getColumn( 10 ).setPreferredWidth( 80 );
			table.getColumnModel().getColumn( 11 ).setPreferredWidth( 80 );
			table.getColumnModel().getColumn( 12 ).setPreferredWidth( 80 );
			table.getColumnModel().getColumn( 13 ).setPreferredWidth( 160 );

			WindowUtils.centerOnScreen( this );
			// Loads the rows after the layout, the renderers and the selection listener are in
			// place.
			refreshData();
			WindowUtils.equalizeWidths( new JButton[] {
				refreshButton,
				closeButton,
				verifyLinkButton,
				optimizeButton,
				deltaInfoButton,
				restoreButton
			} );

			// The delta block info button is only shown when enabled in the debug settings
			String flag = DSOperator.instance.getSettings()
				.preferences
				.get( "DEBUG", "ViewDeltaBlockInfo", "false" );
			// Any value other than "true", ignoring case, hides the delta info button.
			if( flag.toLowerCase().equals( "true" ) == false )
				deltaInfoButton.setVisible( false );

		} //$codepro.audit.enable
	}

	@Override
	public final void setTitle( String title )
	{
		super.setTitle( title );
		// Re-attaches the find service to the table under the new title each time the title
		// changes.
		FindService.attach( this, table, "storage.txt", title, "" );
	}

	JButton closeButton;
	private JButton optimizeButton;
	private JButton refreshButton;
	private JButton restoreButton;
	private JButton verifyLinkButton;
	private JButton deltaInfoButton;
	private JPanel buttonPanel;
	private JScrollPane scrollPane;
	private ToolBar statusLabel;
	JTable table;

	/**
	 * A failed send skips setRows, so the previous rows stay. showResult's return value is
	 * ignored, so returned items load even after a reported error. After loading, the rows are
	 * sorted on column 1 and the first row is selected.
	 */
	final void refreshData()
	{
		try
		{
			ScanRequest sr = new ScanRequest();
	        sr.mode = mode;
	        sr.path = path;
	        // The id is truncated to int, e.g. 4294967301 (2^32 + 5) is sent as 5.
	        sr.itemId = new Long( itemId ).intValue();

			api.send( sr, ScanRequest.SEND );

			Dialogs.showResult( this, sr );

			server.setRows( sr.items );
			sorter.sortByColumn( 1, false );
			table.getSelectionModel().setSelectionInterval( 0, 0 );
		}
		catch( Exception ex )
		{
			ErrorLogger.log( ex );
		}
	}

	/**
	 * Recomputes the buttons from the selected entry and is called on every selection change.
	 * Buttons hidden by mode or the debug setting are still updated.
	 */
	public final void updateButtonStates()
	{
		int row = 0;
		ListItem li;

		// With no selection only optimize and delta info are disabled. Verify and restore keep
		// their last state.
		if( ( row = table.getSelectedRow() ) < 0 )
		{
			optimizeButton.setEnabled( false );
			deltaInfoButton.setEnabled( false );
			return;
		}

		li = server.getEntry( sorter.toModelRow( row ) );

		// Flag bit 0x8000 alone decides optimize.
		if( ( li.flags & 0x8000L ) != 0 )
		{
			optimizeButton.setEnabled( true );
		}
		else
		{
			optimizeButton.setEnabled( false );
		}

		// A positive size disables verify and restore, and a size of 0 or below enables them. For
		// example, flags 0x4000 with size 10 leaves optimize off, delta info on, and verify and
		// restore off.
		if( li.size > 0 )
		{
			verifyLinkButton.setEnabled( false );
			restoreButton.setEnabled( false );
		}
		else
		{
			verifyLinkButton.setEnabled( true );
			restoreButton.setEnabled( true );
		}

		// Either bit 0x8000 or bit 0x4000 enables delta info.
		if( ( li.flags & 0x8000L ) != 0 || ( li.flags & 0x4000L ) != 0 )
		{
			deltaInfoButton.setEnabled( true );
		}
		else
		{
			deltaInfoButton.setEnabled( false );
		}
	}
}
