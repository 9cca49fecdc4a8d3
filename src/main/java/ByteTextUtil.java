/*
 * Converts between strings and byte arrays, and between ints and big-endian byte arrays, and lays
 * out text for a screen. Strings are stored as two bytes per char with the low byte first, so
 * encodeUtf16 and decodeUtf16 reverse each other. wrapText breaks text into pages of lines that
 * fit a pixel area for a given font. splitByDelimiter cuts text into pieces at each delimiter. The
 * methods are static and keep no state between calls.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;

public class ByteTextUtil {

  /**
   * Reads bytes in pairs, low byte first, up to length. Each Java byte is signed, so 256 is added
   * to negative values to bring them into 0..255 before combining. For example, bytes 0x41, 0x00
   * give 'A'.
   */
  public static String decodeUtf16(byte[] bytes, int length) {
    StringBuffer sb = new StringBuffer("");
    int index = 0;
    int lo;
    int hi;

    while (index < length) {
      lo = bytes[index++];
      if (lo < 0) {
        lo += 256;
      }
      hi = bytes[index++];
      if (hi < 0) {
        hi += 256;
      }
      sb.append((char) (lo + (hi << 8)));
    }

    return sb.toString();
  }

  public static String decodeUtf16Bytes(byte[] bytes) {
    return decodeUtf16(bytes, bytes.length);
  }

  public static byte[] encodeUtf16(String s) {
    int length = s.length();
    // Each char takes two bytes, so the array is twice the string length.
    byte[] bytes = new byte[length << 1];
    int index = 0;
    char c;

    for (int i = 0; i < length; i++) {
      c = s.charAt(i);
      bytes[index++] = (byte) (c & 0xff);
      bytes[index++] = (byte) (c >> 8);
    }

    return bytes;
  }

  /**
   * Big-endian: b[0] becomes the top byte. A null array or one shorter than four bytes gives 0,
   * and bytes after the fourth are ignored.
   */
  public static int bytesToInt(byte[] b) {
    if (b == null || b.length < 4) {
      return 0;
    } else {
      return (b[0] & 0xff) << 24 |
              (b[1] & 0xff) << 16 |
              (b[2] & 0xff) << 8 |
              b[3] & 0xff;
    }
  }

  public static byte[] intToBytes(int i) {
    byte[] b = new byte[4];

    b[0] = (byte) (i >> 24); // just get the first byte.
    b[1] = (byte) (i >> 16);
    b[2] = (byte) (i >> 8);
    b[3] = (byte) i;

    return b;
  }

  /**
   * Returns a Vector of String[] pages, each holding yRange / font height lines. For example, a
   * range of 100 with a height of 15 gives 6 lines per page. Line slots left unused on the last
   * page stay "". Empty text gives an empty Vector.
   */
  public static Vector wrapText(String text, int xRange, int yRange, Font font) {
    Vector lines = new Vector();
    String[] lineBuffer = null;
    int yAdvance = 0;
    int lineCount = 0;
    int splitIndex = 0;
    int lineIndex = 0;

    if (text == null
            || font == null
            || yRange < font.getHeight()
            || xRange < font.getHeight()) {
      return lines;
    }

    while (splitIndex < text.length()) {
      lineBuffer = new String[yRange / font.getHeight()];

      for (lineIndex = 0; lineIndex < lineBuffer.length; lineIndex++) {
        lineBuffer[lineIndex] = "";

        while (splitIndex < text.length()) {
          char c = text.charAt(splitIndex++);

          if (c == '\r') {
            continue;
          }

          if (c == '\n') {
            break;

          } else {
            lineBuffer[lineIndex] += c;

            // The font height serves as a right margin. The char that pushes the width past xRange
            // has already been appended, so it stays on this line.
            if (font.stringWidth(lineBuffer[lineIndex]) + font.getHeight()
                    > xRange) {
              break;
            }
          }
        }//while char at index
      }//for line buffer

      lines.addElement(lineBuffer);
    }

    return lines;
  }//wrap text

  public static final String[] splitByDelimiter(
          String text, String delimiter) {
    String[] collected = null;
    int delimiterLength = delimiter.length();
    int count = 0;
    int index = 0;
    int previousIndex = 0;

    // A delimiter is added at the end unless one is already there. This lets each piece, including
    // the last, be closed by a delimiter, and it drops no trailing empty piece. For example, "a,b"
    // with "," becomes "a,b," and yields {"a", "b"}.
    if (text.length() <= delimiterLength
            || !text.substring(text.length() - delimiterLength).equals(
            delimiter)) {
      text += delimiter;
    }

    // A first pass only counts the delimiters, to size the array. The second pass fills it.
    for (index = text.indexOf(delimiter);
         index > -1;
         index = text.indexOf(delimiter, index + delimiterLength)) {
      count++;
    }

    collected = new String[count];
    count = 0;
    previousIndex = 0;
    for (index = text.indexOf(delimiter);
         index > -1;
         index = text.indexOf(delimiter, previousIndex)) {
      collected[count++] = text.substring(previousIndex, index);
      previousIndex = index + delimiterLength;
    }

    return collected;
  }
}
