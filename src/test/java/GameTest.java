/*
 * Plays lessons through the Lesson helper, which runs the game canvas's ticks on the test thread,
 * and checks the verdict text, the best time kept per lesson, and pause, restart and give-up.
 * finish sets the hero's clock and pickups directly and places the scroll just short of the end,
 * so one tick ends the lesson. verdict joins the wrapped result pages into one string.
 * finishVerdict pages through them with Fire until the lesson list is back, and the tests check
 * the saved data only after that.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.util.Vector;

import org.junit.jupiter.api.Test;

class GameTest {
    Lesson lesson;

    /** Pages the verdict with Fire until the lesson hands back to the list. */
    void finishVerdict() throws Exception {
        // The cap of 100 ends the loop if the verdict never closes, and the list screen is then
        // awaited on the real loop.
        for (int i = 0; i < 100 && lesson.state() == Lesson.RESULT; i++) {
            lesson.game.keyPressed(Phone.FIRE);
            lesson.game.run();
        }
        Phone.waitFor(LessonListCanvas.class);
    }

    String verdict() throws Exception {
        StringBuilder text = new StringBuilder();
        for (Object page : (Vector) Phone.field(lesson.game, "resultPages")) {
            for (String line : (String[]) page) {
                text.append(line);
            }
        }
        return text.toString();
    }

    /** Puts the hero just short of the end with the given play time and pickups, and ends. */
    String finish(long time, int bananas, int peaches) throws Exception {
        // One pixel short of widthPx - 140, so the single tick below is enough to reach the result
        // state.
        lesson.game.scrollX = lesson.map().widthPx - 140 - 1;
        lesson.hero().time = time;
        lesson.hero().bananas = bananas;
        lesson.hero().peaches = peaches;
        lesson.tick(1);
        assertEquals(Lesson.RESULT, lesson.state());
        // One more tick is needed before resultPages holds the verdict text.
        lesson.tick(1);
        return verdict();
    }

    @Test
    void playLessonOneToItsVerdictWithTheKeys() throws Exception {
        lesson = new Lesson(1);
        GameCanvas game = lesson.game;
        lesson.play();
        game.keyPressed(Phone.RIGHT);
        // Accelerates into the stone, is stunned, recovers, and jumps it.
        for (int i = 0; i < 400 && lesson.hero().position[1] >= 68; i++) {
            lesson.tick(1);
            if (game.scrollX > 250 && lesson.hero().speed == 0) {
                game.keyReleased(Phone.RIGHT);
                game.keyPressed(Phone.UP);
            }
        }
        game.keyReleased(Phone.UP);
        game.keyPressed(Phone.RIGHT);
        // Holding Right for up to 400 ticks reaches the end, with 6 bananas and 1 peach taken on
        // the way.
        lesson.playFor(400);
        assertEquals(Lesson.RESULT, lesson.state());
        assertEquals(6, lesson.hero().bananas);
        assertEquals(1, lesson.hero().peaches);
        lesson.tick(1);
        assertEquals("非常好!!!我宣布:你通过这一个关了!", verdict());
        finishVerdict();
        // The best time is stored in whole seconds: hero.time in milliseconds divided by 1000 and
        // truncated.
        assertEquals(lesson.hero().time / 1000, MainApp.saveData.levelStars[0]);
    }

    @Test
    void verdictsForTimeLimitAndBananaQuota() throws Exception {
        // Lesson 2: 20 s and 8 bananas, a peach counting five.
        lesson = new Lesson(2);
        lesson.play();
        // At 20900 ms with 7 bananas, both the time and the count fall short. At 35900 ms, 3
        // bananas and a peach worth five make 8, so only the time fails. At 5000 ms only the count
        // fails. At 20800 ms with 8 the lesson passes and stores 20.
        assertEquals("可惜啊,就慢那么一点点,再来一次如何?别忘了拿香蕉啊,你还没够数呢.", finish(20900, 7, 0));
        // Clear takes the lesson back to idle, so play() can start it again.
        lesson.game.keyPressed(Phone.CLEAR);
        lesson.play();
        assertEquals("天啊,你怎么这么慢?!要多锻炼啊!", finish(35900, 3, 1));
        lesson.game.keyPressed(Phone.CLEAR);
        lesson.play();
        assertEquals("可惜啊,如果你再拿多点香蕉就可以过关了.", finish(5000, 7, 0));
        lesson.game.keyPressed(Phone.CLEAR);
        lesson.play();
        assertEquals("非常好!!!我宣布:你通过这一个关了!", finish(20800, 3, 1));
        finishVerdict();
        assertEquals(20, MainApp.saveData.levelStars[1]);
    }

    @Test
    void bestTimeIsKeptOnlyWhenBetter() throws Exception {
        lesson = new Lesson(1);
        // The stored best is 10 s. A run of 11.9 s leaves it, and a run of 8.9 s stores 9, which a
        // freshly built SaveData also reads back.
        MainApp.saveData.levelStars[0] = 10;
        lesson.play();
        finish(11900, 0, 0);
        finishVerdict();
        assertEquals(10, MainApp.saveData.levelStars[0]);
        lesson = new Lesson(1);
        lesson.play();
        finish(8900, 0, 0);
        finishVerdict();
        assertEquals(9, MainApp.saveData.levelStars[0]);
        assertEquals(9, new SaveData().levelStars[0]);
    }

    @Test
    void fallingIntoTheGapFailsAndSavesNothing() throws Exception {
        lesson = new Lesson(3);
        lesson.play();
        // With no game keys held, lesson 3 ends in the gap. Fifteen ticks later the list is back
        // and nothing has been stored, in memory or in a new SaveData.
        lesson.playFor(400);
        assertEquals(Lesson.FAILED, lesson.state());
        lesson.tick(15);
        Phone.waitFor(LessonListCanvas.class);
        assertEquals(0, MainApp.saveData.levelStars[2]);
        assertEquals(0, new SaveData().levelStars[2]);
    }

    @Test
    void pauseResumeRestartAndGiveUp() throws Exception {
        lesson = new Lesson(1);
        GameCanvas game = lesson.game;
        lesson.play();
        lesson.tick(5);
        // Left soft pauses, and ten paused ticks move neither the scroll nor the clock. The key
        // '7' then resumes play.
        game.keyPressed(Phone.LEFT_SOFT);
        lesson.tick(1);
        assertEquals(Lesson.PAUSED, lesson.state());
        int scrollX = game.scrollX;
        long time = lesson.hero().time;
        lesson.tick(10);
        assertEquals(scrollX, game.scrollX);
        assertEquals(time, lesson.hero().time);
        game.keyPressed('7');
        lesson.tick(2);
        assertEquals(Lesson.PLAYING, lesson.state());
        assertTrue(game.scrollX > scrollX);

        // Clear resets to idle with the scroll and the clock at zero.
        game.keyPressed(Phone.CLEAR);
        assertEquals(Lesson.IDLE, lesson.state());
        assertEquals(0, game.scrollX);
        assertEquals(0, lesson.hero().time);

        lesson.play();
        lesson.tick(5);
        // Right soft gives up and returns to the list without storing a time.
        game.keyPressed(Phone.RIGHT_SOFT);
        lesson.tick(1);
        Phone.waitFor(LessonListCanvas.class);
        assertEquals(0, MainApp.saveData.levelStars[0]);
    }
}
