package ds.plugin;

/**
 * This class wraps the event's payload and type so they're
 * correctly dispatched.
 * There are no public methods in this class except its
 * constructor.
 */
public final class PluginEvent {

	int type = 0;
	Object payload = null;

	/**
	 * The tag is not stored.
	 */
	public PluginEvent(int type, String tag, Object payload) {
		this.type = type;
		this.payload = payload;
	}
}
