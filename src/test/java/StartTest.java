/*
 * Starts the MIDlet and checks that the menu comes up with the three level names loaded and with
 * save data holding one entry per level.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class StartTest {
    @Test
    void startReachesMenuWithLevelNamesAndSaveData() throws Exception {
        Phone.start();
        Phone.waitFor(MenuCanvas.class);
        assertArrayEquals(new String[] {"蟠桃园", "南天门", "云海断崖"}, MainApp.instance.levelNames);
        assertNotNull(MainApp.saveData);
        assertEquals(3, MainApp.saveData.levelStars.length);
    }
}
