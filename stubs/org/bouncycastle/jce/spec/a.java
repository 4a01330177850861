/*
 * STAND-IN: replacement of a shortened name of an outside library (org.bouncycastle.jce.spec.a,
 * the parameter spec of a named elliptic curve) that the certificate helpers use and no registry
 * serves. Built on the JDK's ECParameterSpec, with only the members that the code calls.
 */
package org.bouncycastle.jce.spec;

import java.math.BigInteger;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.EllipticCurve;

/**
 * The parameters of a named elliptic curve; the name and seed are not kept, as nothing reads them.
 */
public class a extends ECParameterSpec
{
  public a(String name, EllipticCurve curve, ECPoint g, BigInteger n, BigInteger h, byte[] seed)
  {
    super(curve, g, n, h.intValue());
  }
}
