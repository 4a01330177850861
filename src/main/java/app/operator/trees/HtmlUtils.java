package app.operator.trees;

/**
 * HTML helpers for the tool tips of the tree nodes.
 */
public final class HtmlUtils {

    private HtmlUtils() {
    }

    /**
     * Escape text for use inside HTML: &amp;, &lt;, &gt; and &quot; become entities.
     *
     * @param text the plain text
     * @return the escaped text
     */
    public static String escape(String text) {
        // A null text throws NullPointerException, and single quotes pass unchanged. For example
        // a<b & "c" becomes a&lt;b &amp; &quot;c&quot;.
        StringBuffer sb = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&':
                    sb.append("&amp;");
                    break;
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '"':
                    sb.append("&quot;");
                    break;
                default:
                    sb.append(c);
                    break;
            }
        }
        return sb.toString();
    }
}
