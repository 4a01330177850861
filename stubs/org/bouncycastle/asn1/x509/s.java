/*
 * STAND-IN: replacement of a shortened name of an outside library (org.bouncycastle.asn1.x509.s,
 * the "to be signed" part of an X.509 certificate) that the certificate helpers use and no
 * registry serves. Built on the JDK, with only the members that the code calls.
 */
package org.bouncycastle.asn1.x509;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.j;

/**
 * The fields of a certificate's TBSCertificate sequence: an optional explicitly tagged version,
 * then serial number, signature algorithm, issuer, validity and subject.
 */
public class s
{
  private X500Principal issuer;
  private X500Principal subject;

  public s(j seq)
  {
    // The version [0] is left out of version 1 certificates, which moves the other fields up.
    int first = (seq.getEncoded(0)[0] & 0xff) == 0xa0 ? 1 : 0;
    issuer = new X500Principal(seq.getEncoded(first + 2));
    subject = new X500Principal(seq.getEncoded(first + 4));
  }

  /**
   * @return the issuer
   */
  public X500Principal a_4()
  {
    return issuer;
  }

  /**
   * @return the subject
   */
  public X500Principal b_4()
  {
    return subject;
  }
}
