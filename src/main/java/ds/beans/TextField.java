package ds.beans;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Text field with a length limit, an optional ban on spaces and a required flag. Its check is its
 * InputVerifier: verify tells whether the text is acceptable, and focus may leave the field
 * unless a subclass says otherwise.
 */
public class TextField extends JTextField
{
	/**
	 * Filter that keeps a document within its limits; also used by PasswordBox.
	 */
	static class Limit extends DocumentFilter
	{
		/**
		 * Largest number of characters; 0 or less for no limit.
		 */
		int maxLength;

		boolean noSpaces;

		/**
		 * Characters that may be typed besides the limits above; null for any.
		 */
		String allowed;

		public void insertString(FilterBypass fb, int offset, String text, AttributeSet attr) throws BadLocationException
		{
			// Typing goes through replace with nothing removed, so inserts and replacements obey
			// the same rules.
			replace(fb, offset, 0, text, attr);
		}

		/**
		 * Refuses the whole change, with a beep, when it would break a limit.
		 */
		public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attr) throws BadLocationException
		{
			String add = text == null ? "" : text;
			// The length after the change is checked: 8 characters, replacing 2 with 4, gives 10
			// and passes a limit of 10.
			boolean ok = maxLength <= 0 || fb.getDocument().getLength() - length + add.length() <= maxLength;
			for (int i = 0; ok && i < add.length(); i++)
			{
				char c = add.charAt(i);
				// One refused character rejects the whole inserted text, so a paste is never half
				// taken.
				ok = !(noSpaces && Character.isWhitespace(c)) && (allowed == null || allowed.indexOf(c) >= 0);
			}
			if (ok)
			{
				fb.replace(offset, length, text, attr);
			}
			else
			{
				java.awt.Toolkit.getDefaultToolkit().beep();
			}
		}
	}

	/**
	 * One verifier serves every TextField; focus is decided by leave, which subclasses override to
	 * keep it.
	 */
	private static final InputVerifier VERIFIER = new InputVerifier()
	{
		public boolean verify(JComponent input)
		{
			return ((TextField)input).isTextValid();
		}

		public boolean shouldYieldFocus(JComponent input)
		{
			return ((TextField)input).leave();
		}
	};

	final Limit limit = new Limit();

	private boolean required;

	private boolean autoSelect;

	public TextField()
	{
		super();
		((AbstractDocument)getDocument()).setDocumentFilter(limit);
		setInputVerifier(VERIFIER);
		// Every edit becomes a change event; replacing a non-empty text with a non-empty one fires
		// two, one for the removal and one for the insertion.
		getDocument().addDocumentListener(new DocumentListener()
		{
			public void insertUpdate(DocumentEvent e)
			{
				fireStateChanged();
			}

			public void removeUpdate(DocumentEvent e)
			{
				fireStateChanged();
			}

			public void changedUpdate(DocumentEvent e)
			{
				fireStateChanged();
			}
		});
		addFocusListener(new FocusAdapter()
		{
			public void focusGained(FocusEvent e)
			{
				if (autoSelect)
				{
					selectAll();
				}
			}
		});
	}

	/**
	 * Largest number of characters the field takes; typing beyond it is refused.
	 */
	public void setMaxLength(int maxLength)
	{
		limit.maxLength = maxLength;
	}

	/**
	 * A required field is not valid while it is empty or blank.
	 */
	public void setRequired(boolean required)
	{
		this.required = required;
	}

	/**
	 * Refuses spaces and other white space in the text.
	 */
	public void setNoSpaces(boolean noSpaces)
	{
		limit.noSpaces = noSpaces;
	}

	/**
	 * Selects the whole text each time the field gains the focus.
	 */
	public void setAutoSelect(boolean autoSelect)
	{
		this.autoSelect = autoSelect;
	}

	/**
	 * The listener is told of every change of the text.
	 */
	public void addChangeListener(ChangeListener l)
	{
		listenerList.add(ChangeListener.class, l);
	}

	private void fireStateChanged()
	{
		ChangeListener[] listeners = listenerList.getListeners(ChangeListener.class);
		ChangeEvent e = new ChangeEvent(this);
		for (int i = 0; i < listeners.length; i++)
		{
			listeners[i].stateChanged(e);
		}
	}

	/**
	 * Whether the text is acceptable, as the InputVerifier reports it.
	 */
	boolean isTextValid()
	{
		// White space alone counts as empty, so a required field holding only blanks is not valid.
		return !required || getText().trim().length() > 0;
	}

	/**
	 * Called when the focus is about to leave; returns whether it may.
	 */
	boolean leave()
	{
		// The base field always lets focus go, even when isTextValid is false.
		return true;
	}
}
