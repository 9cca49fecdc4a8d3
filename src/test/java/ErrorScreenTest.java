/*
 * Hides /0.map before the MIDlet starts and checks that start-up shows the error form. It then
 * checks that the form's OK command clears MainApp.instance and that the game loop thread ends.
 * The rename is undone in finally so the class path has the file again afterwards.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.jupiter.api.Test;

class ErrorScreenTest {
    @Test
    void missingLevelListShowsErrorAndOkEndsTheMidlet() throws Exception {
        // This test JVM runs alone; /0.map is taken off the class path while the MIDlet starts.
        File map = new File(ErrorScreenTest.class.getResource("/0.map").toURI());
        File aside = new File(map.getPath() + ".aside");
        assertTrue(map.renameTo(aside));
        try {
            Phone.start();
            Form form = Phone.waitFor(Form.class);
            assertEquals("错误", form.getTitle());
            assertEquals("程序包错误,程序包被非法修改或已损坏,请重新下载.", ((StringItem) form.get(0)).getText());
            MainApp app = MainApp.instance;
            GameLoop loop = MainApp.gameLoop;
            app.commandAction(app.okCommand, form);
            assertNull(MainApp.instance);
            loop.join(10000);
            assertFalse(loop.isAlive());
        } finally {
            assertTrue(aside.renameTo(map));
        }
    }
}
