package app.operator.dialogs;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import ds.api.EventQuery;
import ds.api.abstractapi.ApiConnection;
import ds.errmsg.Dialogs;
import ds.errmsg.ErrorLogger;
import ds.errmsg.Messages;
import ds.util.windows.BaseDialog;

/**
 * Modal dialog that converts a storage path written in numbers, as event descriptions show it,
 * into the names of the customer, client and backup set that the numbers stand for.
 */
public final class ConvertDialog extends BaseDialog
{
	/** The path to convert. */
	public final JTextField pathField = new JTextField(30);

	/**
	 * Read-only, because it only shows the server's answer.
	 */
	private final JTextArea nameArea = new JTextArea(4, 30);

	private final ApiConnection api;

	/**
	 * @param parent the dialog it opens from
	 * @param modal ignored; the dialog is always modal
	 * @param conn the connection to the server
	 */
	public ConvertDialog(Dialog parent, boolean modal, ApiConnection conn)
	{
		// Passes true whatever modal says.
		super(parent, true);
		api = conn;
		setTitle(Messages.getString("convert.title"));
		JPanel pathPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		pathPanel.add(new JLabel(Messages.getString("convert.path")));
		pathPanel.add(pathField);
		JButton convertButton = new JButton(Messages.getString("eventlog.convert"));
		convertButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				refresh();
			}
		});
		pathPanel.add(convertButton);
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton closeButton = new JButton(Messages.getString("button.close"));
		closeButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				close(0);
			}
		});
		buttonPanel.add(closeButton);
		nameArea.setEditable(false);
		getContentPane().add(pathPanel, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(nameArea), BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		pack();
	}

	/**
	 * Asks the server for the names of the path in pathField and shows them, one a line.
	 */
	public void refresh()
	{
		try
		{
			EventQuery query = new EventQuery();
			// Spaces around the typed path are trimmed before it is sent as sourceName.
			query.sourceName = pathField.getText().trim();
			api.execute(query, EventQuery.CONVERT_PATH);
			// When the server reports an error, it is shown and the earlier names stay in the
			// area.
			if (Dialogs.showErrors(this, query) != 0)
				return;
			StringBuffer text = new StringBuffer();
			// Each entry is written with its toString on its own line; no entries leave the area
			// empty.
			for (int i = 0; i < query.entries.size(); i++)
				text.append(query.entries.get(i)).append('\n');
			nameArea.setText(text.toString());
		}
		catch (Exception e)
		{
			// Send failures are only logged, and the area keeps its last text.
			ErrorLogger.log(e);
		}
	}
}
