import java.lang.reflect.Method;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/**
 * Test helper: starts the MIDlet in MicroEmulator's headless host (in-memory record stores) and
 * drives it by keys, as a player would.
 */
class Phone {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7, CLEAR = -8;
    static final long TIMEOUT = 60000;

    /** Starts the MIDlet once per test JVM with a short tick. */
    static synchronized void start() throws Exception {
        if (MainApp.instance != null) {
            return;
        }
        System.setProperty("java.awt.headless", "true");
        org.microemu.app.Headless.main(new String[] {"--appclassloader", "system", "MainApp"});
        waitUntil(() -> MainApp.gameLoop != null);
        MainApp.gameLoop.setDelay(10);
    }

    /** Starts the MIDlet, waits for the menu and skips its intro with a key. */
    static MenuCanvas menu() throws Exception {
        start();
        MenuCanvas menu = waitFor(MenuCanvas.class);
        ticks(12);
        press(FIRE);
        return menu;
    }

    /** Opens the lesson list, unless it is up, and waits out its fade-in. */
    static LessonListCanvas lessonList() throws Exception {
        start();
        if (current() instanceof GameCanvas) {
            // A lesson a test left, off the loop: back to the list as a lesson's end does.
            MainApp.instance.showLevelSelect();
            waitFor(LessonListCanvas.class);
        }
        if (!(current() instanceof LessonListCanvas)) {
            menu();
            press(FIRE);
        }
        LessonListCanvas list = waitFor(LessonListCanvas.class);
        ticks(12);
        return list;
    }

    /** Opens the selected lesson from the list and waits until it is shown. */
    static GameCanvas openLesson() throws Exception {
        press(FIRE);
        return waitFor(GameCanvas.class);
    }

    /**
     * Holds the given game key down and taps Fire, which skips the intro and pages the banner and
     * the verdict, until the lesson list is back.
     */
    static void playThrough(int key) throws Exception {
        keyDown(key);
        waitUntil(() -> {
            if (current() instanceof GameCanvas) {
                press(FIRE);
            }
            return current() instanceof LessonListCanvas;
        });
    }

    static Object field(Object object, String name) throws Exception {
        var field = object.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }

    static Displayable current() {
        MainApp app = MainApp.instance;
        return app == null ? null : Display.getDisplay(app).getCurrent();
    }

    static <T> T waitFor(Class<T> type) throws Exception {
        waitUntil(() -> type.isInstance(current()));
        return type.cast(current());
    }

    interface Condition {
        boolean holds() throws Exception;
    }

    static void waitUntil(Condition condition) throws Exception {
        long end = System.currentTimeMillis() + TIMEOUT;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; screen: " + current());
            }
            Thread.sleep(5);
        }
    }

    /** Waits for the game loop to run n more ticks. */
    static void ticks(int n) throws Exception {
        int end = MainApp.gameLoop.frame + n;
        waitUntil(() -> MainApp.gameLoop.frame >= end);
    }

    static void keyDown(int key) throws Exception {
        call("keyPressed", key);
    }

    static void keyUp(int key) throws Exception {
        call("keyReleased", key);
    }

    /** A press held for two ticks, so the tick that reads it sees it. */
    static void press(int key) throws Exception {
        keyDown(key);
        ticks(2);
        keyUp(key);
    }

    private static void call(String name, int key) throws Exception {
        Method method = Canvas.class.getDeclaredMethod(name, int.class);
        method.setAccessible(true);
        method.invoke(current(), key);
    }
}
