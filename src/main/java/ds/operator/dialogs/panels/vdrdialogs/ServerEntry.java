/*
 * Wraps one ServerData record as a table entry for VirtualizationServerPanel, exposing its fields
 * and its row layout. Equality, hashing and ordering use the identity fields id, address and user.
 * differs instead checks the editable fields address, user, password and type, to tell whether an
 * edit changed anything.
 */
package ds.operator.dialogs.panels.vdrdialogs;

import ds.api.ServerData;

public final class ServerEntry extends Entry {
    /**
     * The wrapped record is read live by every getter, so later changes to it show through.
     */
    private ServerData entry;

    public ServerEntry(ServerData entry) {
        this.entry = entry;
        // Copies the id into the inherited id field, which exportSelected reads directly.
        this.id = entry.id;
    }

    public final String getAddress() {
        return entry.address;
    }
   
    public final String getUser() {
        return entry.user;
    }
    
    public final String getPassword() {
        return entry.password;
    }
    
    @Override
    public final long getId() {
        return entry.id;
    }

    public final long getType() {
        return entry.type;
    }

    @Override
    public final Object[] getRowValues() {
        // The slot order matches the panel's columns: type icon, address, user, password, then id
        // at index 4, which canRemove and getRows read back from the model.
        Object[] result = new Object[5];
        result[0] = VirtualizationServerPanel.iconFor(entry.type);
        result[1] = entry.address;
        result[2] = entry.user;
        result[3] = entry.password;
        result[4] = entry.id;

        return result;
    }

    @Override
    public final boolean equals(Object o) {
        if (o instanceof ServerEntry) {
        	ServerEntry source = (ServerEntry) o;
            // Password and type are left out, so two entries with the same id, address and user
            // are equal even after a password change. Address and user must not be null here.
            return (entry.id == source.entry.id) && entry.address.equals(source.entry.address) &&
            		entry.user.equals(source.entry.user);
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        // Hashing the address alone stays consistent with equals, because equal entries always
        // share an address.
        return entry.address.hashCode();
    }

    @Override
    public final int compareTo(Object o) {
    	ServerEntry source = (ServerEntry) o;
        // Orders by id first, then by address, then by user; for example, ids 7 and 3 give 4, so
        // the first sorts after the second.
        int result = (int)(entry.id - source.entry.id);
        if(result == 0) {
            result = entry.address.compareTo(source.entry.address);
            if(result == 0) {
            	result = entry.user.compareTo(source.entry.user);            	
            }
        }
    	return result;
    }

    @Override
    public final boolean differs(Entry source) {
    	// The id is not compared, so this reports true exactly when address, user, password or
    	// type changed. The argument must be a ServerEntry, or the cast throws.
    	ServerEntry dest = (ServerEntry)source;
        return !(entry.address.equals(dest.entry.address) &&
        		entry.user.equals(dest.entry.user) && 
        		entry.password.equals(dest.entry.password) && 
        		entry.type == dest.entry.type) ;
    }
}
