/*
 * Holds one certificate's validity times and its subject and issuer names as plain strings. The
 * two static helpers read a certificate's to-be-signed bytes with Bouncy Castle and return its
 * issuer or subject as an X509Principal. The helpers and the instance fields are independent:
 * nothing here fills the fields from a certificate.
 */
package ds.operator.dialogs.certificate.factory;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.x509.TBSCertificateStructure;

public class CertificateInfo
{
  public long startTime;
  public long endTime;
  public String subject;
  public String issuer;

  /**
   * Sets the fields from the a_-prefixed arguments only.
   */
  public CertificateInfo(long start,long end,long a_start,long a_end,String a_issuer,String a_subject)
  {
    startTime=a_start;
    endTime = a_end;
    issuer=a_issuer;
    subject=a_subject;
  }

  public CertificateInfo() {
  }

  /**
   * Takes the DER bytes of the to-be-signed part, reads the first ASN.1 object as a sequence and
   * wraps the issuer name. A parse IOException is rethrown as CertificateEncodingException
   * carrying its toString text.
   */
  public static org.bouncycastle.jce.X509Principal extractIssuer(X509Certificate certificate) throws CertificateEncodingException
  {
    try {
      ByteArrayInputStream bIn = new ByteArrayInputStream(
      certificate.getTBSCertificate());
      ASN1InputStream aIn= new ASN1InputStream(bIn);
      TBSCertificateStructure tbsCert= new TBSCertificateStructure((ASN1Sequence)aIn.readObject());
      return new org.bouncycastle.jce.X509Principal(tbsCert.getIssuer());
    }
    catch(IOException e) {
      throw new CertificateEncodingException(e.toString());
    }
  }

  /**
   * Same parsing path as extractIssuer, returning the subject name instead.
   */
  public static org.bouncycastle.jce.X509Principal extractSubject(X509Certificate certificate) throws CertificateEncodingException
  {
    try {
      ByteArrayInputStream bIn = new ByteArrayInputStream(
      certificate.getTBSCertificate());
      ASN1InputStream aIn= new ASN1InputStream(bIn);
      TBSCertificateStructure tbsCert= new TBSCertificateStructure((ASN1Sequence)aIn.readObject());
      return new org.bouncycastle.jce.X509Principal(tbsCert.getSubject());
    }
    catch(IOException e) {
      throw new CertificateEncodingException(e.toString());
    }
  }

}
