package ds.api;

import ds.api.abstractapi.ApiMessage;

import java.util.ArrayList;

/**
 * Adds a note of a type (1: backup policy) to a client of a customer; the text travels in chunks.
 */
public class NoteRequest extends ApiMessage {

    private static final long serialVersionUID = 1L;

    /**
     * Operation code: add the note.
     */
    public static final int ADD_NOTE = 470;

    /**
     * 1 marks a backup policy. The chunks are joined in list order to rebuild the text.
     */
    public long type;
    public long accountId;
    public long clientId;
    /**
     * NoteChunk entries, in order.
     */
    public ArrayList chunks = new ArrayList();
}
