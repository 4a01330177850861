package ds.util;

/**
 * An entry of a combo box: the text it shows, a number that identifies it, and optional data
 * attached to it.
 */
public class ComboItem
{
	private String text;
	private long value;
	private Object data;

	public ComboItem(String text, long value)
	{
		this.text = text;
		this.value = value;
	}

	/**
	 * An entry identified by a text id; it shows text, and the id is its data until setData
	 * replaces it.
	 */
	public ComboItem(String id, String text)
	{
		// value stays 0 here, so getValue and its other names return 0 for items built from a text
		// id.
		this.text = text;
		this.data = id;
	}

	/**
	 * Returns the number given at construction.
	 */
	public long getValue()
	{
		return value;
	}

	/**
	 * getId, getKey and getAsLong all return the same number; setEntry is setData.
	 */
	public long getId()
	{
		return getValue();
	}

	public long getKey()
	{
		return getValue();
	}

	public long getAsLong()
	{
		return getValue();
	}

	public Object getData()
	{
		return data;
	}

	public void setData(Object data)
	{
		this.data = data;
	}

	public void setEntry(Object entry)
	{
		setData(entry);
	}

	/**
	 * The text shown in the combo box.
	 */
	public String toString()
	{
		return text;
	}
}
