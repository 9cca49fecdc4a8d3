/*
 * Holds the game's layout constants and tile and image ids, and loads images from the jar on
 * demand. loadImage maps an id to a resource path, reads the whole resource, passes it through
 * decode, which XORs every byte with a one-byte key, and builds an Image. That Image stays in a
 * static cache shared by every instance until clearImage drops it. Tile ids double as image ids,
 * so a map byte can go straight to loadImage, and any id without a case, such as 0, yields null.
 * Resources are found through openResource, which needs MainApp.instance to be set.
 */
import com.nokia.mid.sound.Sound;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;

public class Assets {
    /**
     * Screen width and height in pixels; the centring offsets below and TileMap's drawing take
     * their bounds from it.
     */
    public static final int[] screenSize = {128, 128};
    public static final int maxLives = 100;
    public static final int stateIdle = 0;
    /**
     * Number of tile rows TileMap draws, and one less than the columns it draws; 13 cells of 10 px
     * cover the 128 px screen.
     */
    public static final int viewRows = 13;
    /**
     * Pixel edge of one map cell; TileMap multiplies columns and rows by it and divides scroll and
     * region coordinates by it.
     */
    public static final int tileSize = 10;
    public static final int bgColor = 10263295;
    public static final int[] spriteFrames = {3, 5};
    public static final int stateWalk = 2;
    public static final int[] hudPos = {34, 60};
    public static final int[] hudPosAlt = {22, 62};
    public static final int[] buttonPos = {98, 62};
    public static final int anchorFlags = 16;
    /**
     * Same value as imageTitle.
     */
    public static final int titleImageId = 59;
    public static final int dirRight = 2;
    public static final int dirLeft = 1;
    public static final int dirUp = 1;
    public static final int dirDown = 0;
    public static final int spawnCount = 9;
    public static final int stateJump = 2;
    public static final int maxStep = 10;
    public static final int[] rangeSize = {10, 68};
    public static final int[] viewSize = {32, 42};
    public static final int[] cellSize = {10, 10};

 
    public static final int[] iconSize = {29, 18};


    public static final int[] panelSize = {32, 30};

    public static final int[] boxSize = {32, 20};
    public static final int borderWidth = 6;
    public static final String pathSeparator = "/";
    public static final String mapExtension = ".map";
    public static final int tileSizeHalf = 10;
    public static final int rowSpacing = 13;
    public static final int columnCount = 13;
    /**
     * Element 0 is the period in pixels at which TileMap repeats the background image
     * horizontally.
     */
    public static final int[] screenWidthAlt = {232, 128};
    public static final int scrollStep = 5;
    public static final int timeLimit = 1000;
    public static final int sceneTimeout = 2000;
    public static final int stageTimeout = 3000;
    public static final int startLevel = 1;
    public static final int endLevel = 1;
    public static final int[] buttonSize = {100, 90};
    /**
     * For a 100 by 90 box this gives (128 - 100) / 2 = 14 and (128 - 90) / 2 = 19.
     */
    public static final int[] buttonOffset = { // 居中运算
            (screenSize[0] - buttonSize[0]) / 2,
            (screenSize[1] - buttonSize[1]) / 2
    };
    public static final int[] iconSizeSmall = {90, 80};
    /**
     * For a 90 by 80 box this gives 19 and 24.
     */
    public static final int[] iconOffset = { // 居中运算
            (screenSize[0] - iconSizeSmall[0]) / 2,
            (screenSize[1] - iconSizeSmall[1]) / 2
    };
    public static final int ballRadius = 8;
    public static final int idleFrames = 0;
    public static final int highlightColor = 16711680;
    public static final int flagCount = 4;
    public static final int[] marginSmall = {3, 3};

    public static final int[] marginLarge = {5, 12};
    public static final int[] gaugeWidth = {40, 5};
    public static final int[] gaugeWidthSmall = {80, 5};

    public static final int[] gaugeOffset = {105, 5};
    public static final Font font = Font.getFont(0, 0, 8); // 字体设定
    public static final int fontHeight = 14; // 字体高度

    /**
     * Returns the cached image for an id and loads it on first use; ids outside the switch return
     * null before the cache is touched. On a read failure, such as a missing resource making the
     * stream null, it shows an error form with no next screen, so its OK quits, and it returns the
     * still-null cache entry.
     */
    public Image loadImage(int index) {
        String fileName;
        switch (index) {
            case tileStone:
                fileName = "/stone.png";
                break;
            case tileGoal:
                fileName = "/goal.png";
                break;
            case tileBanana:
                fileName = "/banana.png";
                break;
            case tileFloor1:
                fileName = "/floor1.png";
                break;
            case tileFloor2:
                fileName = "/floor2.png";
                break;
            case tileGround1:
                fileName = "/ground1.png";
                break;
            case tileGround2:
                fileName = "/ground2.png";
                break;
            case tileGround3:
                fileName = "/ground3.png";
                break;
            case tileGround4:
                fileName = "/ground4.png";
                break;
            case tileClock1:
                fileName = "/clock1.png";
                break;
            case tileClock2:
                fileName = "/clock2.png";
                break;
            case tileClock3:
                fileName = "/clock3.png";
                break;
            case tilePeach:
                fileName = "/tao.png";
                break;
            case imageBg:
                fileName = "/bg.png";
                break;
            case imageTitle:
                fileName = "/title.png";
                break;
            case imageLogo:
                fileName = "/logo.png";
                break;
            case imageSmoke:
                fileName = "/smoke.png";
                break;
            case imageStar:
                fileName = "/star.png";
                break;
            case imageExit:
                fileName = "/exit.png";
                break;
            case imageHelp:
                fileName = "/help.png";
                break;
            case imageMotion:
                fileName = "/gouku_motion.png";
                break;
            case imageSet:
                fileName = "/set.png";
                break;
            case imageStart:
                fileName = "/start.png";
                break;
            case imageMon:
                fileName = "/mon.png";
                break;
            // Covers empty cells (0) and any id with no image, and callers use the null to skip
            // drawing.
            default:
                return null;
        }

        try {

            if (imageCache[index] == null) {

                InputStream is = openResource(fileName);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                int len;
                // The stream is copied in 500-byte chunks because its total length is not known in
                // advance.
                byte[] btemp = new byte[500];
                while ((len = is.read(btemp)) != -1) {
                    baos.write(btemp, 0, len);
                }
                // decode works in place, so data is the very array produced by toByteArray, now
                // decoded.
                byte[] data = decode(baos.toByteArray());
                is.close();
                is = null;
                baos.close();
                baos = null;
                btemp = null;

                // The image is stored under its id, so later calls return it without reading the
                // jar again.
                imageCache[index] = Image.createImage(data, 0, data.length);
                data = null;


            }
        } catch (Exception e) {
            MainApp.instance.showError("错误", "缺少图片,程序包可能被非法修改,请重新下载.", null);
        }
        return imageCache[index];
    }

    /**
     * Drops a cached image so its memory can be reclaimed, and the next loadImage for that id
     * reads and decodes the resource again. Ids at or past the cache size are ignored.
     */
    public void clearImage(int index) {
        if (index < imageCache.length) {
            imageCache[index] = null;
        }

    }

    /**
     * Always returns null, so no sound is loaded.
     */
    public Sound loadSound(int index) {
        return null;
    }

    /**
     * Plays a tone at volume 100 through MIDP media; a MediaException is swallowed, so on failure
     * nothing is heard and no error shows.
     */
    public void playTone(int note, int duration) {
        try {
            Manager.playTone(note, duration, 100);
        } catch (MediaException e) {
        }
    }

    /**
     * Looks the path up as a jar resource through MainApp's class, so MainApp.instance must be
     * set. A leading slash makes the path absolute from the jar root, and a missing resource gives
     * null.
     */
    public static InputStream openResource(String path) {
        return MainApp.instance.getClass().getResourceAsStream(path);
    }

    /**
     * XORs every byte with one fixed key and returns the same changed array; XOR undoes itself, so
     * running it twice gives back the input. Image bytes, the level list and map files all pass
     * through it.
     */
    public byte[] decode(byte[] data) {
        if (data == null) {
            return null;
        }
        byte key = (byte) 0xa3;
        for (int i = 0; i < data.length; i++) {

            data[i] ^= key;

        }
        return data;
    }

    public static final int modeNone = 0;
    /**
     * Tile ids as stored in map bytes; each one also selects its image in loadImage.
     */
    public static final byte tileStone = (byte) 1;
    public static final byte tilePeach = (byte) 2;
    public static final byte tileGoal = (byte) 3;
    public static final byte tileBanana = (byte) 10;
    public static final byte tileFloor1 = (byte) 11;
    public static final byte tileFloor2 = (byte) 12;
    public static final byte tileClock1 = (byte) 20;
    public static final byte tileClock2 = (byte) 30;
    public static final byte tileClock3 = (byte) 40;
    public static final byte tileGround1 = (byte) 21;
    public static final byte tileGround2 = (byte) 22;
    public static final byte tileGround3 = (byte) 31;
    public static final byte tileGround4 = (byte) 32;
    /**
     * Ids from 51 up are images used outside the map grid.
     */
    public static final byte imageBg = (byte) 51;
    public static final byte imageExit = (byte) 52;
    public static final byte imageMotion = (byte) 53;

    public static final byte imageHelp = (byte) 54;
    public static final byte imageSet = (byte) 55;
    public static final byte imageSmoke = (byte) 56;
    public static final byte imageStar = (byte) 57;
    public static final byte imageStart = (byte) 58;
    public static final byte imageTitle = (byte) 59;
    public static final byte imageLogo = (byte) 60;
    public static final byte imageMon = (byte) 61;

    /**
     * Indexed by id, so its 62 slots cover the highest id, imageMon at 61; being static, it is one
     * cache for every Assets instance.
     */
    private static Image[] imageCache = new Image[62]; // 图像缓存
    public static final int modeDefault = modeNone;

}
