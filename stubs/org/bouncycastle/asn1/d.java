/*
 * STAND-IN: replacement of a shortened name of an outside library (org.bouncycastle.asn1.d, the
 * reader of DER encoded objects) that the certificate helpers use and no registry serves. Built on
 * the JDK, with only the members that the code calls.
 */
package org.bouncycastle.asn1;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads DER encoded objects (tag, length, contents) one after another from a stream.
 */
public class d
{
  private InputStream in;

  public d(InputStream in)
  {
    this.in = in;
  }

  /**
   * Reads the next object: a sequence as a j, any other object as its whole encoding.
   */
  public Object a_2() throws IOException
  {
    byte[] encoding = readEncoding();
    if (encoding == null)
      throw new EOFException("no object left in the stream");
    if ((encoding[0] & 0xff) == 0x30)
      return new j(encoding);
    return encoding;
  }

  /**
   * Reads the whole encoding (tag, length and contents) of the next object.
   *
   * @return the encoding, or null at the end of the stream
   */
  byte[] readEncoding() throws IOException
  {
    int tag = in.read();
    if (tag < 0)
      return null;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    out.write(tag);
    int length = read(out);
    if (length > 0x7f)
    {
      int count = length & 0x7f;
      if (count == 0 || count > 4)
        throw new IOException("length form not allowed in DER: " + length);
      length = 0;
      for (int i = 0; i < count; i++)
        length = (length << 8) | read(out);
    }
    byte[] contents = in.readNBytes(length);
    if (contents.length < length)
      throw new EOFException("object ends before its length");
    out.write(contents);
    return out.toByteArray();
  }

  private int read(ByteArrayOutputStream out) throws IOException
  {
    int b = in.read();
    if (b < 0)
      throw new EOFException("object ends before its length");
    out.write(b);
    return b;
  }
}
