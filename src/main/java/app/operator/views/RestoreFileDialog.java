/*
 * Collects a backup key, an account password, their cipher types and a restore reason, checks the
 * keys with the server, requests a file restore and hands the result to the enclosing DSOperator
 * window for saving. The constructor builds the layout, stores the identifiers of the file to
 * restore, then asks the server for the client's cipher type, which chooses the reason list and
 * the cipher choices, and for drill data, which decides whether the drill classification panel is
 * shown. The Restore handler runs its steps in a fixed order: local password checks, a key check
 * request carrying eight encoded key candidates, the restore request, a save file chooser with
 * overwrite confirmation, and the DSOperator call. Inside that handler any error or cancellation
 * returns with the dialog still open; only reaching the end closes it.
 */
package app.operator.views;

import ds.api.ClientRecord2;
import ds.api.ClientRequest;
import ds.api.DrillItem;
import ds.api.DrillRequest;
import ds.api.KeyCandidate;
import ds.api.KeyCheckRequest;
import ds.api.RestoreRequest;
import ds.api.abstractapi.ApiConnection;
import ds.beans.IconButton;
import ds.beans.PasswordBox;
import ds.errmsg.Dialogs;
import ds.errmsg.ErrorLogger;
import ds.errmsg.Messages;
import ds.help.HelpTopics;
import ds.operator.DSOperator;
import ds.operator.views.list.ReasonListModel;
import ds.pictures.Icons;
import ds.ui.list.ListItem;
import ds.ui.list.ListItemRenderer;
import ds.util.ComboItem;
import ds.util.WindowUtils;
import ds.util.windows.BaseDialog;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**============================================================================
 Restore File dialog.

============================================================================*/
public final class RestoreFileDialog extends BaseDialog
{
	//------------------------------------------------------------------------
	ApiConnection	server;
	/**
	 * Identifiers copied from the constructor arguments once the layout is built; the user,
	 * session and drive ids go into the drill and restore requests, and the volume, partition,
	 * block and size limit only into the restore request.
	 */
	long			userId			= 0;
	long			sessionId		= 0;
	/**
	 * Client cipher type read from the first ClientRequest record; it stays 0 when that request
	 * fails or returns no records, which selects the default cipher lists.
	 */
	private int		cipherType		= 0;
	long			driveId			= 0;
	long			volumeId		= 0;
	long			partitionId		= 0;
	long			blockId			= 0;
	long			sizeLimit		= 0;
	/**
	 * File name proposed when the save chooser opens.
	 */
	String			filePath		= new String();
	/**
	 * Passed unchanged to DSOperator.restoreFile.
	 */
	boolean			readOnly		= false;
	/**
	 * Id of the selected reason, set by the reason combo listener; Restore is enabled only while
	 * it is positive, and it is sent in the restore request and to DSOperator.restoreFile.
	 */
	long			reasonCode		= 0;
	//------------------------------------------------------------------------

	static final long	ACCOUNT_CIPHER_NONE			= 1;
	/**
	 * Cipher ids for the default cipher lists. isKeyValid exempts only ACCOUNT_CIPHER_NONE from
	 * needing a password, so the ids 6 and 8 offered for client types 150 and 160 always require
	 * one.
	 */
	static final long	ACCOUNT_CIPHER_DES			= 2;
	static final long	ACCOUNT_CIPHER_AES_128		= 3;
	static final long	ACCOUNT_CIPHER_AES_192		= 4;
	static final long	ACCOUNT_CIPHER_AES_256		= 5;

	/*------------------------------------------------------------------------
		@inheritDoc
	------------------------------------------------------------------------*/
	@Override
	public final String getHelpTopic()
	{
		return HelpTopics.RESTORE_FILE;
	}

	/**
	 --------------------------------------------------------------------------
	 Restore File dialog constructor
	 --------------------------------------------------------------------------
	 @param parent parent dialog.
	 @param modal unused, the dialog is always modal.
	 @param server server connection.
	 @param userId user id.
	 @param sessionId session id.
	 @param driveId drive id.
	 @param volumeId volume id.
	 @param partitionId partition id.
	 @param blockId block id.
	 @param sizeLimit file size limit.
	 @param filePath file path.
	 @param readOnly if true read-only mode, normal mode otherwise.
	 --------------------------------------------------------------------------*/
	public RestoreFileDialog(Dialog parent, boolean modal, ApiConnection server, long userId, long sessionId,
		long driveId, long volumeId, long partitionId, long blockId, long sizeLimit, String filePath, boolean readOnly)
	{
		super(parent, true);
		final RestoreFileDialog dialog = this;		// make dialog visible to inner classes
		GridBagConstraints gridBagConstraints;

		// Components are created first because the layout and listener code below reach them
		// through fields.
		buttonPanel = new JPanel();
		restoreButton = new IconButton();
		cancelButton = new IconButton();
		keyPanel = new JPanel();
		privateKeyComboLabel = new JLabel();
		privateKeyCombo = new JComboBox<ComboItem>();
		privateKeyLabel = new JLabel();
		privateKeyField = new PasswordBox();
		reasonLabel = new JLabel();
		reasonCombo = new JComboBox<ListItem>();
		accountLabel = new JLabel();
		accountPasswordField = new PasswordBox();
		accountComboLabel = new JLabel();
		accountKeyCombo = new JComboBox<ComboItem>();
		drillPanel = new JPanel();
		drillTypeCombo = new JComboBox<String>();

		// main window
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setTitle(Messages.get("file.restore.title"));
		setName("RestoreFile");
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				dialog.setVisible(false);
				dialog.dispose();
			}
		});

		getContentPane().setLayout(new GridBagLayout());

		// button panel
		buttonPanel.setLayout(new GridBagLayout());

		restoreButton.setIcon(Icons.RESTORE);
		restoreButton.setText(Messages.get("button.restore"));
		restoreButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				KeyCheckRequest frequest = null;
				RestoreRequest request = null;

				// The cipher ids are the ComboItem values filled in at the end of the constructor,
				// e.g. AES128 is 3 in the default lists but 6 for client types 150 and 160.
				long backupKeyCipherType = ((ComboItem)dialog.privateKeyCombo.getSelectedItem()).getValue();
				long accountCipherType = ((ComboItem)dialog.accountKeyCombo.getSelectedItem()).getValue();
				// fileType stays 2 unless the drill panel is visible and an entry after the first
				// (regular) one is chosen, which makes it 7.
				long fileType = 2L;

				if (dialog.drillPanel.isVisible() == true)
				{
					if (dialog.drillTypeCombo.getSelectedIndex() > 0)
					{
						fileType = 7L;
					}
				}

				char[] backupKeyPassword = dialog.privateKeyField.getPassword();

				// Passwords are checked locally before any server call; a cipher other than none
				// with an empty password shows an error, focuses that field and returns.
				if (isKeyValid(backupKeyCipherType, backupKeyPassword) == false)
				{
					Dialogs.showError(dialog, Messages.get("file.restore.key.private.empty"));
					dialog.privateKeyField.requestFocus();
					return;
				}

				char[] accountPassword = dialog.accountPasswordField.getPassword();

				// Same check for the account password; with the none cipher (1) an empty password
				// passes.
				if (isKeyValid(accountCipherType, accountPassword) == false)
				{
					Dialogs.showError(dialog, Messages.get("file.restore.key.account.empty"));
					dialog.accountPasswordField.requestFocus();
					return;
				}

				try
				{
					frequest = new KeyCheckRequest();
					frequest.userId = dialog.userId;
					frequest.sessionId = dialog.sessionId;
					frequest.accountCipher = new Long(accountCipherType).intValue();
					frequest.backupCipher = new Long(backupKeyCipherType).intValue();

					// try a number of charsets and both key layouts so that
					// one of the encodings matches the stored key

					String[] charsets = { "UTF8", "UTF-16BE", "UTF-16LE", null };

					// Eight candidates are sent: first, for each charset in order, one built by
					// repeating encoded bytes; the null entry means the platform default charset.
					for (int i = 0; i < charsets.length; i++)
					{
						KeyCandidate record = new KeyCandidate();
						record.accountKey = encodeKey(accountCipherType, accountPassword, charsets[i]);
						record.backupKey = encodeKey(backupKeyCipherType, backupKeyPassword, charsets[i]);
						frequest.candidates.add(record);
					}

					// Candidates five to eight use the same charset order but repeat characters
					// before encoding.
					for (int i = 0; i < charsets.length; i++)
					{
						KeyCandidate record = new KeyCandidate();
						record.accountKey = encodeKeyPadded(accountCipherType, accountPassword, charsets[i]);
						record.backupKey = encodeKeyPadded(backupKeyCipherType, backupKeyPassword, charsets[i]);
						frequest.candidates.add(record);
					}

					// A nonzero checkError result means the error was already reported; the flow
					// stops with the dialog open.
					dialog.server.execute(frequest, KeyCheckRequest.COMMAND);
					if (Dialogs.checkError(dialog, frequest) != 0)
					{
						return;
					}

					// request the file restore with the checked keys

					request = new RestoreRequest();
					request.userId = dialog.userId;
					request.sessionId = dialog.sessionId;
					request.driveId = dialog.driveId;
					request.volumeId = dialog.volumeId;
					request.partitionId = dialog.partitionId;
					request.blockId = dialog.blockId;
					request.sizeLimit = dialog.sizeLimit;
					request.fileType = fileType;
					request.reasonCode = dialog.reasonCode;
					// The cipher and key fields are read from the key check request after it has
					// executed, not from the locally encoded candidates.
					request.accountCipher = frequest.accountCipher;
					request.backupCipher = frequest.backupCipher;
					request.accountKey = frequest.accountKey;
					request.backupKey = frequest.backupKey;

					dialog.server.execute(request, RestoreRequest.COMMAND);
					if (Dialogs.checkError(dialog, request) != 0)
					{
						return;
					}

					// The save chooser opens only after the server accepted the restore request,
					// starting at filePath.
					JFileChooser fc = new JFileChooser();
					fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
					fc.setSelectedFile(new File(dialog.filePath));

					// show dialog
					if (fc.showSaveDialog(dialog) != JFileChooser.APPROVE_OPTION)
					{
						// Closing or cancelling the chooser returns and leaves this dialog open.
						return;
					}

					// check if file already exists
					if (fc.getSelectedFile().exists() == true)
					{
						// Only a confirm result of 0 goes on to overwrite the existing file; any
						// other answer returns.
						if (Dialogs.confirm(dialog,
							Messages.format("common.overwrite.file", fc.getSelectedFile().getCanonicalPath())) !=
							0)
						{
							return;
						}
					}

					// Walks up the parent chain to the first DSOperator ancestor, which performs
					// the actual file restore; if there is none, nothing is restored, yet the
					// dialog still closes below.
					Container dsOperator = dialog.getParent();

					while ((dsOperator != null) && ((dsOperator instanceof DSOperator) == false))
					{
						dsOperator = dsOperator.getParent();
					}

					if ((dsOperator != null) && (dsOperator instanceof DSOperator))
					{
						((DSOperator)dsOperator).restoreFile(dialog.server, request,
							fc.getSelectedFile(), dialog.readOnly, dialog.reasonCode);
					}
				}
				catch (Exception e)
				{
					// Any exception from the requests, the chooser or getCanonicalPath is logged,
					// and the dialog stays open.
					ErrorLogger.log(e);
					return;
				}

				dialog.setVisible(false);
				dialog.dispose();
			}
		});

		// Restore and Cancel share row 0 of the button panel with equal weight; the button panel
		// goes in row 1 of the content pane, below the key panel in row 0.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.weightx = 1;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		buttonPanel.add(restoreButton, gridBagConstraints);

		cancelButton.setIcon(Icons.CANCEL);
		cancelButton.setText(Messages.get("button.cancel"));
		cancelButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				dialog.setVisible(false);
				dialog.dispose();
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.weightx = 1;
		gridBagConstraints.insets = new Insets(3, 3, 3, 3);
		buttonPanel.add(cancelButton, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.weightx = 1;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		getContentPane().add(buttonPanel, gridBagConstraints);

		// key panel
		keyPanel.setBorder(BorderFactory.createTitledBorder(Messages.get("file.restore.title")));
		keyPanel.setMinimumSize(new Dimension(640, 200));
		keyPanel.setPreferredSize(new Dimension(640, 300));
		keyPanel.setLayout(new GridBagLayout());

		// backup key algorithm
		privateKeyComboLabel.setLabelFor(privateKeyCombo);
		privateKeyComboLabel.setText(Messages.get("file.restore.key.private.label"));

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		keyPanel.add(privateKeyComboLabel, gridBagConstraints);

		privateKeyCombo.setMinimumSize(new Dimension(150, 27));
		privateKeyCombo.setPreferredSize(new Dimension(100, 27));

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		keyPanel.add(privateKeyCombo, gridBagConstraints);

		// backup key
		privateKeyLabel.setLabelFor(privateKeyField);
		privateKeyLabel.setText(Messages.get("file.restore.key.private"));

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		keyPanel.add(privateKeyLabel, gridBagConstraints);

		privateKeyField.setMaxLength(32);
		privateKeyField.setMinimumSize(new Dimension(6, 27));
		privateKeyField.setPreferredSize(new Dimension(6, 27));

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		keyPanel.add(privateKeyField, gridBagConstraints);

		// reason
		reasonLabel.setLabelFor(reasonCombo);
		reasonLabel.setText(Messages.get("file.restore.key.reason.label"));

		// Reason sits in row 4 although it is added before the account rows; by gridy the key
		// panel shows backup cipher, backup key, account cipher, account password, reason and the
		// drill panel in rows 0 to 5.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		keyPanel.add(reasonLabel, gridBagConstraints);

		reasonCombo.setMinimumSize(new Dimension(150, 27));
		reasonCombo.setPreferredSize(new Dimension(100, 27));
		reasonCombo.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				ListItem item = (ListItem)reasonCombo.getSelectedItem();
				// Every reason selection rechecks the id, so going back to an entry whose id is 0
				// or less disables Restore again.
				dialog.reasonCode = item.id;

				// restoring is only allowed once a reason has been selected
				restoreButton.setEnabled(dialog.reasonCode > 0);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		keyPanel.add(reasonCombo, gridBagConstraints);

		// account password
		accountLabel.setLabelFor(accountPasswordField);
		accountLabel.setText(Messages.get("file.restore.key.account"));

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		keyPanel.add(accountLabel, gridBagConstraints);

		accountPasswordField.setMaxLength(32);
		accountPasswordField.setMinimumSize(new Dimension(6, 27));
		accountPasswordField.setPreferredSize(new Dimension(6, 27));

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		keyPanel.add(accountPasswordField, gridBagConstraints);

		// account combo
		accountComboLabel.setLabelFor(reasonCombo);
		accountComboLabel.setText(Messages.get("file.restore.key.account.label"));

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		keyPanel.add(accountComboLabel, gridBagConstraints);

		accountKeyCombo.setMinimumSize(new Dimension(150, 27));
		accountKeyCombo.setPreferredSize(new Dimension(100, 27));
		accountKeyCombo.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				long accountCipherType = ((ComboItem)dialog.accountKeyCombo.getSelectedItem()).getValue();
				// Choosing the none account cipher disables the password field; isKeyValid then
				// accepts its empty content.
				dialog.accountPasswordField.setEnabled(accountCipherType != ACCOUNT_CIPHER_NONE);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		keyPanel.add(accountKeyCombo, gridBagConstraints);

        // drill file
		ResourceBundle messages = ResourceBundle.getBundle("ds/errmsg/OperatorMsg");

        // The drill panel title is read directly from the OperatorMsg bundle rather than through
        // Messages.
        drillPanel.setBorder(BorderFactory.createTitledBorder(messages.getString("file.restore.drill.classification")));
		drillPanel.setLayout(new GridBagLayout());

        drillTypeCombo.setMinimumSize(new Dimension(200, 27));
        drillTypeCombo.setPreferredSize(new Dimension(200, 27));

        gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		drillPanel.add(drillTypeCombo, gridBagConstraints);

		// The drill panel spans both columns of row 5 in the key panel.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		keyPanel.add(drillPanel, gridBagConstraints);

		// add key panel to dialog
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1;
		gridBagConstraints.weighty = 1;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		getContentPane().add(keyPanel, gridBagConstraints);

		// pack runs before the server queries below, and nothing repacks, so their results change
		// combo contents and panel visibility but not the packed size.
		pack();

		// initialize
		this.server = server;
		this.userId = userId;
		this.sessionId = sessionId;
		this.driveId = driveId;
		this.volumeId = volumeId;
		this.partitionId = partitionId;
		this.blockId = blockId;
		this.sizeLimit = sizeLimit;
		this.filePath = filePath;
		this.readOnly = readOnly;

		// get supported key ciphers/algorithms
		try
		{
			// The request carries only the session id. Its checkError result does not stop the
			// constructor, so after an error the record count alone decides whether cipherType
			// changes.
			ClientRequest frequest = new ClientRequest();
			frequest.sessionId = sessionId;

			this.server.execute(frequest, ClientRequest.COMMAND);
			Dialogs.checkError(this, frequest);
			if (frequest.records.size() > 0)
			{
				this.cipherType = ((ClientRecord2)frequest.records.get(0)).cipherType;
			}
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}

		// initialize combo boxes
		ReasonListModel dcm = new ReasonListModel(cipherType);
		// The reason model is built for the client cipher type and loaded before being installed
		// in the combo.
		dcm.load();

		privateKeyCombo.removeAllItems();
		accountKeyCombo.removeAllItems();

		reasonCombo.setModel(dcm);
		reasonCombo.setRenderer(new ListItemRenderer());

		drillTypeCombo.removeAllItems();
		drillTypeCombo.addItem(Messages.get("file.restore.drill.type.regular"));
		drillTypeCombo.addItem(Messages.get("file.restore.drill.type.drill2"));

		// Restore starts disabled; the reason listener enables it once a reason with a positive id
		// is chosen.
		restoreButton.setEnabled(false);

		// Client type 150 offers AES128 and AES256 as ids 6 and 8, type 160 only AES128 as 6, and
		// any other value, including 0 after a failed query, offers DES to AES256 as ids 2 to 5
		// plus none (1) for the account key.
		switch (cipherType)
		{
			case 150:
			{
				privateKeyCombo.addItem(new ComboItem("AES128", 6L));
				privateKeyCombo.addItem(new ComboItem("AES256", 8L));

				accountKeyCombo.addItem(new ComboItem("AES128", 6L));
				accountKeyCombo.addItem(new ComboItem("AES256", 8L));
				break;
			}

			case 160:
			{
				privateKeyCombo.addItem(new ComboItem("AES128", 6L));
				accountKeyCombo.addItem(new ComboItem("AES128", 6L));
				break;
			}

			default:
			{
				privateKeyCombo.addItem(new ComboItem("DES", ACCOUNT_CIPHER_DES));
				privateKeyCombo.addItem(new ComboItem("AES128", ACCOUNT_CIPHER_AES_128));
				privateKeyCombo.addItem(new ComboItem("AES192", ACCOUNT_CIPHER_AES_192));
				privateKeyCombo.addItem(new ComboItem("AES256", ACCOUNT_CIPHER_AES_256));
				// Index 1 preselects AES128 for the backup key; in the account list AES128 is
				// index 2 because none comes first.
				privateKeyCombo.setSelectedIndex(1);

				accountKeyCombo.addItem(new ComboItem(Messages.get("common.none"), ACCOUNT_CIPHER_NONE));
				accountKeyCombo.addItem(new ComboItem("DES", ACCOUNT_CIPHER_DES));
				accountKeyCombo.addItem(new ComboItem("AES128", ACCOUNT_CIPHER_AES_128));
				accountKeyCombo.addItem(new ComboItem("AES192", ACCOUNT_CIPHER_AES_192));
				accountKeyCombo.addItem(new ComboItem("AES256", ACCOUNT_CIPHER_AES_256));
				accountKeyCombo.setSelectedIndex(2);
				break;
			}
		}

		// get drill classification
		try
		{
			// The drill query uses the user, session and drive ids; a checkError result of 1
			// returns from the constructor and leaves the drill panel's visibility unchanged.
			DrillRequest drillRequest = new DrillRequest();
			drillRequest.userId = userId;
			drillRequest.sessionId = sessionId;
			drillRequest.driveId = driveId;

			this.server.execute(drillRequest,
				DrillRequest.COMMAND);

			if (Dialogs.checkError(this, drillRequest) == 1)
			{
				return;
			}

			// scan the table
			boolean classified = false;

			// The panel is shown only if some record has kind 3 and a level above its minLevel;
			// the scan stops at the first match, e.g. kind 3, level 2, minLevel 1 shows it, while
			// level equal to minLevel does not.
			for (int i = 0; i < drillRequest.records.size(); i++)
			{
				DrillItem item = (DrillItem)drillRequest.records.get(i);

				if ((item.kind == 3L) && (item.level > item.minLevel))
				{
					classified = true;
					break;
				}
			}

			drillPanel.setVisible(classified);
		}
		catch (Exception e)
		{
			// A failure here is logged and leaves the panel's visibility unchanged.
			ErrorLogger.log(e);
		}
	}

	/*------------------------------------------------------------------------
		Checks if key is valid.
		@param cipherType key cipher.
		@param keyPassword the private key/passphrase.
		@return true if valid, false otherwise.
	------------------------------------------------------------------------*/
	static boolean isKeyValid(long cipherType, char[] keyPassword)
	{
		// if a cipher type has been selected, make sure the user properly
		// entered the account password; the password can be empty only if
		// no cipher has been selected

		if (cipherType != ACCOUNT_CIPHER_NONE)
		{
			// A null or empty password fails only when a cipher other than none is selected.
			if ((keyPassword == null) || (keyPassword.length <= 0))
			{
				return false;
			}
		}

		return true;
	}

	/*------------------------------------------------------------------------
		Encodes a key.
		@param cipherType key cipher.
		@param keyPassword the private key/passphrase.
		@param charset character encoding.
		@return the encoded key.
	------------------------------------------------------------------------*/
	static byte[] encodeKey(long cipherType, char[] keyPassword, String charset)
	{
		// The number of bytes to fill comes from WindowUtils.getKeyLength for this cipher id.
		final int keyLength = WindowUtils.getKeyLength(new Long(cipherType).intValue());

		// the key is always returned in a 32-byte array, where the unused
		// entries are set to zero

		byte[] encodedKey = new byte[32];
		for (int i = 0; i < encodedKey.length; i++)
		{
			encodedKey[i] = 0;
		}

		try
		{
			// A null or empty password leaves the 32-byte array all zero.
			if ((keyPassword != null) && (keyPassword.length > 0))
			{
				byte[] keyBytes;
				
				if (charset != null)
				{
					keyBytes = new String(keyPassword).getBytes(charset);
				}
				else
				{
					keyBytes = new String(keyPassword).getBytes();
				}

				int offset = 0;

				// The encoded bytes repeat until keyLength bytes are filled; with a key length of
				// 16 and the UTF8 password abc (3 bytes), copies land at offsets 0, 3, 6, 9 and 12
				// plus one byte at 15, giving abcabcabcabcabca followed by 16 zero bytes.
				while (offset < keyLength)
				{
					int bytesToCopy = keyLength - offset;

					if (bytesToCopy > keyBytes.length)
					{
						bytesToCopy = keyBytes.length;
					}

					System.arraycopy(keyBytes, 0, encodedKey, offset, bytesToCopy);
					offset += bytesToCopy;
				}
			}
		}
		catch (Exception e)
		{
			// An unsupported charset name or a failed copy is logged, and the array is returned as
			// filled so far.
			ErrorLogger.log(e);
		}

		return encodedKey;
	}

	/*------------------------------------------------------------------------
		Encodes a key.  Note that this routine repeats the char[] array up to
		the key length first, then converts the resulting char[] array
		into the requested encoding.
		@param cipherType key cipher.
		@param keyPassword the private key/passphrase.
		@param charset character encoding.
		@return the encoded key.
	------------------------------------------------------------------------*/
	static byte[] encodeKeyPadded(long cipherType, char[] keyPassword, String charset)
	{
		// Unlike encodeKey, the repetition here counts characters rather than encoded bytes.
		char[] charKey = new char[WindowUtils.getKeyLength(new Long(cipherType).intValue())];
		for (int i = 0; i < charKey.length; i++)
		{
			charKey[i] = 0;
		}

		if ((keyPassword != null) && (keyPassword.length > 0))
		{
			int offset = 0;

			// With a key length of 16 and abc, the chars become abcabcabcabcabca; as UTF-16BE that
			// is 32 bytes and fills the whole result, whereas encodeKey on the same input spreads
			// the 6 encoded bytes over only the first 16.
			while (offset < charKey.length)
			{
				int bytesToCopy = charKey.length - offset;

				if (bytesToCopy > keyPassword.length)
				{
					bytesToCopy = keyPassword.length;
				}

				for (int i = 0; i < bytesToCopy; i++)
				{
					charKey[offset++] = keyPassword[i];
				}
			}
		}

		// the key is always returned in a 32-byte array, where the unused
		// entries are set to zero

		byte[] encodedKey = new byte[32];
		for (int i = 0; i < encodedKey.length; i++)
		{
			encodedKey[i] = 0;
		}

		try
		{
			// charKey is empty only for a key length of 0; a null or empty password still encodes
			// keyLength zero characters.
			if (charKey.length > 0)
			{
				byte[] keyBytes;
				
				if (charset != null)
				{
					keyBytes = new String(charKey).getBytes(charset);
				}
				else
				{
					keyBytes = new String(charKey).getBytes();
				}

				// The encoded bytes are cut to 32, so a UTF-16 encoding of more than 16 characters
				// loses its tail.
				int bytesToCopy = encodedKey.length;
				if (bytesToCopy > keyBytes.length)
				{
					bytesToCopy = keyBytes.length;
				}

				System.arraycopy(keyBytes, 0, encodedKey, 0, bytesToCopy);
			}
		}
		catch (Exception e)
		{
			// An unsupported charset name is logged and the all-zero array is returned.
			ErrorLogger.log(e);
		}

		return encodedKey;
	}

	/*------------------------------------------------------------------------
		Variables used internally.
	------------------------------------------------------------------------*/
	private JButton				cancelButton;
	/**
	 * Fields without private are reached from the anonymous listeners through the dialog
	 * reference.
	 */
	JButton						restoreButton;
	JComboBox					accountKeyCombo;
	JComboBox					privateKeyCombo;
	JComboBox					reasonCombo;
	JComboBox					drillTypeCombo;
	private JPanel				buttonPanel;
	JPanel						drillPanel;
	private JPanel				keyPanel;
	private JLabel				accountLabel;
	private JLabel				accountComboLabel;
	private JLabel				privateKeyLabel;
	private JLabel				privateKeyComboLabel;
	private JLabel				reasonLabel;
	PasswordBox		accountPasswordField;
	PasswordBox		privateKeyField;
	//------------------------------------------------------------------------
}
