/*
 * Shows a loading screen: "LOADING" scrolls right to left above a centred view, with a two-frame
 * animation and smoke drawn from image strips that are timed by the game loop's frame counter.
 * paint moves the text on each repaint. run checks whether loading has finished each time the text
 * passes the left edge. It then either restarts the text or hands over to app.showCurrent().
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class LoadingCanvas extends FullCanvas implements Runnable {

  private MainApp app;
  private Assets resources;
  private GameLoop frameCounter;
  /**
   * The view's top-left corner, which centres a view of size viewSize on the screen.
   */
  private int originX;
  private int originY;
  private int fontHeight;
  private String text;
  private int scrollX;
  private int textWidth;

  public LoadingCanvas() {
    app = MainApp.instance;
    resources = app.assets;
    frameCounter = app.gameLoop;
    originX = (resources.screenSize[0] - resources.viewSize[0]) / 2;
    originY = (resources.screenSize[1] - resources.viewSize[1]) / 2;
    fontHeight = Font.getDefaultFont().getHeight();
    text = "LOADING";
    scrollX = resources.screenSize[0];
    textWidth = Font.getDefaultFont().stringWidth(text);
  }

  public void run() {
    // The check only happens when the text has reached the left edge, so the screen can close only
    // at that point in the scroll.
    if (scrollX <= 0) {
      if (app.loading) {
        scrollX = resources.screenSize[0];
      } else {
        app.showCurrent();
      }
    }
  }

  protected void paint(Graphics g) {
    g.setClip(0, 0, resources.screenSize[0], resources.screenSize[1]);
    g.setColor(0xffffff);
    g.fillRect(0, 0, resources.screenSize[0], resources.screenSize[1]);

    g.setColor(0x0);
    g.drawString(text, scrollX, originY - fontHeight, g.LEFT | g.TOP);
    // The text moves 10 pixels per repaint and wraps back to the right edge once it is fully off
    // the left side.
    scrollX -= 10;
    if (scrollX < -textWidth) {
      scrollX = resources.screenSize[0];
    }

    g.setClip(originX, originY, resources.viewSize[0], resources.viewSize[1]);
    // The strip is shifted up so that row 7 or row 8 lands in the clip. The row alternates every
    // two frames: frames 0-1 give 7 and frames 2-3 give 8.
    g.drawImage(resources.loadImage(Assets.imageMotion),
                originX, originY - (7 + frameCounter.frame / 2 % 2) *
                resources.viewSize[1], g.LEFT | g.TOP);

    // One cell to the left of the view's bottom-left corner. The smoke moves down by one cell
    // height on every other frame.
    g.setClip(originX - resources.cellSize[0],
              originY + resources.viewSize[1] - resources.cellSize[1],
              resources.cellSize[0], resources.cellSize[1]);
    g.drawImage(resources.loadImage(Assets.imageSmoke),
                originX, originY + resources.viewSize[1] +
                frameCounter.frame % 2 * resources.cellSize[1], g.RIGHT | g.BOTTOM);
  }
}
