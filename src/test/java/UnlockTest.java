/*
 * Plays lesson 1 through from a fresh save, holding Up and tapping Fire. Clearing it must unlock
 * lesson 2 and store a best time above 0, both in memory and in a newly built SaveData.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class UnlockTest {
    @Test
    void clearingLessonOneUnlocksLessonTwoAndBothSurviveARestart() throws Exception {
        Phone.lessonList();
        assertEquals(1, MainApp.saveData.level);
        assertEquals(0, MainApp.saveData.levelStars[0]);
        Phone.openLesson();
        Phone.playThrough(Phone.UP);
        assertEquals(2, MainApp.saveData.level);
        int best = MainApp.saveData.levelStars[0];
        assertTrue(best > 0);
        SaveData reloaded = new SaveData();
        assertEquals(2, reloaded.level);
        assertEquals(best, reloaded.levelStars[0]);
    }
}
