/*
 * Checks the main menu after its intro is skipped. State 2 takes input at once, and Up and Down
 * keep the selection within indexes 0 to 3. Left soft then opens the item selected at index 1, the
 * key settings.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class MenuTest {
    @Test
    void keySkipsIntroUpDownStayWithinTheFourItemsAndLeftSoftOpensTheChoice() throws Exception {
        MenuCanvas menu = Phone.menu();
        // Phone.menu pressed a key during the intro: input is taken at once.
        assertEquals(2, Phone.field(menu, "state"));
        Phone.press(Phone.UP);
        assertEquals(0, Phone.field(menu, "selectedIndex"));
        for (int i = 0; i < 5; i++) {
            Phone.press(Phone.DOWN);
        }
        assertEquals(3, Phone.field(menu, "selectedIndex"));
        Phone.press(Phone.UP);
        Phone.press(Phone.UP);
        assertEquals(1, Phone.field(menu, "selectedIndex"));
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitFor(KeySettingsCanvas.class);
    }
}
