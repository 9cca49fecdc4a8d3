/*
 * Shows a paged list of lessons with each one's saved result, lets the player move a cursor among
 * unlocked lessons, and hands off to a lesson or the menu. keyPressed only records the latest key.
 * Each run() tick advances a fade-in (state -1), handles that key in the idle state, or advances a
 * fade-out (state 100) and then calls MainApp to open the chosen lesson or return to the menu.
 * paint reads the same state, timer and selectedIndex to draw the list, the cursor and the fade
 * bars.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class LessonListCanvas extends FullCanvas implements Runnable {
    private MainApp app;
    private Assets context;
    private Font font = Assets.font;

    /**
     * Holds the last key from keyPressed until run() handles it; -255 means no key is waiting, and
     * run() resets it to -255 at the end of every tick, so keys pressed during a fade are dropped.
     */
    private int keyCode = -255;
    private int selectedIndex;
    private int lineHeight = 20;
    /**
     * Rows per page: the screen height in 20 px rows minus the two header rows. For a 208 px
     * screen this is 208 / 20 - 2 = 8.
     */
    private int linesPerPage = Assets.screenSize[1] / lineHeight - 2;
    /**
     * -1 is fading in, 100 is fading out, and any other value (run sets -255) accepts input; timer
     * counts 0 to 10 within a fade.
     */
    private int state;
    private int timer;
    private String[] lessons;
    private String text;
    private int barY;
    private int barHeight;
    /**
     * Destination once the fade-out ends: true returns to the menu, false opens the selected
     * lesson.
     */
    private boolean finished = false;

    public LessonListCanvas() {
        this.app = MainApp.instance;
        this.context = MainApp.assets;
        this.lessons = app.levelNames;
        // Starting in the fade-in state makes the first ticks reveal the list from behind the
        // bars.
        state = -1;
        timer = 0;
    }

    protected void paint(Graphics graphics) {
        graphics.setFont(Assets.font);
        graphics.setColor(16777215);
        graphics.fillRect(0, 0, Assets.screenSize[0], Assets.screenSize[1]);
        graphics.setColor(0);
        text = "课程表";
        graphics.drawString(text, (Assets.screenSize[0] - font.stringWidth(text)) / 2, 0, Graphics.LEFT | Graphics.TOP);
        text = "左软键开始/右软键退出";
        graphics.drawString(text, (Assets.screenSize[0] - font.stringWidth(text)) / 2, lineHeight, Graphics.LEFT | Graphics.TOP);

        // First index on the page that holds the selection. With 8 rows, selection 11 gives 11 - 3
        // = 8, so the page lists indices 8 to 15, labelled 9 to 16; the loop stops early on the
        // last page.
        int firstIndex = selectedIndex - (selectedIndex % linesPerPage);
        for (int i = 0; i < linesPerPage && (firstIndex + i) < lessons.length; ++i) {
            text = (firstIndex + i + 1) + " " + lessons[firstIndex + i] + describeScore(firstIndex + i);
            if (isUnlocked(firstIndex + i)) {
                graphics.setColor(0);
            } else {
                graphics.setColor(14540253);
            }
            // List rows start below the two header lines, so row i sits at (i + 2) * 20 px.
            graphics.drawString(text, 5 * 2, (i + 2) * lineHeight, Graphics.LEFT | Graphics.TOP);
        }

        // The clip keeps only the top-left 10x10 of the peach image, drawn at the left margin of
        // the selected row; the full-screen clip is restored before the fade bars so they are not
        // cut to this box.
        graphics.setClip(0, (selectedIndex % linesPerPage + 2) * lineHeight, 10, 10);
        graphics.drawImage(context.loadImage(Assets.tilePeach), 0, (selectedIndex % linesPerPage + 2) * lineHeight, Graphics.LEFT | Graphics.TOP);

        graphics.setClip(0, 0, Assets.screenSize[0], Assets.screenSize[1]);
        switch (state) {
            case -1:
                graphics.setColor(0);
                // Fade-in: 13 black bars, each screen height / 13 tall at timer 0, shrink to
                // nothing by timer 10. For a 208 px screen, timer 5 gives 16 - 16 * 5 / 10 = 8 px.
                for (int i = 0; i < 13; i++) {
                    barY = (Assets.screenSize[1] / 13 + 1) * i;
                    barHeight = Assets.screenSize[1] / 13 - Assets.screenSize[1] / 13 * timer / 10;
                    graphics.fillRect(0, barY, Assets.screenSize[0], barHeight);
                }
                break;
            case 100:
                graphics.setColor(0);
                // Mirrors the fade-in: the same bars grow from 0 to full height as timer goes 0 to
                // 10.
                for (int i = 0; i < 13; i++) {
                    barY = (Assets.screenSize[1] / 13 + 1) * i;
                    barHeight = Assets.screenSize[1] / 13 * timer / 10;
                    graphics.fillRect(0, barY, Assets.screenSize[0], barHeight);
                }
                break;
        }
    }

    public void run() {
        switch (state) {
            case -1:
                if (timer < 10) {
                    ++timer;
                } else {
                    state = -255;
                    timer = 0;
                }
                break;
            case 100:
                if (timer < 10) {
                    ++timer;
                } else if (finished) {
                    app.showMenu();
                } else {
                    openLesson();
                }
                break;
            default:
                if (keyCode != -255) {
                    switch (getGameAction(keyCode)) {
                        case UP:
                            if (selectedIndex > 0) --selectedIndex;
                            serviceRepaints();
                            break;
                        case DOWN:
                            // Moving down stops at the first locked lesson, so the cursor never
                            // lands on a locked row; moving up needs no check because every index
                            // below an unlocked one is unlocked too.
                            if (selectedIndex < lessons.length - 1 && isUnlocked(selectedIndex + 1)) ++selectedIndex;
                            serviceRepaints();
                            break;
                        case FIRE:
                            // FIRE starts the fade-out without touching finished, so it opens the
                            // lesson while finished is still false.
                            state = 100;
                            context.playTone(0, 1);
                            break;
                        default:
                            // -6 and -7 are raw key codes matching the header's left soft key
                            // start and right soft key exit; only the start path plays the tone.
                            if (keyCode == -6) {
                                finished = false;
                                state = 100;
                                context.playTone(0, 1);
                            }
                            if (keyCode == -7) {
                                finished = true;
                                state = 100;
                            }
                            break;
                    }
                    keyCode = -255;
                }
                break;
        }
        keyCode = -255;
    }

    protected void keyPressed(int i) {
        keyCode = i;
    }

    private void openLesson() {
        // Level numbers passed to MainApp are 1-based: index 0 loads level 1.
        app.loadLevel(selectedIndex + 1);
    }

    /**
     * Decides both a row's colour in paint and whether DOWN may move onto that row.
     */
    private boolean isUnlocked(int lessonIndex) {
        // Lessons unlock in order: every index below level is open.
        if (lessonIndex < MainApp.saveData.level) {
            return true;
        }
        return false;
    }

    private String describeScore(int lessonIndex) {
        // levelStars needs an entry for every lesson. A positive value is shown as seconds; zero or
        // less is shown as not passed.
        if (MainApp.saveData.levelStars[lessonIndex] > 0) {
            return "(" + MainApp.saveData.levelStars[lessonIndex] + "秒)";
        }
        return "(未通过)";
    }
}
