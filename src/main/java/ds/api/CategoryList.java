package ds.api;

import ds.api.abstractapi.ApiMessage;

import java.util.ArrayList;

/**
 * Lists the event categories that the server knows.
 */
public class CategoryList extends ApiMessage {

    /**
     * categories holds Category objects, each itself a message; read key and name from them.
     */
    private static final long serialVersionUID = 1L;

    /** Operation code of the category listing. */
    public static final int COMMAND = 41;

    /** The categories (Category objects) that the server answered. */
    public ArrayList categories = new ArrayList();
}
