/*
 * Runs the title screen: a fade-in, a marker image dropping into place with shrinking bounces, the
 * four menu images sliding in one by one, then a cursor the player moves before a fade-out hands
 * the choice to MainApp. keyPressed only stores the latest key. Each run() tick advances the state
 * (-1, 0, 1, 2, 100) and its counters, and paint draws from the same state, offsets and timer. A
 * key during the drop or slide-in jumps ahead to the full menu, and resetState puts the fields
 * back to the start of this sequence.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MenuCanvas extends FullCanvas implements Runnable {


    private MainApp app;
    private Assets context;

    private Image marker;
    /**
     * Last key from keyPressed; -255 means none, and run() clears it at the end of every tick.
     */
    private int keyCode = -255;
    /**
     * Drop animation: offsetY = rest y + velocity * step + step * step, a parabola that comes back
     * to rest y when step equals -velocity.
     */
    private int step;
    private int velocity;
    private int offsetY;
    /**
     * X positions of the four menu images while they slide in; the first and third start off the
     * left edge at -59, the second and fourth at the right screen edge.
     */
    private int itemX0;
    private int itemX1;
    private int itemX2;
    private int itemX3;
    /**
     * Pixels each menu image moves per tick during the slide-in.
     */
    private int scrollSpeed = 50;
    private int selectedIndex;
    /**
     * -1 fade-in, 0 drop, 1 slide-in, 2 menu input, 100 fade-out; timer counts 0 to 10 within a
     * fade.
     */
    private int state;
    private int timer;
    private int barY;
    private int barHeight;

    public MenuCanvas() {
        this.app = MainApp.instance;
        this.context = MainApp.assets;
        // The marker is loaded once here; the other images are fetched through context.loadImage
        // in every paint.
        this.marker = context.loadImage(Assets.imageTitle);
        resetState();
    }

    public void resetState() {
        velocity = -2 * 10;
        step = 10;
        // Starts 100 px above rest: -20 * 10 + (2 * 10 * 10) / 2 = -200 + 100 = -100.
        offsetY = Assets.spriteFrames[1] + (velocity * step) + ((2 * step * step) / 2);
        state = -1;
        itemX0 = -59;
        itemX1 = Assets.screenSize[0];
        itemX2 = -59;
        itemX3 = Assets.screenSize[0];
        selectedIndex = 0;
        timer = 0;
    }

    protected void paint(Graphics graphics) {
        // The background is redrawn in full each frame, so every state draws over a fresh screen.
        graphics.drawImage(context.loadImage(Assets.imageBg), 0, 0, Graphics.LEFT | Graphics.TOP);
        switch (state) {
            case -1:
                graphics.setColor(0);
                for (int i = 0; i < 13; i++) {
                    barY = (Assets.screenSize[1] / 13 + 1) * i;
                    barHeight = Assets.screenSize[1] / 13 - Assets.screenSize[1] / 13 * timer / 10;
                    graphics.fillRect(0, barY, Assets.screenSize[0], barHeight);
                }
                // fall through: the marker is drawn over the shrinking bars
            case 0:
                // During the fade-in the marker stays at its start height, 100 px above rest,
                // because offsetY only changes in state 0.
                graphics.drawImage(marker, Assets.spriteFrames[0], offsetY, Graphics.LEFT | Graphics.TOP);
                break;
            case 1:
                // Slide-in: the marker is at rest and each image is drawn at its current x, one
                // row every 16 px below hudPos[1].
                graphics.drawImage(marker, Assets.spriteFrames[0], Assets.spriteFrames[1], Graphics.LEFT | Graphics.TOP);
                graphics.drawImage(context.loadImage(Assets.imageStart), itemX0, Assets.hudPos[1], Graphics.LEFT | Graphics.TOP);
                graphics.drawImage(context.loadImage(Assets.imageSet), itemX1, Assets.hudPos[1] + 16, Graphics.LEFT | Graphics.TOP);
                graphics.drawImage(context.loadImage(Assets.imageHelp), itemX2, Assets.hudPos[1] + (16 * 2), Graphics.LEFT | Graphics.TOP);
                graphics.drawImage(context.loadImage(Assets.imageExit), itemX3, Assets.hudPos[1] + (16 * 3), Graphics.LEFT | Graphics.TOP);
                break;
            case 2:
                graphics.drawImage(marker, Assets.spriteFrames[0], Assets.spriteFrames[1], Graphics.LEFT | Graphics.TOP);
                graphics.drawImage(context.loadImage(Assets.imageStart), Assets.hudPos[0], Assets.hudPos[1], Graphics.LEFT | Graphics.TOP);
                graphics.drawImage(context.loadImage(Assets.imageSet), Assets.hudPos[0], Assets.hudPos[1] + 16, Graphics.LEFT | Graphics.TOP);
                graphics.drawImage(context.loadImage(Assets.imageHelp), Assets.hudPos[0], Assets.hudPos[1] + (16 * 2), Graphics.LEFT | Graphics.TOP);
                graphics.drawImage(context.loadImage(Assets.imageExit), Assets.hudPos[0], Assets.hudPos[1] + (16 * 3), Graphics.LEFT | Graphics.TOP);
                // The cursors are the top-left 10x10 of the peach image, drawn on both sides of the
                // selected row, which is 16 px per index.
                graphics.translate(Assets.hudPosAlt[0], Assets.hudPosAlt[1] + selectedIndex * 16);
                graphics.setClip(0, 0, 10, 10);
                graphics.drawImage(context.loadImage(Assets.tilePeach), 0, 0, Graphics.LEFT | Graphics.TOP);
                // This shift is horizontal only, so the second cursor stays on the same row, at x
                // buttonPos[0].
                graphics.translate(Assets.buttonPos[0] - Assets.hudPosAlt[0], 0);
                graphics.setClip(0, 0, 10, 10);
                graphics.drawImage(context.loadImage(Assets.tilePeach), 0, 0, Graphics.LEFT | Graphics.TOP);
                // Undoing the two shifts returns x to 0, and returns y to 0 only when buttonPos[1]
                // equals hudPosAlt[1]; the clip set next is in the resulting coordinates.
                graphics.translate(-Assets.buttonPos[0], -(Assets.buttonPos[1] + selectedIndex * 16));
                graphics.setClip(0, 0, Assets.screenSize[0], Assets.screenSize[1]);
                break;
            case 100:
                // Fade-out: the full menu and cursor stay visible while 13 bars grow from 0 to
                // screen height / 13 as timer goes 0 to 10.
                graphics.drawImage(marker, Assets.spriteFrames[0], Assets.spriteFrames[1], Graphics.LEFT | Graphics.TOP);
                graphics.drawImage(context.loadImage(Assets.imageStart), Assets.hudPos[0], Assets.hudPos[1], Graphics.LEFT | Graphics.TOP);
                graphics.drawImage(context.loadImage(Assets.imageSet), Assets.hudPos[0], Assets.hudPos[1] + 16, Graphics.LEFT | Graphics.TOP);
                graphics.drawImage(context.loadImage(Assets.imageHelp), Assets.hudPos[0], Assets.hudPos[1] + (16 * 2), Graphics.LEFT | Graphics.TOP);
                graphics.drawImage(context.loadImage(Assets.imageExit), Assets.hudPos[0], Assets.hudPos[1] + (16 * 3), Graphics.LEFT | Graphics.TOP);
                graphics.translate(Assets.hudPosAlt[0], Assets.hudPosAlt[1] + selectedIndex * 16);
                graphics.setClip(0, 0, 10, 10);
                graphics.drawImage(context.loadImage(Assets.tilePeach), 0, 0, Graphics.LEFT | Graphics.TOP);
                graphics.translate(Assets.buttonPos[0] - Assets.hudPosAlt[0], 0);
                graphics.setClip(0, 0, 10, 10);
                graphics.drawImage(context.loadImage(Assets.tilePeach), 0, 0, Graphics.LEFT | Graphics.TOP);
                graphics.translate(-Assets.buttonPos[0], -(Assets.buttonPos[1] + selectedIndex * 16));
                graphics.setClip(0, 0, Assets.screenSize[0], Assets.screenSize[1]);
                graphics.setColor(0);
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
                    state = 0;
                    timer = 0;
                }
                break;
            case 0: //slide the marker down
                // A key skips ahead to the menu, but the rest of this tick still runs, so if the
                // bounce ends on that same tick the state becomes 1 and the slide-in plays.
                if (keyCode != -255) state = 2;
                ++step;
                offsetY = Assets.spriteFrames[1] + (velocity * step) + ((2 * step * step) / 2);
                // Each time the marker reaches rest it is clamped there, velocity is halved with
                // integer division and the next bounce starts. Velocity goes -20, -10, -5, -2, -1,
                // 0 (peak height v * v / 4), so the marker falls 100 px and then bounces 25, 6, 1
                // and 0 px high before the slide-in begins.
                if (offsetY >= Assets.spriteFrames[1]) {
                    offsetY = Assets.spriteFrames[1];
                    velocity = velocity / 2;
                    step = 0;
                    if (velocity == 0) {
                        state = 1;
                    }
                }
                break;
            case 1:
                // A key sets state 2; the breaks below leave it at 2, so the next frame shows the
                // full menu.
                if (keyCode != -255) state = 2;
                // Only one image moves per tick: each branch breaks until its image reaches
                // hudPos[0], and the clamp stops a 50 px step from overshooting. With hudPos[0] =
                // 60 the first image goes -59, -9, 41, then 91 clamped to 60.
                if (itemX0 < Assets.hudPos[0]) {
                    itemX0 += scrollSpeed;
                    if (itemX0 > Assets.hudPos[0]) itemX0 = Assets.hudPos[0];
                    break;
                }
                if (itemX1 > Assets.hudPos[0]) {
                    itemX1 -= scrollSpeed;
                    if (itemX1 < Assets.hudPos[0]) itemX1 = Assets.hudPos[0];
                    break;
                }
                if (itemX2 < Assets.hudPos[0]) {
                    itemX2 += scrollSpeed;
                    if (itemX2 > Assets.hudPos[0]) itemX2 = Assets.hudPos[0];
                    break;
                }
                if (itemX3 > Assets.hudPos[0]) {
                    itemX3 -= scrollSpeed;
                    if (itemX3 < Assets.hudPos[0]) itemX3 = Assets.hudPos[0];
                    break;
                }
                state = 2;
                break;
            case 2:
                if (keyCode != -255) {
                    switch (getGameAction(keyCode)) {
                        case Canvas.UP:
                            if (selectedIndex > 0) --selectedIndex;
                            break;
                        case Canvas.DOWN:
                            // The index stays in 0..3, one per image row, in the same order
                            // dispatchSelection uses.
                            if (selectedIndex < 3) ++selectedIndex;
                            break;
                        case Canvas.FIRE:
                            state = 100;
                            context.playTone(0, 1);
                            break;
                        default:
                            // -6 is checked as a raw key code and acts like FIRE, tone included.
                            if (keyCode == -6) {
                                state = 100;
                                context.playTone(0, 1);
                            }
                            break;
                    }
                    keyCode = -255;
                }
                break;
            case 100:
                if (timer < 10) {
                    ++timer;
                } else {
                    // timer stays at 10, so this call repeats on each later tick while the state
                    // is 100.
                    dispatchSelection();
                }
                break;
        }
        // Clearing after every state means a key that skipped the intro is not also read as a menu
        // choice on the next tick.
        keyCode = -255;
    }

    protected void keyPressed(int i) {
        keyCode = i;
    }

    private void dispatchSelection() {
        // Indices follow the rows from the top: 0 is the imageStart row, 1 imageSet, 2 imageHelp
        // and 3 imageExit.
        switch (selectedIndex) {
            case 0:
                app.showLevelSelect();
                break;
            case 1:
                app.showOptions();
                break;
            case 2:
                app.showCredits();
                break;
            case 3:
                app.quit();
                break;
        }
    }
}
