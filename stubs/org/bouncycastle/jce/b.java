/*
 * STAND-IN: replacement of a shortened name of an outside library (org.bouncycastle.jce.b, the
 * X.509 name of a certificate's issuer or subject) that the certificate helpers use and no
 * registry serves. Built on the JDK, with only the members that the code calls.
 */
package org.bouncycastle.jce;

import java.security.Principal;

import javax.security.auth.x500.X500Principal;

/**
 * The distinguished name of a certificate's issuer or subject.
 */
public class b implements Principal
{
  private X500Principal name;

  public b(X500Principal name)
  {
    this.name = name;
  }

  /**
   * @return the name in the form of RFC 2253, e.g. "CN=Name,O=Organization"
   */
  public String getName()
  {
    return name.getName();
  }
}
