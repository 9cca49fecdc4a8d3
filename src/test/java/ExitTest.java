/*
 * Four Down presses reach the last of the menu's four items, because the selection stops there,
 * and Fire chooses it. The MIDlet must then end: the loop thread stops within the timeout and
 * MainApp.instance is cleared.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;

class ExitTest {
    @Test
    void menuExitEndsTheMidletAndStopsTheLoop() throws Exception {
        Phone.menu();
        GameLoop loop = MainApp.gameLoop;
        AtomicReference<Throwable> thrown = new AtomicReference<>();
        // Records any exception that ends the loop thread, so the final check can require that
        // there was none.
        loop.setUncaughtExceptionHandler((thread, e) -> thrown.set(e));
        for (int i = 0; i < 4; i++) {
            Phone.press(Phone.DOWN);
        }
        Phone.press(Phone.FIRE);
        loop.join(Phone.TIMEOUT);
        assertFalse(loop.isAlive());
        assertNull(MainApp.instance);
        assertNull(thrown.get());
    }
}
