/*
 * Checks the text helpers: splitting on a delimiter, wrapping text into pages of lines measured
 * with the game font, and round trips through UTF-16 bytes and 4-byte ints. The UTF-16 form puts
 * the low byte of each character first, and the int form puts the high byte first. The phone is
 * started once before all tests so that Assets.font can be measured.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.util.Vector;

import javax.microedition.lcdui.Font;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ByteTextUtilTest {
    @BeforeAll
    static void phone() throws Exception {
        // Fonts are measured by the phone.
        Phone.start();
    }

    @Test
    void splitByDelimiterWithAndWithoutTrailingDelimiter() {
        // A trailing delimiter adds no empty last element, and empty input gives one empty string.
        assertArrayEquals(new String[] {"蟠桃园", "南天门"}, ByteTextUtil.splitByDelimiter("蟠桃园|南天门", "|"));
        assertArrayEquals(new String[] {"蟠桃园", "南天门"}, ByteTextUtil.splitByDelimiter("蟠桃园|南天门|", "|"));
        assertArrayEquals(new String[] {""}, ByteTextUtil.splitByDelimiter("", "|"));
    }

    @Test
    void wrapTextBreaksAtNewlinesAndWidthIntoPages() {
        Font font = Assets.font;
        int h = font.getHeight();
        // A page two lines high holds two lines, and "\r\n" and "\n" both end a line, so three
        // lines fill one page and start a second, which is padded with an empty string.
        Vector pages = ByteTextUtil.wrapText("ab\r\ncd\nef", 100, 2 * h, font);
        assertEquals(2, pages.size());
        assertArrayEquals(new String[] {"ab", "cd"}, (String[]) pages.elementAt(0));
        assertArrayEquals(new String[] {"ef", ""}, (String[]) pages.elementAt(1));

        String text = "云海断崖云海断崖云海断崖云海断崖";
        // At a width of 4h the sixteen characters must wrap, and joining the lines gives back the
        // text, so no character is lost or added.
        String[] lines = (String[]) ByteTextUtil.wrapText(text, 4 * h, 10 * h, font).elementAt(0);
        assertTrue(lines[1].length() > 0);
        assertEquals(text, String.join("", lines));
        // The first line may be at most 3h plus one character wide.
        assertTrue(font.stringWidth(lines[0]) - font.stringWidth("云") + h <= 4 * h);

        // A page one pixel shorter than a line holds no lines, so no pages come back.
        assertEquals(0, ByteTextUtil.wrapText(text, 100, h - 1, font).size());
    }

    @Test
    void utf16AndIntRoundTrips() {
        assertArrayEquals(new byte[] {0x41, 0, 0x1b, 0x4e}, ByteTextUtil.encodeUtf16("A丛"));
        assertEquals("\uFEFF蟠桃A", ByteTextUtil.decodeUtf16Bytes(ByteTextUtil.encodeUtf16("\uFEFF蟠桃A")));
        assertArrayEquals(new byte[] {1, 2, 3, 4}, ByteTextUtil.intToBytes(0x01020304));
        assertEquals(-123456, ByteTextUtil.bytesToInt(ByteTextUtil.intToBytes(-123456)));
        assertEquals(0, ByteTextUtil.bytesToInt(new byte[3]));
    }
}
