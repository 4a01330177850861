/*
 * Exposes an Iterator through the Enumeration interface by forwarding each call, so both share one
 * position in the underlying sequence.
 */
package ds.operator.dialogs.rollingupgrade;

import java.util.Enumeration;
import java.util.Iterator;

/**
 * Adapts an Iterator to an Enumeration.
 */
public final class IteratorEnumeration implements Enumeration
{

  private Iterator iterator = null;

  public Object nextElement()
  {
    return iterator.next();
  }

  public boolean hasMoreElements()
  {
    return iterator.hasNext();
  }

  public IteratorEnumeration(Iterator iterator)
  {
    this.iterator = iterator;
  }

}
