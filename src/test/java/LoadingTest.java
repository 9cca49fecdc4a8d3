import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class LoadingTest {
    @Test
    void openingALessonShowsTheLoadingScreenThenThatLesson() throws Exception {
        Phone.lessonList();
        // The normal tick, so the loading screen stays up long enough to be seen.
        MainApp.gameLoop.setDelay(100);
        Phone.press(Phone.FIRE);
        Phone.waitFor(LoadingCanvas.class);
        GameCanvas game = Phone.waitFor(GameCanvas.class);
        TileMap level = (TileMap) Phone.field(game, "level");
        assertEquals(1, level.levelId);
    }
}
