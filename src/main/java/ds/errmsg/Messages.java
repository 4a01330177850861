package ds.errmsg;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Texts of the user interface, read by key from <code>ds/errmsg/messages.properties</code>.
 * Texts that callers fill in hold <code>{0}</code>, <code>{1}</code>, ... placeholders in the
 * form of {@link MessageFormat}.
 */
public final class Messages {

    /**
     * The bundle is loaded once, for the default locale, when the class initialises. A missing
     * base file makes that initialisation fail.
     */
    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle("ds.errmsg.messages");

    private Messages() {
    }

    /**
     * Returns the text of a key, or the key between exclamation marks when no text has it.
     */
    public static String getString(String key) {
        try {
            return RESOURCE_BUNDLE.getString(key);
        } catch (MissingResourceException e) {
            // For example, a missing key "a.b" gives "!a.b!".
            return '!' + key + '!';
        }
    }

    /** Same as {@link #getString(String)}. */
    public static String get(String key) {
        return getString(key);
    }

    /**
     * Returns the text of a key with its placeholders replaced by the arguments.
     */
    public static String format(String key, Object... args) {
        // MessageFormat treats a single apostrophe as a quote, so texts read here need two for
        // one. A missing key is formatted too.
        return MessageFormat.format(getString(key), args);
    }

    /** Same as {@link #format(String, Object...)}. */
    public static String getMessage(String key, Object... args) {
        return format(key, args);
    }

    /** Same as {@link #format(String, Object...)}. */
    public static String text(String key, Object... args) {
        return format(key, args);
    }

    /** Same as {@link #format(String, Object...)}. */
    public static String getFormatted(String key, Object... args) {
        return format(key, args);
    }

    /** Same as {@link #format(String, Object...)}. */
    public static String formatMessage(String key, Object... args) {
        return format(key, args);
    }

    /**
     * Returns the language code of the texts that were loaded; the base file holds English.
     */
    public static String getLanguage() {
        String language = RESOURCE_BUNDLE.getLocale().getLanguage();
        // The base bundle has an empty language code, which reads as "en"; a loaded German file
        // gives "de".
        return language.length() == 0 ? "en" : language;
    }
}
