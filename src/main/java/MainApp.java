/*
 * Entry point that owns the shared GameLoop, Assets and SaveData and switches screens. Each show
 * method builds a canvas, makes it current and hands it to the loop as both repaint target and
 * per-tick task, so only one screen is ticked at a time. The constructor must set instance first,
 * because Assets.openResource and SaveData read it. It must also read the level list before
 * building SaveData, which sizes its star array from levelNames. Errors go to showError, whose OK
 * either returns to a given screen or quits.
 */
import com.nokia.mid.ui.DeviceControl;

import java.io.ByteArrayOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

public class MainApp extends MIDlet implements CommandListener {
    public static final boolean debugMode = false; // debug 开关
    public static MainApp instance;
    public static Assets assets;
    public static SaveData saveData;
    /**
     * Command type 4 is Command.OK; it is the only command added to error forms.
     */
    public Command okCommand = new Command("确定", 4, 1);
    private Displayable pendingScreen;
    public static GameLoop gameLoop;
    public String[] levelNames;
    public boolean loading = false;
    public Canvas currentScreen;
    public boolean started;

    public MainApp() {
        // Set first, because resource loading and SaveData go through this static.
        instance = this;
        assets = new Assets();
        gameLoop = new GameLoop();
        // Ticks every 100 ms from here on, instead of the loop's 1000 ms default.
        gameLoop.setDelay(100L);
        started = false;
        try {
            DeviceControl.setLights(0, 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
        showSplash();
        var inputStream = Assets.openResource("/0.map");
        var baos = new ByteArrayOutputStream();
        try {
            int b;
            while ((b = inputStream.read()) != -1) {
                baos.write(b);
            }
            // /0.map holds the level list as XOR-encoded UTF-16 text. The first character is
            // dropped and the rest is split on '|', one entry per level.
            String strrc = ByteTextUtil.decodeUtf16Bytes(assets.decode(baos.toByteArray()));
            levelNames = ByteTextUtil.splitByDelimiter(strrc.substring(1), "|");

            // Needs levelNames already set; a record store failure lands in the catch below.
            saveData = new SaveData();
        } catch (Exception e) {
            // With a null next screen, OK on this form quits the app.
            showError("错误", "程序包错误,程序包被非法修改或已损坏,请重新下载.", null);
        } finally {
            // Closing a null stream throws, and that is swallowed here because the error form is
            // already showing.
            try {
                baos.close();
                baos = null;
                inputStream.close();
                inputStream = null;
            } catch (Exception e) {
            }
        }


    }

    protected void startApp() {
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean flag) {
        gameLoop.stopLoop();
    }

    /**
     * Stops the loop thread, tells the platform the MIDlet is finished and clears instance.
     */
    public void quit() {
        instance.destroyApp(true);
        instance.notifyDestroyed();
        instance = null;
    }

    /**
     * Remembers next for commandAction, then replaces the display with a form holding the message
     * and an OK command.
     */
    public void showError(String title, String message, Displayable next) {
        pendingScreen = next;
        var form = new Form(title);
        form.append(message);
        form.addCommand(okCommand);
        form.setCommandListener(this);
        Display.getDisplay(this).setCurrent(form);
    }

    /**
     * The error screen's OK returns to the screen it was given, or quits when there is none.
     */
    public void commandAction(Command command, Displayable displayable) {
        if (pendingScreen != null) {
            Display.getDisplay(this).setCurrent(pendingScreen);
        } else {
            quit();
        }
    }

    public void showSplash() {
        currentScreen = new SplashCanvas();
        Display.getDisplay(this).setCurrent(currentScreen);
        gameLoop.setCanvas(currentScreen);
        gameLoop.setTask((SplashCanvas) currentScreen);
        System.gc();
    }

    /**
     * The canvas must be a Runnable for the task cast. serviceRepaints forces its first paint now,
     * and the logo and mon images are then dropped from the cache so their memory can be
     * collected.
     */
    public void showMenu() {
        currentScreen = null;
        currentScreen = new MenuCanvas();
        Display.getDisplay(this).setCurrent(currentScreen);
        gameLoop.setCanvas(currentScreen);
        gameLoop.setTask((Runnable) currentScreen);
        currentScreen.serviceRepaints();
        assets.clearImage(Assets.imageLogo);
        assets.clearImage(Assets.imageMon);
        System.gc();
    }

    public void showOptions() {
        currentScreen = new KeySettingsCanvas();
        Display.getDisplay(this).setCurrent(currentScreen);
        gameLoop.setCanvas(currentScreen);
        gameLoop.setTask((Runnable) currentScreen);
        currentScreen.serviceRepaints();
        System.gc();
    }

    public void showCredits() {
        currentScreen = null;
        currentScreen = new HelpCanvas();
        Display.getDisplay(this).setCurrent(currentScreen);
        gameLoop.setCanvas(currentScreen);
        gameLoop.setTask((Runnable) currentScreen);
        currentScreen.serviceRepaints();
        System.gc();
    }

    /**
     * Frees the menu and title images before building the level list, and resets started since no
     * level is running.
     */
    public void showLevelSelect() {
        assets.clearImage(Assets.imageExit);
        assets.clearImage(Assets.imageStart);
        assets.clearImage(Assets.imageHelp);
        assets.clearImage(Assets.imageSet);
        assets.clearImage(Assets.imageTitle);
        assets.clearImage(Assets.imageLogo);
        currentScreen = null;
        currentScreen = new LessonListCanvas();
        Display.getDisplay(this).setCurrent(currentScreen);
        gameLoop.setCanvas(currentScreen);
        gameLoop.setTask((Runnable) currentScreen);
        currentScreen.serviceRepaints();
        System.gc();
        started = false;
    }

    /**
     * Detaches the loop first so no screen is painted or ticked while the level loads, and shows a
     * wait form meanwhile. loading stays true only while startLevel runs; on failure it is left
     * true, the error form stays up and its OK quits. On success the GameCanvas is kept in
     * currentScreen while a LoadingCanvas is shown and ticked.
     */
    public void loadLevel(int level) {
        gameLoop.setCanvas(null);
        gameLoop.setTask(null);
        currentScreen = null;
        var loadingForm = new Form("等待");
        loadingForm.append("读取中，请稍候……");
        Display.getDisplay(this).setCurrent(loadingForm);
        System.gc();
        loading = true;
        currentScreen = new GameCanvas();
        try {
            ((GameCanvas) currentScreen).startLevel(level);
        } catch (Exception e) {
            // A missing /N.map (null stream) lands here too. The error screen stays up.
            System.out.println(e.toString());
            showError("错误", "读取资源文件出错,程序包可能被非法修改或被损坏,请重新下载", null);
            return;
        }
        loading = false;
        var loadingScreen = new LoadingCanvas();
        Display.getDisplay(this).setCurrent(loadingScreen);
        gameLoop.setCanvas(loadingScreen);
        gameLoop.setTask(loadingScreen);
    }

    /**
     * Shows the kept game screen, or a new GameCanvas if there is none, attaches it to the loop
     * and marks the game as started.
     */
    public void showCurrent() {
        if (currentScreen == null) {
            currentScreen = new GameCanvas();
        }
        Display.getDisplay(this).setCurrent(currentScreen);
        gameLoop.setTask((Runnable) currentScreen);
        gameLoop.setCanvas(currentScreen);
        currentScreen.serviceRepaints();
        System.gc();
        started = true;
    }
}
