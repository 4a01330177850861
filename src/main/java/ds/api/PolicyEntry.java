package ds.api;

import java.io.Serializable;

/**
 * One part of the text of a backup policy.
 */
public class PolicyEntry implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * One part of the text; the policy is its parts put together.
     */
    public String text = "";
}
