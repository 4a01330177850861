/*
 * Task holds a time span with a caption and an id, plus the rectangle the chart stored at its last
 * paint and a selected flag. The static helpers handle caret-marked mnemonics on labels, buttons
 * and menus, capitalize words, and look up and localize category names through the ds API.
 */
package ds.chart.gantt;

import ds.api.Category;
import ds.api.CategoryList;
import ds.api.abstractapi.ApiConnection;
import ds.api.exception.ApiException;
import ds.errmsg.Dialogs;
import ds.errmsg.ErrorLogger;
import ds.errmsg.Messages;
import ds.util.locale.Localizer;

import java.awt.Component;
import java.awt.Container;
import java.io.IOException;
import java.util.Locale;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * A Task represents a time period with some description in it.
 *
 */
public class Task {
    /**
     * RowSet treats start to end as closed, so tasks touching at an endpoint go to different rows.
     */
    long            start;          // Start time in milliseconds or so
    long            end;            // End time in milliseconds or so
    String          name;           // Caption / description of the event
    public long     id;             // Associated data
    /**
     * Written by GanttChart.paint and read by GanttPane for hit-testing.
     */
    public int      x, y, width, height;
    public boolean  selected;       // True if selected
    
    /** Create a new task. */
    public Task(long start, long end, String name, long id) {
        super();
        this.start = start;
        this.end = end;
        this.name = name;
        this.id = id;
        this.selected = false;
    }
    
    /**
     * Uppercases each letter that follows whitespace; last starts as a space so a leading letter
     * counts too. Example: "ab  cd-ef" gives "Ab  Cd-ef".
     */
    public static String capitalizeWords(String text) {
    	StringBuilder sb = new StringBuilder(text);
    	int n = sb.length();
    	char last = ' ';
    	for (int i=0; i<n; i++) {
    		char ch = sb.charAt(i);
    		if (Character.isWhitespace(last) && Character.isLetter(ch)) {
    			sb.setCharAt(i, Character.toUpperCase(ch));
    		}
    		last = ch;
    	}
    	
    	return sb.toString();
    }
    
    /**
     * The loop stops before the final index, so only a caret with a character after it counts:
     * "Save ^As" becomes "Save As" with mnemonic 'A'. Only the first such caret is removed.
     */
    public static void applyLabelMnemonic(JLabel label) {
		String s = label.getText();
		if (s == null || s.length() == 0) {
			return;
		}
		StringBuilder sb = new StringBuilder(s);
		for (int i = 0; i < sb.length() - 1; i++) {
			if (sb.charAt(i) == '^') {
				char mnemonic = sb.charAt(i + 1);
				sb.deleteCharAt(i);
				label.setText(sb.toString());
				label.setDisplayedMnemonic(mnemonic);
				return;
			}
		}
	}
    
    /**
     * Same caret rule as for labels, applied through setMnemonic on the button.
     */
    public static void applyButtonMnemonic(AbstractButton button) {
    	String s = button.getText();
    	
    	if (s.length() == 0) {
    		return;
    	}
    	
    	StringBuilder sb = new StringBuilder(s);
    	
    	for (int i = 0; i < sb.length() - 1; i++) {
    		if (sb.charAt(i) == '^') {
    			char mnemonic = sb.charAt(i + 1);
    			
    			sb.deleteCharAt(i);
    			button.setText(sb.toString());
    			button.setMnemonic(mnemonic);
    			
    			return;
    		}
    	}
    }
    
    /**
     * Removes the first caret that has a character after it, without setting any mnemonic.
     */
    public static String stripMnemonic(String s) {
    	if (s == null || s.length() == 0) {
    		return s;
    	}
    	
    	StringBuilder sb = new StringBuilder(s);
    	for (int i=0; i<sb.length()-1; i++) {
    		if (sb.charAt(i) == '^') {
    			sb.deleteCharAt(i);
    			break;
    		}
    	}
    	return sb.toString();
    }
    
	/**
	 * JMenuItem is tested first because it is also an AbstractButton and a Container; submenu
	 * entries come through getItem, which gives null for separators, and null matches no branch.
	 */
	public static void applyMnemonics(Component component) {
		if (component instanceof JMenuItem) {
			applyButtonMnemonic((AbstractButton) component);

			if (component instanceof JMenu) {
				JMenu menu = (JMenu) component;

				for (int i = 0; i < menu.getItemCount(); i++) {
					applyMnemonics(menu.getItem(i));
				}
			}
		} else if (component instanceof AbstractButton) {
			applyButtonMnemonic((AbstractButton) component);
		} else if (component instanceof JLabel) {
			applyLabelMnemonic((JLabel) component);
		} else if (component instanceof Container) {
			Container container = (Container) component;

			for (int i = 0; i < container.getComponentCount(); i++) {
				applyMnemonics(container.getComponent(i));
			}
		}
	}
	
	/**
	 * Returns the name of the first category whose key equals name exactly; "???" when none
	 * matches, when the reply has errors (shown to the user), or when the call throws (logged).
	 */
	public static String lookupName(String name, ApiConnection conn, Component parent) {
		String unknown = "???";
		
		try {
			CategoryList cats = new CategoryList();
			conn.execute(cats, CategoryList.COMMAND);
			if (Dialogs.hasErrors(cats)) {
				Dialogs.showErrors(parent, cats);
			} else {
				for (int i=0; i<cats.categories.size(); i++) {
					Category category = (Category) cats.categories.get(i);
					
					if (category.key.compareTo(name) == 0) {
						return category.name;
					}
				}
			}
		} catch (IOException x) {
			ErrorLogger.log(x);
		} catch (ApiException x) {
			ErrorLogger.log(x);
		}
		
		return unknown;
	}

	/**
	 * Maps the "???" marker from lookupName to the localized unknown text; otherwise localizes in
	 * the message language, lowercased.
	 */
	public static String localize(String name, String category) {
		if (name.equals("???")) {
			return Messages.getString("eventlog.category.unknown");
		}

		String lang = Messages.getLanguage().toLowerCase();

		return Localizer.localize(name, category, new Locale(lang));
	}

	/**
	 * Leaves the four-argument constructor as the only one available to other classes.
	 */
	private Task() {}
}
