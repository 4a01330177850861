package ds.beans;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.security.InvalidParameterException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import ds.util.WindowUtils;

/**
 * Field for a time of day written as HH:mm:ss (HH:mm without seconds). Its value is a Date on the
 * first day of 1970 in local time; "24:00:00" is midnight at the end of that day, so it falls on
 * the second day and callers carry the extra day onto their date. An empty field holds no time.
 * Focus stays in the field while its text is not a time. The up and down keys change the
 * calendar field set with setFormatField, minutes by default.
 */
public class TimeField extends TextField
{
	private boolean showSeconds = true;

	private int formatField = Calendar.MINUTE;

	public TimeField()
	{
		super();
		setColumns(6);
		addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				// Acts only on a valid text; an empty field starts from 00:00.
				if ((e.getKeyCode() == KeyEvent.VK_UP || e.getKeyCode() == KeyEvent.VK_DOWN) && isTextValid())
				{
					Date time = getTime();
					Calendar c = Calendar.getInstance();
					c.setTime(time == null ? parse("00:00") : time);
					// Calendar.add carries into the day: 23:59 up by a minute becomes the next
					// day's 00:00, shown as "00:00:00" with the day dropped.
					c.add(formatField, e.getKeyCode() == KeyEvent.VK_UP ? 1 : -1);
					setTime(c.getTime());
					e.consume();
				}
			}
		});
	}

	/**
	 * The time in the text, read by WindowUtils.parseTime, or null when it is not a time.
	 */
	private static Date parse(String text)
	{
		try
		{
			return WindowUtils.parseTime(text).getTime();
		}
		catch (InvalidParameterException e)
		{
			// Bad text is reported as null instead of passing the exception on.
			return null;
		}
	}

	boolean isTextValid()
	{
		return super.isTextValid() && (getText().trim().length() == 0 || parse(getText()) != null);
	}

	/**
	 * Lets the focus go only with a valid time.
	 */
	boolean leave()
	{
		if (!isTextValid())
		{
			java.awt.Toolkit.getDefaultToolkit().beep();
			return false;
		}
		return true;
	}

	/**
	 * The time in the field, or null when it is empty.
	 *
	 * @throws InvalidParameterException when the text is not a time; its message says so
	 */
	public Date getTime()
	{
		if (getText().trim().length() == 0)
		{
			return null;
		}
		// Throws on bad text, so callers that must not fail check isTextValid first.
		return WindowUtils.parseTime(getText()).getTime();
	}

	public Date getValue()
	{
		return getTime();
	}

	/**
	 * Shows the time of day of the date; null empties the field.
	 */
	public void setTime(Date time)
	{
		// HH runs from 0 to 23, so midnight written back shows "00:00:00", never "24:00:00".
		setText(time == null ? "" : new SimpleDateFormat(showSeconds ? "HH:mm:ss" : "HH:mm").format(time));
	}

	public void setValue(Date time)
	{
		setTime(time);
	}

	/**
	 * Takes a time written as text, for example "24:00:00".
	 */
	public void setTime(String text)
	{
		setText(text);
	}

	/**
	 * Whether the time is shown with seconds; on by default.
	 */
	public void setShowSeconds(boolean showSeconds)
	{
		// Takes effect at the next setTime; the current text stays as it is.
		this.showSeconds = showSeconds;
	}

	/**
	 * The Calendar field, for example Calendar.HOUR_OF_DAY, that the up and down keys change.
	 */
	public void setFormatField(int field)
	{
		formatField = field;
	}
}
