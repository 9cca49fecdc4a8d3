import static org.junit.jupiter.api.Assertions.*;

/**
 * Test helper: a lesson opened from the list, whose GameCanvas is taken off the game loop so the
 * test runs its ticks itself.
 */
class Lesson {
    static final int IDLE = 0, PLAYING = 1, PAUSED = 2, FAILED = 3, RESULT = 4;
    final GameCanvas game;

    /** Opens lesson n from the list, unlocking it first. */
    Lesson(int n) throws Exception {
        Phone.lessonList();
        MainApp.saveData.level = Math.max(MainApp.saveData.level, n);
        for (int i = 1; i < n; i++) {
            Phone.press(Phone.DOWN);
        }
        game = Phone.openLesson();
        Phone.ticks(2);
        MainApp.gameLoop.setTask(null);
        Phone.ticks(2);
    }

    int state() throws Exception {
        return (Integer) Phone.field(game, "state");
    }

    Hero hero() throws Exception {
        return (Hero) Phone.field(game, "player");
    }

    int heroState() throws Exception {
        return (Integer) Phone.field(hero(), "state");
    }

    TileMap map() throws Exception {
        return (TileMap) Phone.field(game, "level");
    }

    void tick(int n) {
        for (int i = 0; i < n; i++) {
            game.run();
        }
    }

    /** Skips the intro pan and pages the name banner with Fire until play starts. */
    void play() throws Exception {
        assertEquals(IDLE, state());
        for (int i = 0; i < 100 && state() != PLAYING; i++) {
            game.keyPressed(Phone.FIRE);
            game.run();
        }
        assertEquals(PLAYING, state());
    }

    /** Ticks while playing, at most n times. */
    void playFor(int n) throws Exception {
        for (int i = 0; i < n && state() == PLAYING; i++) {
            game.run();
        }
    }

    /** Ticks while playing until the hero is in the given state, at most n times. */
    void playUntilHero(int heroState, int n) throws Exception {
        for (int i = 0; i < n && state() == PLAYING && heroState() != heroState; i++) {
            game.run();
        }
    }
}
