package ds.util;

/**
 * Thrown to cancel an action before it starts, for example when a BusyGuard is already held.
 */
public class CancelException extends Exception
{
}
