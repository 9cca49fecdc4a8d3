/*
 * Drives the key settings screen from the second menu item. A custom layout asks for four keys in
 * turn and refuses soft keys, Clear, other negative codes and a key already taken, then saves
 * them. The game must then answer the new keys. Choosing the first item later restores the arrow
 * codes in storage. settings() opens the screen and waits 12 ticks before it takes input.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class KeySettingsTest {
    static KeySettingsCanvas settings() throws Exception {
        Phone.menu();
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        KeySettingsCanvas settings = Phone.waitFor(KeySettingsCanvas.class);
        Phone.ticks(12);
        return settings;
    }

    @Test
    void refusesBadKeysSavesCustomKeysTheGameAnswersThemAndDefaultsRestore() throws Exception {
        KeySettingsCanvas settings = settings();
        assertArrayEquals(new int[] {-1, -2, -3, -4, -1, -2, -3, -4, -2}, (int[]) Phone.field(settings, "keyCodes"));
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        // State 1 is the mode that asks for keys.
        assertEquals(1, Phone.field(settings, "state"));
        // Asked in turn for jump, squat, decelerate and accelerate.
        for (int key : new int[] {Phone.LEFT_SOFT, Phone.RIGHT_SOFT, Phone.CLEAR, -10, -11, -50}) {
            Phone.press(key);
            assertEquals(0, Phone.field(settings, "step"));
        }
        // The second '1' is refused as already taken, so two presses leave step at 1.
        Phone.press('1');
        Phone.press('1');
        assertEquals(1, Phone.field(settings, "step"));
        Phone.press('2');
        Phone.press('3');
        Phone.press('4');
        // The fourth key ends the asking, and the layout is held both in memory and in a newly
        // built SaveData.
        assertEquals(0, Phone.field(settings, "state"));
        assertArrayEquals(new int[] {'1', '2', '3', '4'}, MainApp.saveData.controls);
        assertArrayEquals(new int[] {'1', '2', '3', '4'}, new SaveData().controls);

        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor(MenuCanvas.class);
        Lesson lesson = new Lesson(1);
        lesson.play();
        // '4' now accelerates to the cap of 9, and '1' lifts the hero off the floor.
        lesson.game.keyPressed('4');
        lesson.tick(10);
        assertEquals(9, lesson.hero().speed);
        lesson.game.keyReleased('4');
        lesson.game.keyPressed('1');
        lesson.tick(4);
        assertTrue(lesson.hero().position[1] < 68);

        lesson.game.keyPressed(Phone.RIGHT_SOFT);
        lesson.tick(1);
        Phone.waitFor(LessonListCanvas.class);
        Phone.ticks(12);
        Phone.press(Phone.RIGHT_SOFT);
        settings = settings();
        // Fire on the first item stores -1 to -4 again.
        Phone.press(Phone.FIRE);
        assertArrayEquals(new int[] {-1, -2, -3, -4}, new SaveData().controls);
        assertEquals(-1, ((int[]) Phone.field(settings, "keyCodes"))[0]);
    }
}
