package ds.util;

/**
 * Keeps a second action from starting while one is running. Each action calls enter at its start
 * and exit in a finally block, also when enter threw: enter counts every call and throws when the
 * guard was already held, so the matching exit leaves the first holder in place.
 */
public class BusyGuard
{
	private int depth;

	/**
	 * Takes the guard. Throws BusyException, after counting the call, when it is already held.
	 */
	public void enter() throws BusyException
	{
		// Counting before the check is why exit must follow even a failed enter: the second caller
		// goes from 1 to 2, throws, and its exit returns to 1.
		depth++;
		if (depth > 1)
		{
			throw new BusyException();
		}
	}

	/**
	 * Gives back one enter, including one that threw.
	 */
	public void exit()
	{
		depth--;
	}

	/**
	 * begin, start, acquire and lock are other names for enter; end, leave, release and unlock are
	 * other names for exit.
	 */
	public void begin() throws BusyException
	{
		enter();
	}

	public void start() throws BusyException
	{
		enter();
	}

	public void acquire() throws BusyException
	{
		enter();
	}

	public void lock() throws BusyException
	{
		enter();
	}

	public void end()
	{
		exit();
	}

	public void leave()
	{
		exit();
	}

	public void release()
	{
		exit();
	}

	public void unlock()
	{
		exit();
	}
}
