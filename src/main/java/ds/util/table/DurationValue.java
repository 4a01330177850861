/*
 * Wraps a duration in milliseconds for table cells. It compares numerically with other
 * DurationValues and by its text with anything else, and formats itself with localized unit
 * abbreviations.
 */
package ds.util.table;

public final class DurationValue implements java.lang.Comparable
{
	private long millis=0;
	private String text;
	
	public DurationValue(long millis)
	{
		super();
		this.millis=millis;
	}
	
	public final int compareTo(Object comp)
	{
		if (comp instanceof DurationValue)
		{
			DurationValue dv=(DurationValue)comp;
			long diff=millis-dv.millis;
			if (diff>0)
			{
				return 1;
			}
			else if (diff==0)
			{
				return 0;
			}
			else
			{
				return -1;
			}
		}
		
		// Any other value compares by string, e.g. against a String cell.
		String val=comp.toString();
		String me=toString();
		
		return me.compareTo(val);
	}
	
	public final String toString()
	{
		// The formatted text is built once and then cached in text; negative durations give empty
		// text.
		if (text!=null) return text;
		if (millis<0) return "";

		// Example: 3,725,000 ms is 3725 s, which splits into 1 hour, 2 minutes and 5 seconds and
		// is shown as 1, 02 and 05, each followed by its unit; the sub-second remainder is
		// dropped.
		long secs=millis/1000;
		StringBuffer sb=new StringBuffer(20);
		if (secs<0) return sb.toString();

		long seconds=secs%60;
		long minutes=secs%3600/60;
		long hours=secs/3600;

		if (hours>0)
		{
			sb.append(hours);
			sb.append(" ");
			sb.append(ds.errmsg.Messages.getString("common.short.hours"));
			sb.append(" ");
		}
		if (hours>0 || minutes>0)
		{
			// Minutes get a leading zero only when hours are shown, while seconds get one whenever
			// hours or minutes are shown.
			if (hours>0 && minutes<10)
			{
				sb.append("0");
			}
			
			sb.append(minutes);
			sb.append(" ");
			sb.append(ds.errmsg.Messages.getString("common.short.minutes"));
			sb.append(" ");
		}
		
		if (hours>0 || minutes>0)
		{
			if (seconds<10)
			{
				sb.append("0");
			}
		}
		
		sb.append(seconds);
		sb.append(" ");
		sb.append(ds.errmsg.Messages.getString("common.short.seconds"));
		
		text=sb.toString();
		return text;
	}
}
