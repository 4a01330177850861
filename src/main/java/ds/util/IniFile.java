package ds.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Settings file of named sections with key=value lines, read when it is created and written by
 * save. Lines starting with ';' or '#' are comments and are not kept.
 */
public class IniFile
{
	private File file;
	private LinkedHashMap sections = new LinkedHashMap();

	/**
	 * Reads file; a missing or unreadable file gives an empty set of sections.
	 */
	public IniFile(File file)
	{
		this.file = file;
		if (!file.exists())
		{
			return;
		}
		try
		{
			BufferedReader in = new BufferedReader(new FileReader(file));
			// Keys before the first header go to section "", which save writes back as "[]".
			String section = "";
			String line;
			while ((line = in.readLine()) != null)
			{
				line = line.trim();
				// Blank lines, ';' and '#' comments, lines starting with '=' and lines of neither
				// form are dropped.
				if (line.startsWith("[") && line.endsWith("]"))
				{
					section = line.substring(1, line.length() - 1).trim();
				}
				else if (line.indexOf('=') > 0 && !line.startsWith(";") && !line.startsWith("#"))
				{
					// Only the first '=' splits: "a=b=c" gives key "a" and value "b=c". Key and
					// value are trimmed.
					int pos = line.indexOf('=');
					set(section, line.substring(0, pos).trim(), line.substring(pos + 1).trim());
				}
			}
			in.close();
		}
		catch (IOException e)
		{
			ds.errmsg.ErrorLogger.log(e);
		}
	}

	/**
	 * Returns the value of key in section, or defaultValue when it is not set.
	 */
	public String get(String section, String key, String defaultValue)
	{
		Map keys = (Map)sections.get(section);
		String value = (keys == null ? null : (String)keys.get(key));
		return (value == null ? defaultValue : value);
	}

	/**
	 * Sets the value of key in section, adding the section when it is new.
	 */
	public void set(String section, String key, String value)
	{
		Map keys = (Map)sections.get(section);
		if (keys == null)
		{
			keys = new LinkedHashMap();
			sections.put(section, keys);
		}
		// A repeated key replaces the value but keeps its first place in the order.
		keys.put(key, value);
	}

	public void setValue(String section, String key, String value)
	{
		set(section, key, value);
	}

	/**
	 * Writes every section to the file.
	 */
	public void save() throws IOException
	{
		// The whole file is rewritten from memory, so comments and dropped lines of the file that
		// was read are lost.
		PrintWriter out = new PrintWriter(new FileWriter(file));
		for (Iterator s = sections.entrySet().iterator(); s.hasNext();)
		{
			Map.Entry section = (Map.Entry)s.next();
			out.println("[" + section.getKey() + "]");
			for (Iterator k = ((Map)section.getValue()).entrySet().iterator(); k.hasNext();)
			{
				Map.Entry entry = (Map.Entry)k.next();
				out.println(entry.getKey() + "=" + entry.getValue());
			}
			out.println();
		}
		out.close();
	}
}
