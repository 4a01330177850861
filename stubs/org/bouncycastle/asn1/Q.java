/*
 * STAND-IN: replacement of a shortened name of an outside library (org.bouncycastle.asn1.Q, an
 * object identifier) that the certificate helpers use and no registry serves. Only the check of
 * the identifier's form, which the code relies on.
 */
package org.bouncycastle.asn1;

/**
 * An object identifier in its dotted form, e.g. "1.2.643.2.2.35.1".
 */
public class Q
{
  /**
   * @throws IllegalArgumentException when the text is not an object identifier
   */
  public Q(String id)
  {
    if (id == null || !id.matches("[0-2](\\.(0|[1-9][0-9]*))+"))
      throw new IllegalArgumentException("not an object identifier: " + id);
  }
}
