package ds.operator.tables;

/**
 * The state of a monitor row (its kind and subtype) that the first column shows as an icon.
 */
public final class LeafRef
{
	/**
	 * Both fields are public and may be changed after construction.
	 */
	public int	state;
	public int	detail;

	public LeafRef( int state, int detail )
	{	this.state	= state;
		this.detail	= detail;
	}
}
