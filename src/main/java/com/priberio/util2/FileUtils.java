package com.priberio.util2;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Utility methods for file I/O
 */
public final class FileUtils {


  /**
   * Read a file range to a byte array
   * @param filename file name
   * @param offset byte offset to seek
   * @param length length to read
   * @return file range
   * @throws IOException
   */
  public static byte[] readFileBytes(String filename, int offset, int length)
    throws IOException {
    return readFileRange(new File(filename), offset, length);
  }

  /**
   * Reads length bytes starting at offset. If the range runs past the end, it reads only up to the
   * end: a 100-byte file with offset 90 and length 20 gives 10 bytes. Files of 2 GB or more are
   * rejected.
   */
  private static byte[] readFileRange(final File file, final int offset,
    final int length) throws IOException {

    // Opening the file
    final RandomAccessFile f = new RandomAccessFile(file, "r");
    // Computed before the file size check.
    boolean isLast = f.length() - (offset + length) < 0 ? true : false;
    f.seek(offset);

    final byte[] bytes;
    try {
      final long longLength = f.length();
      final int flen = (int) longLength;
      if (flen != longLength) {
        throw new IOException("File size >= 2 GB");
      }

      // Read file and return data
      if (isLast) {
      bytes = new byte[(int) (f.length() - offset)];
      f.read(bytes);
      } else {
        bytes = new byte[length];
        f.read(bytes);
      
      }
    } finally {
      f.close();
    }
    return bytes;
  }
}
