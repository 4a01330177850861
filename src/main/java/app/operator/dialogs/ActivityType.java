package app.operator.dialogs;

/**
 * One entry of the activity log's list of activity types: the label shown for it and its flags.
 */
public final class ActivityType {

    /** The label shown for the type. */
    public final String label;

    /** Same as {@link #label}. */
    public final String name;

    /** Flags of the type; 0 for none. */
    public final byte flags;

    public ActivityType(String label, byte flags) {
        this.label = label;
        // name holds the same string as label, and both are final, so they never differ.
        this.name = label;
        this.flags = flags;
    }
}
