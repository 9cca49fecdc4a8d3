/*
 * Checks the lesson list against the save data. A stored best shows in seconds and an unplayed
 * lesson as not passed. Rows past saveData.level are painted grey, and Up and Down move only among
 * open rows. drawnBlack paints the whole list into an image and looks for any black pixel in one
 * row's text area.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Method;

import javax.microedition.lcdui.Image;

import org.junit.jupiter.api.Test;

class LessonListTest {
    /** Whether lesson row i of the painted list has black text (open) rather than grey. */
    static boolean drawnBlack(LessonListCanvas list, int i) {
        Image image = Image.createImage(Assets.screenSize[0], Assets.screenSize[1]);
        list.paint(image.getGraphics());
        int[] pixels = new int[118 * 14];
        // The block is 118 by 14 from x 10. Row i is at y = (i + 2) * 20, so row 1 is at 60.
        image.getRGB(pixels, 0, 118, 10, (i + 2) * 20, 118, 14);
        for (int pixel : pixels) {
            // The alpha is masked off so that only the colour counts.
            if ((pixel & 0xffffff) == 0) {
                return true;
            }
        }
        return false;
    }

    @Test
    void listShowsTimesGreysLockedLessonsAndMovesOnlyThroughOpenOnes() throws Exception {
        LessonListCanvas list = Phone.lessonList();
        MainApp.saveData.levelStars[0] = 14;
        // describeScore is reached by reflection with access forced.
        Method describe = LessonListCanvas.class.getDeclaredMethod("describeScore", int.class);
        describe.setAccessible(true);
        assertEquals("(14秒)", describe.invoke(list, 0));
        assertEquals("(未通过)", describe.invoke(list, 1));
        assertTrue(drawnBlack(list, 0));
        assertFalse(drawnBlack(list, 1));

        // With only lesson 1 open, Down stays on row 0. Once lesson 2 is open, Down reaches row 1
        // and goes no further.
        Phone.press(Phone.DOWN);
        assertEquals(0, Phone.field(list, "selectedIndex"));
        MainApp.saveData.level = 2;
        assertTrue(drawnBlack(list, 1));
        assertFalse(drawnBlack(list, 2));
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        assertEquals(1, Phone.field(list, "selectedIndex"));
        Phone.press(Phone.UP);
        Phone.press(Phone.UP);
        assertEquals(0, Phone.field(list, "selectedIndex"));

        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor(MenuCanvas.class);
        Phone.lessonList();
        Phone.press(Phone.DOWN);
        // Back in the list, Down and then Left soft opens lesson 2, as its map's levelId shows.
        Phone.press(Phone.LEFT_SOFT);
        GameCanvas game = Phone.waitFor(GameCanvas.class);
        assertEquals(2, ((TileMap) Phone.field(game, "level")).levelId);
    }
}
