/*
 * STAND-IN: replacement of a shortened name of an outside library (org.bouncycastle.crypto.params.d,
 * the domain parameters of an elliptic curve) that the certificate helpers use and no registry
 * serves. Built on the JDK's elliptic curve classes, with only the members that the code calls.
 */
package org.bouncycastle.crypto.params;

import java.math.BigInteger;
import java.security.spec.ECPoint;
import java.security.spec.EllipticCurve;

/**
 * The domain parameters of an elliptic curve, as the named-curve lookup gives them.
 */
public interface d
{
  /** @return the curve */
  EllipticCurve a();

  /** @return the base point */
  ECPoint a_2();

  /** @return the order of the base point */
  BigInteger a_3();

  /** @return the cofactor */
  BigInteger b();

  /** @return the seed the curve was made from */
  byte[] a_4();
}
