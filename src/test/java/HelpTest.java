/*
 * Opens help from the third menu item and checks page turning. Up on the first page and Down past
 * the last both leave pageIndex in range, one more Up goes back a page, and Fire returns to the
 * menu. The 12 ticks wait out the screen's opening before pages is read.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.util.Vector;

import org.junit.jupiter.api.Test;

class HelpTest {
    @Test
    void helpPagesTurnWithinBoundsAndFireReturnsToTheMenu() throws Exception {
        Phone.menu();
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        HelpCanvas help = Phone.waitFor(HelpCanvas.class);
        Phone.ticks(12);
        int pages = ((Vector) Phone.field(help, "pages")).size();
        assertTrue(pages > 1);
        Phone.press(Phone.UP);
        assertEquals(0, Phone.field(help, "pageIndex"));
        for (int i = 0; i < pages + 1; i++) {
            Phone.press(Phone.DOWN);
        }
        assertEquals(pages - 1, Phone.field(help, "pageIndex"));
        Phone.press(Phone.UP);
        assertEquals(pages - 2, Phone.field(help, "pageIndex"));
        Phone.press(Phone.FIRE);
        Phone.waitFor(MenuCanvas.class);
    }
}
