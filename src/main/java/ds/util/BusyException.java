package ds.util;

/**
 * Thrown by BusyGuard when another action already holds the guard.
 */
public class BusyException extends CancelException
{
}
