/*
 * Groups CertificateInfo entries under a label, a kind and three time values. The static findSpec
 * turns a GOST 3410 curve name or dotted identifier into a named-curve parameter spec, returning
 * null when neither lookup succeeds.
 */
package ds.operator.dialogs.certificate.factory;

import java.util.ArrayList;

import org.bouncycastle.crypto.params.ECDomainParameters;

public class CertificateInfoList
{
  public String label;
  public int kind;
  public long startTime;
  public long endTime;
  public long createdTime;
  /**
   * Untyped list whose entries getItem casts to CertificateInfo. Only the three-argument
   * constructor creates it, so after the no-argument constructor it must be assigned before use.
   */
  public ArrayList  items;

  public CertificateInfoList(long start,long end,long created)
  {
    kind=0;
    startTime=start;
    endTime=end;
    createdTime=created;
    items= new ArrayList();
  }

  public CertificateInfoList() {
  }

  public final CertificateInfo getItem(int index) {
    return (CertificateInfo) items.get(index);
  }

  public final void addItem(CertificateInfo cert) {
    items.add(cert);
  }

  // looks the parameters up by name first, then by object identifier
  public static org.bouncycastle.jce.spec.ECNamedCurveParameterSpec findSpec(String name)
  {
    ECDomainParameters c ;
		org.bouncycastle.jce.spec.ECNamedCurveParameterSpec param;
    c = org.bouncycastle.asn1.cryptopro.ECGOST3410NamedCurves.getByName(name);
    if (c == null)
    {
      try
      {
        // A name that is not a valid dotted identifier throws IllegalArgumentException here, which
        // ends the lookup with null.
        org.bouncycastle.asn1.ASN1ObjectIdentifier o = new org.bouncycastle.asn1.ASN1ObjectIdentifier(name);
        c= org.bouncycastle.asn1.cryptopro.ECGOST3410NamedCurves.getByOID(o);
      }
      catch(IllegalArgumentException ne)
      {
        return null;
      }
    }

    if (c==null) return null;
    // The spec keeps the caller's string as its name, even when the curve was found by identifier.
    param =  new org.bouncycastle.jce.spec.ECNamedCurveParameterSpec(name, c.getCurve(),
      c.getG(), c.getN(), c.getH(), c.getSeed());
    return param;
  }

}
