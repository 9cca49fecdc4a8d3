/*
 * Checks the hero's movement by ticking lessons directly: jump height, the speed cap and floor,
 * stuns from meeting a wall at speed, squatting under a low ceiling, and pickup counting. A y of
 * 68 is the hero on the floor, and a smaller y is higher. Tiles are 10 pixels wide, so column c
 * starts at c * 10.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class HeroTest {

    @Test
    void jumpRisesThirtyPixelsAndLandsBackOnTheFloor() throws Exception {
        Lesson lesson = new Lesson(3);
        lesson.play();
        // Up is held for one tick only. Over 20 ticks the highest point is y 38, thirty above the
        // floor, and the hero ends back on the floor, riding.
        lesson.tick(3);
        lesson.game.keyPressed(Phone.UP);
        lesson.tick(1);
        lesson.game.keyReleased(Phone.UP);
        int top = 68;
        for (int i = 0; i < 20; i++) {
            lesson.tick(1);
            top = Math.min(top, lesson.hero().position[1]);
        }
        assertEquals(38, top);
        assertEquals(68, lesson.hero().position[1]);
        assertEquals(Hero.STATE_RIDING, lesson.heroState());
    }

    @Test
    void accelerationIsCappedAtNineAndDecelerationStopsAtZero() throws Exception {
        Lesson lesson = new Lesson(3);
        lesson.play();
        lesson.game.keyPressed(Phone.RIGHT);
        // Twelve ticks of acceleration end at 9, not above, and twelve of deceleration end at 0,
        // not below. Three more ticks then leave the scroll where it was.
        lesson.tick(12);
        assertEquals(9, lesson.hero().speed);
        lesson.game.keyReleased(Phone.RIGHT);
        lesson.game.keyPressed(Phone.LEFT);
        lesson.tick(12);
        assertEquals(0, lesson.hero().speed);
        int scrollX = lesson.game.scrollX;
        lesson.tick(3);
        assertEquals(scrollX, lesson.game.scrollX);
    }

    @Test
    void wallHitStunsOnlyAtSpeedAndTheHeroRecovers() throws Exception {
        // Lesson 1 has a stone on the floor at column 32.
        Lesson lesson = new Lesson(1);
        lesson.play();
        // Without Right held, the hero meets the stone too slowly to be stunned. The stone is at
        // column 32, which starts at 320, and the scroll stops between 42 and 60 pixels short of
        // it.
        lesson.playFor(200);
        assertEquals(Hero.STATE_RIDING, lesson.heroState());
        int stopped = lesson.game.scrollX;
        assertTrue(stopped < 320 - 42 && stopped > 320 - 60);

        lesson.game.keyPressed(Phone.CLEAR);
        lesson.play();
        lesson.game.keyPressed(Phone.RIGHT);
        // With Right held from the start, the stone is hit at speed, which stuns the hero and
        // zeroes the speed. Seven ticks after Right is released the hero rides again.
        lesson.playUntilHero(Hero.STATE_STUNNED, 100);
        assertEquals(Hero.STATE_STUNNED, lesson.heroState());
        assertEquals(0, lesson.hero().speed);
        lesson.game.keyReleased(Phone.RIGHT);
        lesson.tick(7);
        assertEquals(Hero.STATE_RIDING, lesson.heroState());
    }

    @Test
    void fallingAtSpeedIntoTheFarSideOfTheGapStuns() throws Exception {
        // Lesson 3: running off the gap's edge at full speed meets its far side while falling.
        Lesson lesson = new Lesson(3);
        lesson.play();
        lesson.game.keyPressed(Phone.RIGHT);
        // The stun comes while the hero is still below the floor line, inside the gap.
        lesson.playUntilHero(Hero.STATE_STUNNED, 200);
        assertEquals(Hero.STATE_STUNNED, lesson.heroState());
        assertTrue(lesson.hero().position[1] > 68);
        assertEquals(0, lesson.hero().speed);
    }

    @Test
    void squatPassesUnderALowCeilingThatStopsAStandingHero() throws Exception {
        Lesson lesson = new Lesson(3);
        byte[][] tiles = lesson.map().tiles;
        // Filling rows 0 to 8 of columns 15 to 18 with stone makes a ceiling at 150 pixels that
        // stops a standing hero.
        for (int column = 15; column < 19; column++) {
            for (int row = 0; row < 9; row++) {
                tiles[column][row] = Assets.tileStone;
            }
        }
        lesson.play();
        lesson.playFor(150);
        int stopped = lesson.game.scrollX;
        // Stopped with its front at the ceiling, at column 15.
        assertTrue(stopped > 150 - 50 && stopped < 150 - 32);
        // Holding Down, the hero squats and passes the ceiling to beyond 180 within 45 ticks.
        lesson.game.keyPressed(Phone.DOWN);
        lesson.playFor(45);
        assertTrue(lesson.game.scrollX > 190 - 10);
        assertEquals(Hero.STATE_SQUATTING, lesson.heroState());
    }

    @Test
    void eachPickupCountsOnceAndClocksHoldTheClockBack() throws Exception {
        // Lesson 1: three bananas, a peach and clocks of 1, 2 and 3 s before the stone.
        Lesson lesson = new Lesson(1);
        lesson.play();
        lesson.playFor(200);
        Hero hero = lesson.hero();
        assertEquals(3, hero.bananas);
        assertEquals(1, hero.peaches);
        // The clock gains 100 a tick. The clocks of 1, 2 and 3 s hold back 6 s, which is 60 ticks,
        // so 200 ticks give (200 - 60) * 100 = 14000.
        assertEquals((200 - 60) * 100, hero.time);
        byte[][] tiles = lesson.map().tiles;
        for (int column = 0; column < 32; column++) {
            assertEquals(0, tiles[column][10]);
        }
    }
}
