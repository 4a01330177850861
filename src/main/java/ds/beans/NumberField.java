package ds.beans;

import java.awt.ItemSelectable;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParsePosition;

import ds.util.locale.DateFormats;
import ds.util.locale.NumberFormats;

/**
 * Field for one number in the user's locale. It takes digits, a minus sign and the decimal sign,
 * and its text is valid when it parses completely, has no more integer and fraction digits than
 * allowed and lies between the minimum and the maximum. An empty field counts as 0. Focus stays in
 * the field while its text is not valid. The up and down keys add and subtract the step.
 * <p>
 * The value listeners (action and item listeners) hear of each change of the value: from
 * setValue, from Enter, from the arrow keys, and when the focus leaves the field.
 */
public class NumberField extends TextField implements ItemSelectable
{
	/**
	 * Read-only view of the field's value.
	 */
	public final class Model
	{
		public double getValue()
		{
			return NumberField.this.getValue();
		}

		public double getDoubleValue()
		{
			return getValue();
		}

		public double getDouble()
		{
			return getValue();
		}
	}

	/**
	 * The field's value, for callers that read it through a model.
	 */
	public final Model model = new Model();

	/**
	 * Same object as model under a second name, not another view.
	 */
	public final Model valueModel = model;

	private double minimum = 0;
	private double maximum = Double.MAX_VALUE;
	private boolean rangeEnabled = true;
	private double step = 1;
	private int maxDigits = 15;
	private int minDecimals = 0;
	private int maxDecimals = 0;

	/**
	 * The last value told to the listeners.
	 */
	private double value = 0;

	public NumberField()
	{
		super();
		setHorizontalAlignment(RIGHT);
		// No grouping separator can be typed, matching format(), which turns grouping off.
		limit.allowed = "0123456789-" + new DecimalFormatSymbols(DateFormats.getLocale()).getDecimalSeparator();
		addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				if (e.getKeyCode() == KeyEvent.VK_UP || e.getKeyCode() == KeyEvent.VK_DOWN)
				{
					double v = getValue() + (e.getKeyCode() == KeyEvent.VK_UP ? step : -step);
					// Clamped to minimum and maximum even with the range check off: at maximum 10,
					// up keeps 10.
					setValue(Math.max(minimum, Math.min(maximum, v)));
					e.consume();
				}
			}
		});
	}

	private NumberFormat format()
	{
		// Built on each call, so changes to the decimals take effect the next time the text is
		// formatted or parsed.
		NumberFormat format = NumberFormats.getNumberFormat();
		format.setGroupingUsed(false);
		format.setMinimumFractionDigits(minDecimals);
		format.setMaximumFractionDigits(maxDecimals);
		return format;
	}

	/**
	 * The number in the text, or null when the text is not a number. An empty text is 0.
	 */
	private Number parse()
	{
		String text = getText().trim();
		if (text.length() == 0)
		{
			return Double.valueOf(0);
		}
		ParsePosition pos = new ParsePosition(0);
		Number n = format().parse(text, pos);
		// The whole text must be read; "1-2" stops after "1" and counts as no number rather than
		// as 1.
		return pos.getIndex() == text.length() ? n : null;
	}

	boolean isTextValid()
	{
		if (!super.isTextValid() || parse() == null)
		{
			return false;
		}
		String digits = getText().trim();
		if (digits.startsWith("-"))
		{
			digits = digits.substring(1);
		}
		// Counts digits apart from the minus: "-123.45" with a point as decimal sign has 3 integer
		// and 2 fraction digits.
		int sep = digits.indexOf(new DecimalFormatSymbols(DateFormats.getLocale()).getDecimalSeparator());
		int intDigits = sep < 0 ? digits.length() : sep;
		int fraction = sep < 0 ? 0 : digits.length() - sep - 1;
		double v = getValue();
		return intDigits <= maxDigits && fraction <= maxDecimals
				&& (!rangeEnabled || (v >= minimum && v <= maximum));
	}

	/**
	 * Lets the focus go only with a valid text, which is then taken as the value.
	 */
	boolean leave()
	{
		if (!isTextValid())
		{
			java.awt.Toolkit.getDefaultToolkit().beep();
			return false;
		}
		// A valid text is taken when focus leaves, so listeners hear typed values without Enter.
		commit();
		return true;
	}

	/**
	 * Enter takes the text as the value.
	 */
	public void postActionEvent()
	{
		// Overrides JTextField's, which fires action listeners on each Enter; here Enter only
		// commits a valid, changed value.
		if (isTextValid())
		{
			commit();
		}
	}

	/**
	 * Tells the listeners when the value in the text differs from the one they heard last.
	 */
	private void commit()
	{
		double v = getValue();
		// An unchanged value fires nothing, so setting the same number twice tells the listeners
		// once.
		if (v != value)
		{
			value = v;
			fireActionPerformed();
			// Action listeners hear first, then item listeners; the event's item is the new value
			// as a Double.
			ItemEvent e = new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, Double.valueOf(v), ItemEvent.SELECTED);
			ItemListener[] listeners = listenerList.getListeners(ItemListener.class);
			for (int i = 0; i < listeners.length; i++)
			{
				listeners[i].itemStateChanged(e);
			}
		}
	}

	/**
	 * The number in the field; the last accepted value while the text is not a number.
	 */
	public double getValue()
	{
		Number n = parse();
		return n == null ? value : n.doubleValue();
	}

	public double getNumber()
	{
		return getValue();
	}

	public double getDoubleValue()
	{
		return getValue();
	}

	/**
	 * The value as text in the field's format.
	 */
	public String getValueText()
	{
		return format().format(getValue());
	}

	/**
	 * Shows the value in the field's format and tells the listeners if it changed.
	 */
	public void setValue(double value)
	{
		// The text is rounded to the allowed fraction digits, and the value committed is the one
		// read back from it, not the argument.
		setText(format().format(value));
		commit();
	}

	/**
	 * Takes a number written as text, for example "42".
	 */
	public void setValue(String text)
	{
		// Not checked: the filter refuses characters outside the allowed set, and a non-number
		// leaves the value unchanged.
		setText(text);
		commit();
	}

	/** Same as {@link #setValue(String)}. */
	public void setValueText(String text)
	{
		setValue(text);
	}

	public void setNumber(double value)
	{
		setValue(value);
	}

	public void setDoubleValue(double value)
	{
		setValue(value);
	}

	public void setDefaultText(String text)
	{
		setValue(text);
	}

	public void setInitialText(String text)
	{
		setValue(text);
	}

	public void setMinimum(double minimum)
	{
		this.minimum = minimum;
	}

	public void setMinimumValue(double minimum)
	{
		setMinimum(minimum);
	}

	public void setMaximum(double maximum)
	{
		this.maximum = maximum;
	}

	public void setMaxValue(double maximum)
	{
		setMaximum(maximum);
	}

	public void setMaximumValue(double maximum)
	{
		setMaximum(maximum);
	}

	/**
	 * Whether the value must lie between the minimum and the maximum; on by default.
	 */
	public void setRangeEnabled(boolean enabled)
	{
		rangeEnabled = enabled;
	}

	/**
	 * The amount the up and down keys add and subtract.
	 */
	public void setStep(double step)
	{
		this.step = step;
	}

	/**
	 * Largest number of digits before the decimal sign.
	 */
	public void setDigits(int digits)
	{
		maxDigits = digits;
	}

	public void setMaxDigits(int digits)
	{
		setDigits(digits);
	}

	/**
	 * Fraction digits that are shown and allowed, for example 2 shows 1.5 as "1.50".
	 */
	public void setDecimals(int decimals)
	{
		minDecimals = decimals;
		maxDecimals = decimals;
		// Only the text is redone; listeners are not told until the next commit, although the
		// shown number may be rounded.
		setText(format().format(getValue()));
	}

	public void setFractionDigits(int decimals)
	{
		setDecimals(decimals);
	}

	public void setPrecision(int decimals)
	{
		setDecimals(decimals);
	}

	/**
	 * Fraction digits always shown.
	 */
	public void setMinDecimals(int decimals)
	{
		minDecimals = decimals;
	}

	/**
	 * Fraction digits allowed at most.
	 */
	public void setMaxDecimals(int decimals)
	{
		maxDecimals = decimals;
	}

	/**
	 * Type 0 takes whole numbers only.
	 */
	public void setNumberType(int type)
	{
		if (type == 0)
		{
			setDecimals(0);
		}
	}

	/**
	 * Inside a table cell the field has the thin black border of the table's own editors.
	 */
	public void setCellEditorMode(boolean cellEditor)
	{
		setBorder(cellEditor ? new javax.swing.border.LineBorder(java.awt.Color.black) : javax.swing.UIManager.getBorder("TextField.border"));
	}

	public void setColumnCount(int columns)
	{
		setColumns(columns);
	}

	public void setDisplayWidth(int columns)
	{
		setColumns(columns);
	}

	public void setDisplayColumns(int columns)
	{
		setColumns(columns);
	}

	public void setFieldColumns(int columns)
	{
		setColumns(columns);
	}

	public void setFieldWidth(int columns)
	{
		setColumns(columns);
	}

	public void addValueListener(ActionListener l)
	{
		addActionListener(l);
	}

	/**
	 * Overloads TextField's addChangeListener(ChangeListener): this one hears value changes, that
	 * one every edit of the text.
	 */
	public void addChangeListener(ActionListener l)
	{
		addActionListener(l);
	}

	public void addValueListener(ItemListener l)
	{
		addItemListener(l);
	}

	public void addItemListener(ItemListener l)
	{
		listenerList.add(ItemListener.class, l);
	}

	public void removeItemListener(ItemListener l)
	{
		listenerList.remove(ItemListener.class, l);
	}

	/**
	 * The value, as a Double.
	 */
	public Object[] getSelectedObjects()
	{
		return new Object[] {Double.valueOf(getValue())};
	}
}
