package ds.beans;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import ds.util.BusyException;
import ds.util.BusyGuard;
import ds.util.locale.DateFormats;

/**
 * Field for a date (a day, without time) in the user's short date format, with a button that
 * opens a month calendar to pick the day from. The calendar opens over the owner window and not
 * while the busy guard, if one is set, is held by a running action.
 */
public class DateField extends JPanel
{
	private final JTextField text = new JTextField(10);

	private final JButton button = new JButton("...");

	private Component owner;

	/**
	 * Null means no guard: the calendar always opens.
	 */
	private BusyGuard busyGuard;

	public DateField()
	{
		super(new BorderLayout());
		button.setMargin(new Insets(0, 2, 0, 2));
		button.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				pick();
			}
		});
		add(text, BorderLayout.CENTER);
		add(button, BorderLayout.EAST);
		// Starts at today, so getDate() returns a day until the text is edited.
		setDate(new Date());
	}

	private static DateFormat format()
	{
		// A new format on each call, since a DateFormat keeps state. Non-lenient parsing refuses
		// values such as day 32 instead of rolling them into the next month.
		DateFormat format = DateFormats.getDateFormat(DateFormat.SHORT);
		format.setLenient(false);
		return format;
	}

	/**
	 * The day in the field at 00:00 local time, or null when the text is not a date.
	 */
	public Date getDate()
	{
		String s = text.getText().trim();
		ParsePosition pos = new ParsePosition(0);
		Date date = format().parse(s, pos);
		// The whole text must parse: trailing characters give null. Empty text gives null as well,
		// since parse returns null then.
		return pos.getIndex() == s.length() ? date : null;
	}

	/**
	 * getValue, setValue, checkDate, setOwnerWindow, setParentWindow and attach are plain aliases.
	 */
	public Date getValue()
	{
		return getDate();
	}

	/**
	 * Shows the day of the date; null empties the field.
	 */
	public void setDate(Date date)
	{
		text.setText(date == null ? "" : format().format(date));
	}

	public void setValue(Date date)
	{
		setDate(date);
	}

	/**
	 * Returns whether the field holds a date; if not, shows the message over the parent and puts
	 * the focus into the field.
	 */
	public boolean validate(Component parent, String message)
	{
		if (getDate() != null)
		{
			return true;
		}
		JOptionPane.showMessageDialog(parent, message);
		// The message dialog is modal, so the focus moves only after it is dismissed.
		text.requestFocus();
		return false;
	}

	public boolean checkDate(Component parent, String message)
	{
		return validate(parent, message);
	}

	/**
	 * The window the calendar opens over; without one, the window holding the field.
	 */
	public void setOwner(Component owner)
	{
		this.owner = owner;
	}

	public void setOwnerWindow(Component owner)
	{
		setOwner(owner);
	}

	public void setParentWindow(Component owner)
	{
		setOwner(owner);
	}

	public void attach(Component owner)
	{
		setOwner(owner);
	}

	/**
	 * While this guard is held, the calendar does not open.
	 */
	public void setBusyGuard(BusyGuard busyGuard)
	{
		this.busyGuard = busyGuard;
	}

	public void setEnabled(boolean enabled)
	{
		// JPanel does not pass the enabled state to its children, so both are set here.
		super.setEnabled(enabled);
		text.setEnabled(enabled);
		button.setEnabled(enabled);
	}

	public void requestFocus()
	{
		// Focus goes to the text so typing starts in the field.
		text.requestFocus();
	}

	/**
	 * Opens the month calendar at the field's date; a click on a day takes it and closes.
	 */
	private void pick()
	{
		try
		{
			if (busyGuard != null)
			{
				// Throws BusyException while a running action holds the guard; the calendar then
				// does not open.
				busyGuard.enter();
			}
			// The owner itself when it is a Window; otherwise the window around the owner, or
			// around this field.
			Window window = owner instanceof Window ? (Window)owner : SwingUtilities.getWindowAncestor(owner != null ? owner : this);
			// Modal: setVisible below blocks until the dialog closes, so the guard is held for as
			// long as the calendar is open.
			final JDialog dialog = new JDialog(window, JDialog.DEFAULT_MODALITY_TYPE);
			final Calendar month = Calendar.getInstance();
			// The field's day, or today when the text is not a date.
			month.setTime(getDate() != null ? getDate() : new Date());
			// The grid is built from the 1st; navigating by months keeps the day at 1.
			month.set(Calendar.DAY_OF_MONTH, 1);
			final JLabel title = new JLabel("", JLabel.CENTER);
			// Seven columns, with as many rows as the month needs.
			final JPanel days = new JPanel(new GridLayout(0, 7));
			// Rebuilds the title and the days from month. It runs once here and again after each
			// month change.
			final Runnable fill = new Runnable()
			{
				public void run()
				{
					title.setText(new SimpleDateFormat("MMMM yyyy", DateFormats.getLocale()).format(month.getTime()));
					days.removeAll();
					// A clone, so walking the days does not move month.
					Calendar day = (Calendar)month.clone();
					// Leading empty cells. Example: a month starting on Wednesday (4) with Monday
					// (2) first gives (4 - 2 + 7) % 7 = 2. The + 7 keeps the value non-negative:
					// Sunday (1) with Monday first gives 6.
					int blanks = (day.get(Calendar.DAY_OF_WEEK) - day.getFirstDayOfWeek() + 7) % 7;
					for (int i = 0; i < blanks; i++)
					{
						days.add(new JLabel());
					}
					// Stops at the first day of the next month.
					while (day.get(Calendar.MONTH) == month.get(Calendar.MONTH))
					{
						// Each button keeps its own day.
						final Date date = day.getTime();
						JButton b = new JButton(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
						b.setMargin(new Insets(1, 1, 1, 1));
						b.addActionListener(new ActionListener()
						{
							public void actionPerformed(ActionEvent e)
							{
								setDate(date);
								dialog.dispose();
							}
						});
						days.add(b);
						day.add(Calendar.DAY_OF_MONTH, 1);
					}
					// Months take 4 to 6 rows, so the size is recomputed each time.
					dialog.pack();
				}
			};
			JPanel head = new JPanel(new BorderLayout());
			head.add(monthButton("<", -1, month, fill), BorderLayout.WEST);
			head.add(title, BorderLayout.CENTER);
			head.add(monthButton(">", 1, month, fill), BorderLayout.EAST);
			dialog.getContentPane().add(head, BorderLayout.NORTH);
			dialog.getContentPane().add(days, BorderLayout.CENTER);
			// Filled before placing, so the size is known when the dialog is centred over the
			// field.
			fill.run();
			dialog.setLocationRelativeTo(this);
			dialog.setVisible(true);
		}
		catch (BusyException e)
		{
			// a running action holds the guard: the calendar stays closed
		}
		finally
		{
			if (busyGuard != null)
			{
				busyGuard.exit();
			}
		}
	}

	private static JButton monthButton(String label, final int months, final Calendar month, final Runnable fill)
	{
		JButton b = new JButton(label);
		b.setMargin(new Insets(1, 4, 1, 4));
		b.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// The same month object that fill reads.
				month.add(Calendar.MONTH, months);
				fill.run();
			}
		});
		return b;
	}
}
