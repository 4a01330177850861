/*
 * STAND-IN: replacement of a shortened name of an outside library (org.bouncycastle.asn1.j, a DER
 * sequence) that the certificate helpers use and no registry serves. Built on the JDK, with only
 * the members that the code calls.
 */
package org.bouncycastle.asn1;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * A DER sequence: the encodings of the objects it holds, in their order.
 */
public class j
{
  private ArrayList elements = new ArrayList();

  /**
   * @param encoding the whole encoding of the sequence, as d reads it
   */
  j(byte[] encoding) throws IOException
  {
    int start = 2;
    if ((encoding[1] & 0xff) > 0x7f)
      start += encoding[1] & 0x7f;
    d contents = new d(new ByteArrayInputStream(encoding, start, encoding.length - start));
    for (byte[] element = contents.readEncoding(); element != null; element = contents.readEncoding())
      elements.add(element);
  }

  public int size()
  {
    return elements.size();
  }

  /**
   * @return the whole encoding of the object at the index
   */
  public byte[] getEncoded(int index)
  {
    return (byte[]) elements.get(index);
  }
}
