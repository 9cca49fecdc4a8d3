/*
 * Routes sound lines to ToneRecorder, which counts one line per tone. Fire on the menu must play
 * exactly one tone. Ten ticks of lesson 1 without a pickup play none, and taking a banana plays at
 * least one.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ToneTest {
    @Test
    void confirmationsAndPickupsPlayTones() throws Exception {
        System.setProperty("javax.sound.sampled.SourceDataLine", "ToneRecorder");
        Phone.menu();
        int before = ToneRecorder.tones.get();
        Phone.press(Phone.FIRE);
        Phone.waitFor(LessonListCanvas.class);
        assertEquals(before + 1, ToneRecorder.tones.get());

        Lesson lesson = new Lesson(1);
        lesson.play();
        before = ToneRecorder.tones.get();
        lesson.playFor(10);
        assertEquals(0, lesson.hero().bananas);
        assertEquals(before, ToneRecorder.tones.get());
        lesson.playFor(30);
        assertTrue(lesson.hero().bananas > 0);
        assertTrue(ToneRecorder.tones.get() > before);
    }
}
