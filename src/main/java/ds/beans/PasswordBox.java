package ds.beans;

/**
 * Password field with a limit on the number of characters.
 */
public class PasswordBox extends javax.swing.JPasswordField
{
	private final TextField.Limit limit = new TextField.Limit();

	/**
	 * Only the length is limited; noSpaces and allowed keep their defaults, so any character is
	 * taken.
	 */
	public PasswordBox()
	{
		super();
		((javax.swing.text.AbstractDocument)getDocument()).setDocumentFilter(limit);
	}

	/**
	 * Largest number of characters the field takes; typing beyond it is refused.
	 */
	public void setMaxLength(int maxLength)
	{
		limit.maxLength = maxLength;
	}
}
