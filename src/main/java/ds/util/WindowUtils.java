package ds.util;

import ds.errmsg.Messages;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.font.FontRenderContext;
import java.security.InvalidParameterException;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.RootPaneContainer;

/**
 * Helpers for windows and forms: placing windows, giving buttons one size, checking the inputs of
 * a form, reading times and versions, and a few checks on texts. Several operations are known
 * under more than one name; the other names call the one that does the work.
 */
public final class WindowUtils
{
	private static final String BOUNDS_SECTION = "Window Bounds";
	/**
	 * Each dotted label begins and ends with a letter or digit, with '-' only inside: "a-b.c"
	 * passes, while "-a.c" and "a." fail.
	 */
	private static final Pattern HOST_NAME =
		Pattern.compile("[A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?(\\.[A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?)*");

	private WindowUtils()
	{
	}

	// ---- placing windows ----

	/**
	 * Returns the location that centres child over parent, or over the screen when parent is null
	 * or not showing.
	 */
	public static Point getCenteredLocation(Component parent, Component child)
	{
		Rectangle area;
		if (parent != null && parent.isShowing())
		{
			area = new Rectangle(parent.getLocationOnScreen(), parent.getSize());
		}
		else
		{
			area = new Rectangle(Toolkit.getDefaultToolkit().getScreenSize());
		}
		Dimension size = child.getSize();
		// Uses the child's current size, so size it first. Example: a parent at 100,100 sized
		// 400x300 and a child of 200x100 give 200,200. A larger child gets an offset left of or
		// above the area.
		return new Point(area.x + (area.width - size.width) / 2, area.y + (area.height - size.height) / 2);
	}

	/**
	 * The next five methods are other names for getCenteredLocation.
	 */
	public static Point centerLocation(Component parent, Component child)
	{
		return getCenteredLocation(parent, child);
	}

	public static Point centeredLocation(Component parent, Component child)
	{
		return getCenteredLocation(parent, child);
	}

	public static Point centerForm(Component parent, Component child)
	{
		return getCenteredLocation(parent, child);
	}

	public static Point centerOn(Component parent, Component child)
	{
		return getCenteredLocation(parent, child);
	}

	public static Point locationFor(Component parent, Component child)
	{
		return getCenteredLocation(parent, child);
	}

	/**
	 * Returns the location that centres child on the screen.
	 */
	public static Point centeredLocation(Component child)
	{
		return getCenteredLocation(null, child);
	}

	/**
	 * Centres window over its owner, or on the screen when it has none.
	 */
	public static void center(Window window)
	{
		// getOwner is null for an ownerless window, which then centres on the screen.
		window.setLocation(getCenteredLocation(window.getOwner(), window));
	}

	public static void centerOnScreen(Window window)
	{
		window.setLocation(centeredLocation(window));
	}

	/**
	 * Gives window the bounds it had when a window of its class was last closed, and keeps its
	 * bounds in the "operator" settings when it closes.
	 */
	public static void restoreBounds(final Window window)
	{
		final IniFile ini = ConfigManager.get("operator").ini;
		// The key is the class name, so all windows of one class share one saved set of bounds.
		final String key = window.getClass().getName();
		String[] bounds = ini.get(BOUNDS_SECTION, key, "").split(",");
		// With nothing saved, "".split(",") gives one part and the window keeps its bounds; a part
		// that is not a number throws NumberFormatException.
		if (bounds.length == 4)
		{
			window.setBounds(Integer.parseInt(bounds[0]), Integer.parseInt(bounds[1]),
				Integer.parseInt(bounds[2]), Integer.parseInt(bounds[3]));
		}
		window.addWindowListener(new WindowAdapter()
		{
			// windowClosed comes after dispose, not after a plain hide; the bounds stay in memory
			// until ConfigManager.save("operator").
			public void windowClosed(WindowEvent e)
			{
				Rectangle r = window.getBounds();
				ini.set(BOUNDS_SECTION, key, r.x + "," + r.y + "," + r.width + "," + r.height);
			}
		});
	}

	/**
	 * Prepares a dialog for long actions: it gets a GlassPane, so showing the glass pane shows the
	 * wait cursor and blocks the mouse.
	 */
	public static void initDialog(RootPaneContainer dialog)
	{
		dialog.setGlassPane(new GlassPane());
	}

	public static void setupDialog(RootPaneContainer dialog)
	{
		initDialog(dialog);
	}

	/**
	 * Moves the keyboard focus to component.
	 */
	public static void focusComponent(Component component)
	{
		component.requestFocus();
	}

	// ---- sizes ----

	/**
	 * Gives every component the preferred and minimum size of the largest one, so a row of
	 * buttons or a column of labels lines up.
	 */
	public static void equalizeSizes(JComponent[] components)
	{
		Dimension max = new Dimension();
		for (int i = 0; i < components.length; i++)
		{
			Dimension size = components[i].getPreferredSize();
			// Width and height are maxima taken separately: 80x20 and 60x30 both become 80x30.
			max.width = Math.max(max.width, size.width);
			max.height = Math.max(max.height, size.height);
		}
		for (int i = 0; i < components.length; i++)
		{
			components[i].setPreferredSize(new Dimension(max));
			components[i].setMinimumSize(new Dimension(max));
		}
	}

	/**
	 * The methods from here to alignLabels are other names for equalizeSizes.
	 */
	public static void equalizeWidths(JComponent[] components)
	{
		equalizeSizes(components);
	}

	public static void equalizeButtons(JComponent[] components)
	{
		equalizeSizes(components);
	}

	public static void equalizeButtonSizes(JComponent[] components)
	{
		equalizeSizes(components);
	}

	/**
	 * The font and render context are those the buttons are drawn with; each button's preferred
	 * size already measures its text with them.
	 */
	public static void equalizeButtonSizes(JButton[] buttons, Font font, FontRenderContext context)
	{
		equalizeSizes(buttons);
	}

	public static void matchSizes(JComponent[] components)
	{
		equalizeSizes(components);
	}

	public static void matchButtonSizes(JComponent[] components)
	{
		equalizeSizes(components);
	}

	public static void makeSameSize(JComponent[] components)
	{
		equalizeSizes(components);
	}

	public static void sameSize(JComponent[] components)
	{
		equalizeSizes(components);
	}

	public static void formatButtons(JComponent[] components)
	{
		equalizeSizes(components);
	}

	public static void alignButtons(JComponent[] components)
	{
		equalizeSizes(components);
	}

	public static void alignLabels(JComponent[] components)
	{
		equalizeSizes(components);
	}

	// ---- checking forms ----

	/**
	 * Checks component and everything inside it with their input verifiers, skipping hidden and
	 * disabled fields. The first field that fails gets the focus and the result is false.
	 */
	public static boolean validateInputs(Component component)
	{
		// A disabled container is not checked itself, but its children still are; a hidden one
		// skips its whole subtree.
		if (component instanceof JComponent && component.isVisible() && component.isEnabled())
		{
			InputVerifier verifier = ((JComponent)component).getInputVerifier();
			if (verifier != null && !verifier.verify((JComponent)component))
			{
				component.requestFocus();
				return false;
			}
		}
		if (component instanceof Container && component.isVisible())
		{
			Component[] children = ((Container)component).getComponents();
			for (int i = 0; i < children.length; i++)
			{
				// The walk is depth-first in getComponents order; the first failure stops it, so
				// only one field gets the focus.
				if (!validateInputs(children[i]))
				{
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * The next seven methods are other names for validateInputs.
	 */
	public static boolean validateInput(Component component)
	{
		return validateInputs(component);
	}

	public static boolean validateFields(Component component)
	{
		return validateInputs(component);
	}

	public static boolean isValidInput(Component component)
	{
		return validateInputs(component);
	}

	public static boolean isFormValid(Component component)
	{
		return validateInputs(component);
	}

	public static boolean checkInput(Component component)
	{
		return validateInputs(component);
	}

	public static boolean canProceed(Component component)
	{
		return validateInputs(component);
	}

	public static boolean isReady(Component component)
	{
		return validateInputs(component);
	}

	/**
	 * Asks the user whether to go on; true for Yes.
	 */
	public static boolean confirmAction(Component parent)
	{
		// Closing the dialog without an answer counts as No.
		return JOptionPane.showConfirmDialog(parent, Messages.getString("common.confirm.action"),
			Messages.getString("common.confirm"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
	}

	public static boolean confirmRange(Component parent)
	{
		return confirmAction(parent);
	}

	// ---- times, versions, texts ----

	/**
	 * Reads a time of day written hh:mm or hh:mm:ss, up to 24:00:00, as a time on 1 January 1970.
	 * 24:00:00 becomes midnight of 2 January, so callers add DAY_OF_YEAR - 1 days to their date.
	 *
	 * @throws InvalidParameterException with a message for the user when the text is no time
	 */
	public static GregorianCalendar parseTime(String text)
	{
		// split drops trailing empty parts, so "10:30:" reads as 10:30; "7:5" reads as 07:05.
		String[] parts = text.trim().split(":");
		try
		{
			if (parts.length == 2 || parts.length == 3)
			{
				int hour = Integer.parseInt(parts[0]);
				int minute = Integer.parseInt(parts[1]);
				int second = (parts.length == 3 ? Integer.parseInt(parts[2]) : 0);
				// Hour 24 is allowed only as exactly 24:00 or 24:00:00; 24:01 and 25:00 fail.
				if (hour >= 0 && minute >= 0 && minute < 60 && second >= 0 && second < 60
					&& (hour < 24 || (hour == 24 && minute == 0 && second == 0)))
				{
					// The calendar is lenient, so hour 24 rolls over to 00:00 on 2 January, in the
					// default time zone.
					return new GregorianCalendar(1970, Calendar.JANUARY, 1, hour, minute, second);
				}
			}
		}
		catch (NumberFormatException e)
		{
		}
		// Reached alike for a wrong number of parts, for non-numbers and for fields out of range.
		throw new InvalidParameterException(Messages.getString("common.warning.invalid.time"));
	}

	public static GregorianCalendar toCalendar(String text)
	{
		return parseTime(text);
	}

	/**
	 * Returns a time field's value as a calendar, like toCalendar(Date).
	 */
	public static GregorianCalendar parseTime(Date time)
	{
		return toCalendar(time);
	}

	/**
	 * Returns time as a calendar; a time field's value is a time on 1 January 1970, or on a
	 * later day for times past midnight.
	 */
	public static GregorianCalendar toCalendar(Date time)
	{
		// Uses the default time zone and locale, as parseTime(String) does.
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.setTime(time);
		return calendar;
	}

	/**
	 * Compares two dotted version numbers part by part, such as "10.2" and "9.14.1"; only the
	 * leading digits of a part count and missing parts are 0. Returns less than, equal to or more
	 * than 0 as v1 is lower, equal or higher.
	 */
	public static int compareVersions(String v1, String v2)
	{
		String[] a = v1.split("\\.");
		String[] b = v2.split("\\.");
		// Example: "10.2" against "9.14.1" stops at 10 > 9 and returns 1; "1.0" and "1" are equal.
		for (int i = 0; i < Math.max(a.length, b.length); i++)
		{
			long x = (i < a.length ? leadingNumber(a[i]) : 0);
			long y = (i < b.length ? leadingNumber(b[i]) : 0);
			if (x != y)
			{
				return (x < y ? -1 : 1);
			}
		}
		return 0;
	}

	private static long leadingNumber(String part)
	{
		part = part.trim();
		int n = 0;
		while (n < part.length() && Character.isDigit(part.charAt(n)))
		{
			n++;
		}
		// "2b" counts as 2 and "rc1" as 0; a run of more than 18 digits can exceed long and make
		// parseLong throw.
		return (n == 0 ? 0 : Long.parseLong(part.substring(0, n)));
	}

	/**
	 * Key length in bytes for a cipher code: 2 DES, 3 and 6 AES-128, 4 AES-192, 5 and 8 AES-256;
	 * 0 for no cipher (1) and unknown codes.
	 */
	public static int getKeyLength(int cipherType)
	{
		switch (cipherType)
		{
			case 2:
				return 8;
			case 3:
			case 6:
				return 16;
			case 4:
				return 24;
			case 5:
			case 8:
				return 32;
			default:
				return 0;
		}
	}

	/**
	 * True for the item kind of an online group share (60), which the trees show with the group
	 * icon.
	 */
	public static boolean isGroupType(int kind)
	{
		return kind == 60;
	}

	/**
	 * True for an IPv4 address or a host name of letters, digits, '-' and dots.
	 */
	public static boolean isValidHost(String host)
	{
		// Any text of only digits and dots is judged as an address, so "123" fails rather than
		// passing as a name.
		if (host.matches("[0-9.]+"))
		{
			// The -1 limit keeps trailing empty parts, so "1.2.3.4." gives five parts and fails.
			String[] parts = host.split("\\.", -1);
			if (parts.length != 4)
			{
				return false;
			}
			for (int i = 0; i < parts.length; i++)
			{
				// The length test runs first and keeps parseInt in range: "0300" fails on length,
				// "256" on value.
				if (parts[i].length() == 0 || parts[i].length() > 3 || Integer.parseInt(parts[i]) > 255)
				{
					return false;
				}
			}
			return true;
		}
		// 253 characters is the DNS limit for a whole name.
		return host.length() <= 253 && HOST_NAME.matcher(host).matches();
	}

	/**
	 * True when all of value matches pattern, in which '*' stands for any text and '?' for one
	 * character.
	 */
	public static boolean matches(String value, String pattern, boolean caseSensitive)
	{
		StringBuilder regex = new StringBuilder();
		for (int i = 0; i < pattern.length(); i++)
		{
			char c = pattern.charAt(i);
			// Every other character is quoted, so '.', '+' or '(' match only themselves: "a?c"
			// matches "abc", and "a.c" matches only "a.c".
			regex.append(c == '*' ? ".*" : c == '?' ? "." : Pattern.quote(String.valueOf(c)));
		}
		// Without DOTALL, '*' and '?' do not match line breaks.
		int flags = (caseSensitive ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
		return Pattern.compile(regex.toString(), flags).matcher(value).matches();
	}

	/**
	 * Returns the last part of path after separator, all of path when it has none.
	 */
	public static String baseName(String path, String separator)
	{
		int pos = path.lastIndexOf(separator);
		// A trailing separator gives "": "a/b/" with "/" returns "". A separator of several
		// characters is skipped whole.
		return (pos < 0 ? path : path.substring(pos + separator.length()));
	}

	public static void sort(List list, Comparator comparator)
	{
		// Collections.sort is stable and sorts by natural order when comparator is null; the list
		// must be modifiable.
		Collections.sort(list, comparator);
	}

	public static void sortList(List list, Comparator comparator)
	{
		sort(list, comparator);
	}

	// ---- threads ----

	/**
	 * Runs task on a new thread and returns at once.
	 */
	public static void runTask(Runnable task)
	{
		// The thread takes the caller's daemon status; an exception in task ends only that thread.
		new Thread(task).start();
	}

	public static void runInBackground(Runnable task)
	{
		runTask(task);
	}
}
