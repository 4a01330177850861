package ds.api.abstractapi;

/**
 * Reads numbers from packed records that the server sends as byte arrays.
 */
public final class ByteReader {

    private ByteReader() {
    }

    /**
     * Reads the unsigned 32-bit little-endian word at an offset.
     */
    public static long readLong(byte[] data, int offset) {
        // The & 0xffL stops sign extension, so byte 0xff counts as 255, not -1. Example: bytes 01
        // 02 00 00 read as 0x0201 = 513. The result lies in 0 to 4294967295, and offset + 3 must
        // be inside the array.
        return (data[offset] & 0xffL) | (data[offset + 1] & 0xffL) << 8
                | (data[offset + 2] & 0xffL) << 16 | (data[offset + 3] & 0xffL) << 24;
    }
}
