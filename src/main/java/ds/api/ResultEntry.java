package ds.api;

import java.io.Serializable;

/**
 * One line of text that a listing answers.
 */
public class ResultEntry implements Serializable {

    /**
     * Fixed serialization id shared with the server; keep it unchanged.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The text of the line.
     */
    public String text;
}
