package app.operator.dialogs;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import ds.api.EventLogEntry;
import ds.api.EventQuery;
import ds.api.abstractapi.ApiConnection;
import ds.errmsg.ErrorLogger;
import ds.errmsg.Messages;
import ds.util.ComboItem;
import ds.util.windows.BaseDialog;

/**
 * Modal dialog that lists the events matching the event log's filters and lets the user choose
 * those that the following searches leave out.
 */
public final class ExcludeEventsDialog extends BaseDialog
{
	/**
	 * List of events whose selected entries are the events to leave out.
	 */
	public static final class ExcludeList extends JList
	{
		/**
		 * @return the ids (Long) of the selected events
		 */
		public List getIds()
		{
			ArrayList ids = new ArrayList();
			// Selected values come back in list order, so the ids follow the display order.
			Object[] items = getSelectedValues();
			for (int i = 0; i < items.length; i++)
				ids.add(Long.valueOf(((ComboItem) items[i]).getValue()));
			return ids;
		}
	}

	/** 1 after OK, 0 after Cancel. */
	public int closeStatus;

	/** The events; the selected ones are left out. */
	public final ExcludeList excludeList = new ExcludeList();

	/**
	 * Fetches the events of the query and selects those whose ids are already left out.
	 *
	 * @param parent the event log dialog
	 * @param modal ignored; the dialog is always modal
	 * @param selectedIds the ids (Long) left out so far
	 * @param conn the connection to the server
	 * @param query the event log's filters
	 * @param clientMode true for the clients' log
	 */
	public ExcludeEventsDialog(Dialog parent, boolean modal, List selectedIds, ApiConnection conn,
		EventQuery query, boolean clientMode)
	{
		// Passes true whatever modal says.
		super(parent, true);
		setTitle(Messages.getString("eventlog.exclude.title"));
		DefaultListModel model = new DefaultListModel();
		try
		{
			// Empties selectedIds on the caller's own query object before the fetch, so the caller
			// sees that change.
			query.selectedIds = "";
			conn.execute(query, clientMode ? EventQuery.FETCH_CLIENT : EventQuery.FETCH_SERVER);
			for (int i = 0; i < query.entries.size(); i++)
			{
				EventLogEntry entry = (EventLogEntry) query.entries.get(i);
				// The label is id, text and description separated by two spaces, and the item
				// value is the id alone.
				model.addElement(new ComboItem(entry.id + "  " + entry.text + "  " + entry.description,
					entry.id));
			}
		}
		catch (Exception e)
		{
			// After a failure the list shows only the entries added before it, possibly none.
			ErrorLogger.log(e);
		}
		excludeList.setModel(model);
		for (int i = 0; i < model.size(); i++)
		{
			// selectedIds must hold Long values; an Integer id never equals a Long, so it would
			// not be preselected.
			if (selectedIds.contains(Long.valueOf(((ComboItem) model.get(i)).getValue())))
				excludeList.addSelectionInterval(i, i);
		}
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton okButton = new JButton(Messages.getString("button.ok"));
		okButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// closeStatus is set only here, so Cancel or closing the window leaves it at 0.
				closeStatus = 1;
				close(1);
			}
		});
		JButton cancelButton = new JButton(Messages.getString("button.cancel"));
		cancelButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				close(0);
			}
		});
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		getContentPane().add(new JLabel(Messages.getString("eventlog.exclude.select")), BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(excludeList), BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		pack();
	}
}
