package ds.util.list;

import ds.errmsg.ErrorLogger;
import ds.errmsg.Messages;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JList;

/**
 * Menu action that saves every entry of a list to a text file the user picks, one entry a line.
 */
public class ListExportAction extends AbstractAction
{
	private Frame owner;
	private JList list;
	private String fileName;

	/**
	 * @param owner parent of the file chooser, may be null
	 * @param list the list to save
	 * @param fileName file name the chooser suggests
	 */
	public ListExportAction(Frame owner, JList list, String fileName)
	{
		super(Messages.getString("list.export"));
		this.owner = owner;
		this.list = list;
		this.fileName = fileName;
	}

	public void actionPerformed(ActionEvent event)
	{
		JFileChooser chooser = new JFileChooser();
		// The chooser opens with this name filled in.
		chooser.setSelectedFile(new File(fileName));
		// Cancelling or closing the chooser writes nothing.
		if (chooser.showSaveDialog(owner) != JFileChooser.APPROVE_OPTION)
		{
			return;
		}
		try
		{
			// An existing file is overwritten without asking, in the platform's default encoding.
			PrintWriter out = new PrintWriter(new FileWriter(chooser.getSelectedFile()));
			for (int i = 0; i < list.getModel().getSize(); i++)
			{
				// Lines end with the platform line separator, unlike the copy action, which uses a
				// line feed.
				out.println(list.getModel().getElementAt(i));
			}
			out.close();
		}
		catch (IOException e)
		{
			// Failures are only logged; the user is not told.
			ErrorLogger.log(e);
		}
	}
}
