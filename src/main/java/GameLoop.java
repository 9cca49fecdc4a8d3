/*
 * Runs one background thread that, every delay milliseconds (1000 by default), advances a frame
 * counter, runs the current task and asks the current canvas to repaint. Callers swap the task,
 * canvas and delay while it runs.
 */
import javax.microedition.lcdui.Canvas;

public class GameLoop extends Thread {
    public int frame = 0;
    private long delay = 1000L;
    private Canvas canvas = null;
    private Runnable task = null;
    private boolean running = true;

    public GameLoop() {
        start();
    }

    public void run() {
        try {
            while (running) {
                frame++;
                // Wraps to 0 so the counter stays far below the int limit.
                if (frame >= 100000000) {
                    frame = 0;
                }
                if (task != null) {
                    task.run();
                }
                if (canvas != null) {
                    canvas.repaint();
                }
                // stopLoop takes effect only after this sleep ends and the loop test runs again.
                sleep(delay);
            }
        } catch (InterruptedException e) {
            System.out.println("thread error:" + e.toString());
        }

    }

    public void resetFrame() {
        frame = 0;
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }

    public void setCanvas(Canvas canvas) {
        this.canvas = canvas;
    }

    public void setTask(Runnable task) {
        this.task = task;
    }

    // 定时器结束
    public void stopLoop() {
        running = false;
    }
}
