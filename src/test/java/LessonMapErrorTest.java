/*
 * Hides /1.map once the lesson list is up, then chooses lesson 1. The resource error form must
 * appear and still be shown 20 ticks later. The rename is undone in finally so the class path has
 * the file again afterwards.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.jupiter.api.Test;

class LessonMapErrorTest {
    @Test
    void missingLessonMapShowsTheErrorScreenAndItStays() throws Exception {
        // This test JVM runs alone; /1.map is taken off the class path before the lesson opens.
        File map = new File(LessonMapErrorTest.class.getResource("/1.map").toURI());
        File aside = new File(map.getPath() + ".aside");
        Phone.lessonList();
        assertTrue(map.renameTo(aside));
        try {
            Phone.press(Phone.FIRE);
            Phone.waitUntil(() -> Phone.current() instanceof Form && "错误".equals(((Form) Phone.current()).getTitle()));
            Phone.ticks(20);
            Form form = (Form) Phone.current();
            assertEquals("读取资源文件出错,程序包可能被非法修改或被损坏,请重新下载", ((StringItem) form.get(0)).getText());
        } finally {
            assertTrue(aside.renameTo(map));
        }
    }
}
