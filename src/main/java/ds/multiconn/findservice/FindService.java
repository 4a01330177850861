package ds.multiconn.findservice;

import ds.errmsg.ErrorLogger;
import ds.errmsg.Messages;

import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.RootPaneContainer;

/**
 * Gives a table a find command and an export to a text file. A right click on the table shows
 * both; Ctrl+F finds. Find selects the next row after the selected one that holds the text in any
 * cell, ignoring case. Export writes the title and host lines given when the table was attached,
 * then the column names and every row, tab-separated, in the order shown.
 */
public final class FindService
{
	/**
	 * This one key is both the client property that holds a table's service and the action map key
	 * of the find action.
	 */
	private static final String KEY = "FindService";
	private static final KeyStroke FIND_KEY = KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_DOWN_MASK);

	private JTable table;
	private Component owner;
	private String fileName;
	private String title;
	private String host;
	/**
	 * This pre-fills the next find prompt. It starts empty and changes only when a text is
	 * searched.
	 */
	private String lastText = "";

	private FindService(final JTable table)
	{
		this.table = table;
		final Action find = new AbstractAction(Messages.getString("findservice.find"))
		{
			public void actionPerformed(ActionEvent e)
			{
				find();
			}
		};
		final Action export = new AbstractAction(Messages.getString("list.export"))
		{
			public void actionPerformed(ActionEvent e)
			{
				export();
			}
		};
		// This binding works only while the table has the focus; attachToFrame covers the rest of
		// the window.
		table.getInputMap(JComponent.WHEN_FOCUSED).put(FIND_KEY, KEY);
		table.getActionMap().put(KEY, find);
		table.addMouseListener(new MouseAdapter()
		{
			// Some platforms report the popup trigger on press and others on release, so both
			// events are checked.
			public void mousePressed(MouseEvent e)
			{
				mouseReleased(e);
			}

			public void mouseReleased(MouseEvent e)
			{
				if (e.isPopupTrigger())
				{
					JPopupMenu menu = new JPopupMenu();
					menu.add(find);
					menu.add(export);
					menu.show(table, e.getX(), e.getY());
				}
			}
		});
	}

	/**
	 * Attaches the find and export commands to table. Attaching a table again only replaces the
	 * file name, title and host.
	 *
	 * @param owner parent of the find and save dialogs; the table when null
	 * @param fileName file name that the save dialog suggests
	 * @param title first line of the export, none when null
	 * @param host second line of the export, naming the server; none when null or empty
	 */
	public static void attach(Component owner, JTable table, String fileName, String title, String host)
	{
		// Reusing the stored service keeps a table from getting a second mouse listener and a
		// second key binding.
		FindService service = (FindService)table.getClientProperty(KEY);
		if (service == null)
		{
			service = new FindService(table);
			table.putClientProperty(KEY, service);
		}
		// All four fields are replaced, even by null, so attaching without a title or host clears
		// an earlier one.
		service.owner = owner;
		service.fileName = fileName;
		service.title = title;
		service.host = host;
	}

	public static void attachToTable(Component owner, JTable table, String fileName)
	{
		attach(owner, table, fileName, null, null);
	}

	public static void installSaveAction(Component owner, JTable table, String fileName)
	{
		attach(owner, table, fileName, null, null);
	}

	public static void install(Component owner, JTable table, String fileName, String title)
	{
		attach(owner, table, fileName, title, null);
	}

	public static void attachTable(Component owner, JTable table, String fileName, String title)
	{
		attach(owner, table, fileName, title, null);
	}

	public static void open(Component owner, JTable table, String fileName, String title)
	{
		attach(owner, table, fileName, title, null);
	}

	public static void register(Component owner, JTable table, String fileName, String title)
	{
		attach(owner, table, fileName, title, null);
	}

	public static void install(Component owner, JTable table, String fileName, String title, String host)
	{
		attach(owner, table, fileName, title, host);
	}

	public static void setupExport(Component owner, JTable table, String fileName, String title, String host)
	{
		attach(owner, table, fileName, title, host);
	}

	public static void find(Component owner, JTable table, String fileName, String title, String host)
	{
		attach(owner, table, fileName, title, host);
	}

	public static void register(Component owner, JTable table, String fileName, String title, String host)
	{
		attach(owner, table, fileName, title, host);
	}

	/**
	 * Makes Ctrl+F anywhere in frame find in its first attached table, so the key works while the
	 * focus is outside the tables.
	 */
	public static void attachToFrame(final RootPaneContainer frame)
	{
		JComponent root = frame.getRootPane();
		// A focused table's own binding runs before this ancestor binding, so Ctrl+F in a table
		// finds in that table.
		root.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(FIND_KEY, KEY);
		root.getActionMap().put(KEY, new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				// The table is looked up on each key press, so tables attached after this call are
				// found too.
				FindService service = firstService(frame.getContentPane());
				if (service != null)
				{
					service.find();
				}
			}
		});
	}

	/**
	 * Sets the preferred width of each column from widths, in column order.
	 */
	public static void setColumnWidths(JTable table, int[] widths)
	{
		// widths may be shorter than the column count, leaving the remaining columns as they are,
		// but never longer.
		for (int i = 0; i < widths.length; i++)
		{
			table.getColumnModel().getColumn(i).setPreferredWidth(widths[i]);
		}
	}

	public static void fitColumns(JTable table, int[] widths)
	{
		setColumnWidths(table, widths);
	}

	private static FindService firstService(Component component)
	{
		// The search is depth-first in child order; the first attached table found wins.
		if (component instanceof JTable && ((JTable)component).getClientProperty(KEY) != null)
		{
			return (FindService)((JTable)component).getClientProperty(KEY);
		}
		if (component instanceof Container)
		{
			Component[] children = ((Container)component).getComponents();
			for (int i = 0; i < children.length; i++)
			{
				FindService service = firstService(children[i]);
				if (service != null)
				{
					return service;
				}
			}
		}
		return null;
	}

	private Component parent()
	{
		return (owner != null ? owner : table);
	}

	/**
	 * Asks for the text and selects the next row holding it, starting over at the top; beeps when
	 * no row holds it.
	 */
	void find()
	{
		// Cancel returns null and leaves lastText as it was.
		String text = JOptionPane.showInputDialog(parent(), Messages.getString("findservice.find.prompt"), lastText);
		if (text == null || text.length() == 0)
		{
			return;
		}
		lastText = text;
		// Both the search text and the cell text are lower-cased in the default locale, so the
		// match ignores case.
		text = text.toLowerCase();
		int rows = table.getRowCount();
		// With a selected row of 3 in 5 rows, rows 4, 0, 1, 2, 3 are searched. With no selection
		// (-1), rows 0 to 4 are searched. With no rows the loop never runs, so the modulo never
		// divides by zero.
		for (int i = 1; i <= rows; i++)
		{
			int row = (table.getSelectedRow() + i) % rows;
			for (int column = 0; column < table.getColumnCount(); column++)
			{
				Object value = table.getValueAt(row, column);
				if (value != null && value.toString().toLowerCase().indexOf(text) >= 0)
				{
					table.setRowSelectionInterval(row, row);
					// Scrolls the found row into view.
					table.scrollRectToVisible(table.getCellRect(row, 0, true));
					return;
				}
			}
		}
		// A beep is the only sign that no row holds the text.
		Toolkit.getDefaultToolkit().beep();
	}

	/**
	 * Saves the table to a text file that the user picks.
	 */
	void export()
	{
		JFileChooser chooser = new JFileChooser();
		// fileName must not be null, since File rejects null.
		chooser.setSelectedFile(new File(fileName));
		if (chooser.showSaveDialog(parent()) != JFileChooser.APPROVE_OPTION)
		{
			return;
		}
		try
		{
			// This overwrites an existing file and writes in the platform's default charset.
			PrintWriter out = new PrintWriter(new FileWriter(chooser.getSelectedFile()));
			if (title != null)
			{
				out.println(title);
			}
			if (host != null && host.length() > 0)
			{
				out.println(host);
			}
			StringBuilder line = new StringBuilder();
			for (int column = 0; column < table.getColumnCount(); column++)
			{
				// Names and values are read in view order, so the file follows the columns and
				// sort shown.
				line.append(column > 0 ? "\t" : "").append(table.getColumnName(column));
			}
			out.println(line);
			for (int row = 0; row < table.getRowCount(); row++)
			{
				line.setLength(0);
				for (int column = 0; column < table.getColumnCount(); column++)
				{
					Object value = table.getValueAt(row, column);
					line.append(column > 0 ? "\t" : "").append(value == null ? "" : value);
				}
				out.println(line);
			}
			// PrintWriter never throws. checkError after close reports any write or close error
			// that happened earlier.
			out.close();
			if (out.checkError())
			{
				// The message is the file path, which becomes the text of the error dialog.
				throw new IOException(chooser.getSelectedFile().getPath());
			}
		}
		catch (IOException e)
		{
			ErrorLogger.log(e);
			JOptionPane.showMessageDialog(parent(), e.getMessage(), Messages.getString("list.export"), JOptionPane.ERROR_MESSAGE);
		}
	}
}
