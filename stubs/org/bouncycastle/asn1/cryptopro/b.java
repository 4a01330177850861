/*
 * STAND-IN: replacement of a shortened name of an outside library (org.bouncycastle.asn1.cryptopro.b,
 * the table of named elliptic curves) that the certificate helpers use and no registry serves. A
 * plain stand-in that knows no curve.
 */
package org.bouncycastle.asn1.cryptopro;

import org.bouncycastle.asn1.Q;
import org.bouncycastle.crypto.params.d;

/**
 * Looks the parameters of a named curve up; this stand-in knows no curve.
 */
public class b
{
  /**
   * @return the parameters of the curve of this name; always null here
   */
  public static d a(String name)
  {
    return null;
  }

  /**
   * @return the parameters of the curve of this object identifier; always null here
   */
  public static d a(Q oid)
  {
    return null;
  }
}
