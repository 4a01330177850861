package ds.api;

import java.io.Serializable;

/**
 * A piece of at most 1024 characters of a note.
 */
public class NoteChunk implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * At most 1024 characters; a 2500-character note takes three chunks: 1024, 1024 and 452.
     */
    public String text = "";
}
