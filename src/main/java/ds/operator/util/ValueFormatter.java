package ds.operator.util;

import ds.pictures.Icons;

import javax.swing.ImageIcon;

/**
 * Turns the values of the monitor tables into what their cells show.
 */
public final class ValueFormatter
{
	private ValueFormatter()
	{
	}

	/**
	 * The icon of an activity state: the system activity icon for kind 109, the default item
	 * icon otherwise; its description names the kind and subtype.
	 */
	public static ImageIcon formatState( int state, int detail )
	{	ImageIcon	icon	= state == 109 ? Icons.COMPUTER : Icons.DEFAULT_ITEM;

		// This makes a new icon on each call, sharing the image. For example, state 109 and detail
		// 2 give the description "109/2".
		return new ImageIcon( icon.getImage(), state + "/" + detail );
	}
}
