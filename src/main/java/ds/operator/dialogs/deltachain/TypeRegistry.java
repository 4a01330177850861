package ds.operator.dialogs.deltachain;

/**
 * The backup set types that the server knows, by ID and name.
 */
public final class TypeRegistry {

    /**
     * One set type.
     */
    public static final class Type {
        public final long id;
        public final String name;

        Type(long id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    /**
     * Every set type, by ID.
     */
    public static final Type[] types = {
        new Type(1, "File system"),
        new Type(2, "Database"),
        new Type(3, "Mail"),
        new Type(4, "Virtual machine"),
        new Type(5, "System state")
    };

    /**
     * Only static members; no instances.
     */
    private TypeRegistry() {
    }

    /**
     * @return the name of the set type with this ID, or the ID itself when there is none
     */
    public static String nameOf(long id) {
        // The IDs in the table are distinct, so the first match is the only one.
        for (int i = 0; i < types.length; i++)
            if (types[i].id == id)
                return types[i].name;
        // An unknown ID shows as its number, for example 7 gives "7", so types missing from the
        // table still display.
        return String.valueOf(id);
    }
}
