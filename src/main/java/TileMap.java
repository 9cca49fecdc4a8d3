/*
 * Loads one level's grid from an XOR-encoded /<id>.map resource and draws the visible part over a
 * scrolling background. tiles is indexed [column][row], and each byte is a tile id that
 * Assets.loadImage turns into an image; unknown ids such as 0 draw nothing. draw takes a
 * horizontal pixel scroll and shows 14 columns by 13 rows from it. getRegion returns a copy of the
 * cells under a pixel rectangle and reports cells off the map as 0.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TileMap {
    public int levelId;
    public byte[][] tiles;
    public String name;
    public int columns, rows;
    public int startLimit;
    public int widthPx, heightPx;
    public int bananasNeeded, timeLimit;
    private Assets assets = MainApp.assets; // 获取全局资源管理器

    private TileMap() {

    }

    /**
     * File layout: XOR-encoded 4-byte ints for columns, rows and startLimit. Then come rows lines
     * of columns bytes each, followed by timeLimit before bananasNeeded, and a name byte length
     * with UTF-16 name bytes. The first name character is dropped.
     */
    public static TileMap load(int levelId) throws IOException {
        var tilemap = new TileMap();
        tilemap.levelId = levelId;
        // The path is '/' + id + '.map', so level 3 reads /3.map; a missing file gives a null
        // stream and the reads below fail.
        var dis = new DataInputStream(Assets.openResource(Assets.pathSeparator + levelId + Assets.mapExtension));
        byte[] readBuffer = new byte[4];
        dis.read(readBuffer);
        // Each 4-byte field is XOR-decoded in place before conversion, and pixel sizes follow at
        // 10 px per cell.
        tilemap.columns = ByteTextUtil.bytesToInt(MainApp.assets.decode(readBuffer));
        tilemap.widthPx = tilemap.columns * Assets.tileSize;
        dis.read(readBuffer);
        tilemap.rows = ByteTextUtil.bytesToInt(MainApp.assets.decode(readBuffer));
        tilemap.heightPx = tilemap.rows * Assets.tileSize;
        dis.read(readBuffer);
        tilemap.startLimit = ByteTextUtil.bytesToInt(MainApp.assets.decode(readBuffer));
        // Column-major, so tiles[x][y] matches screen x and y.
        tilemap.tiles = new byte[tilemap.columns][tilemap.rows];
        var rowBuffer = new byte[tilemap.columns];
        int row = 0;
        while (row < tilemap.rows) {
            // Each file line holds one row with one byte per column, and its bytes are scattered
            // into the column arrays.
            dis.read(rowBuffer);
            MainApp.assets.decode(rowBuffer);
            for (int column = 0; column < tilemap.columns; column++) {
                tilemap.tiles[column][row] = rowBuffer[column];
            }
            row++;
        }
        rowBuffer = null;
        dis.read(readBuffer);
        tilemap.timeLimit = ByteTextUtil.bytesToInt(MainApp.assets.decode(readBuffer));
        dis.read(readBuffer);
        tilemap.bananasNeeded = ByteTextUtil.bytesToInt(MainApp.assets.decode(readBuffer));
        dis.read(readBuffer);
        // A byte length comes first, followed by that many encoded UTF-16 bytes.
        var data = new byte[ByteTextUtil.bytesToInt(MainApp.assets.decode(readBuffer))];
        dis.read(data);
        tilemap.name = ByteTextUtil.decodeUtf16Bytes(MainApp.assets.decode(data));
        tilemap.name = tilemap.name.substring(1);
        dis.close();
        return tilemap;
    }

    /**
     * Fills the screen with the current colour, draws the background, then draws the tiles shifted
     * left by scrollX. The caller's translation is restored on exit, but the clip is left as set
     * here.
     */
    public void draw(Graphics g, int scrollX) {
        g.setClip(0, 0, Assets.screenSize[0], Assets.screenSize[1]);
        g.fillRect(0, 0, Assets.screenSize[0], Assets.screenSize[1]);
        // The background repeats every 232 px. With scrollX 150 the first copy sits at -150, and
        // since 232 - 150 = 82 is inside the 128 px screen a second copy starts at 82.
        int bgOffset = scrollX % Assets.screenWidthAlt[0];
        g.drawImage(assets.loadImage(Assets.imageBg), -bgOffset, 0, 4 | 16);
        int nextBgX = Assets.screenWidthAlt[0] - bgOffset;
        if (nextBgX < Assets.screenSize[0]) {
            g.drawImage(assets.loadImage(Assets.imageBg), nextBgX, 0, 4 | 16);
        }
        // Whole cells scroll by index and the remainder by translation, so scrollX 37 gives tileX
        // 3 and a 7 px shift left.
        g.translate(-(scrollX % Assets.tileSize), 0);
        int tileX = scrollX / Assets.tileSize;
        // One extra column covers the cell cut off by the shift, and the loop stops at the map's
        // right edge. Only rows 0 to 12 are read, so maps need at least 13 rows.
        for (int x = 0; x < Assets.viewRows + 1 && tileX + x < tiles.length; x++) {
            for (int y = 0; y < Assets.viewRows; y++) {
                switch (tiles[tileX + x][y]) {
                    case Assets.tileBanana:
                        // Clips to this cell; frame % 1 is always 0, so the image is drawn at the
                        // cell's top.
                        g.setClip(x * Assets.tileSize, y * Assets.tileSize, Assets.tileSize, Assets.tileSize);
                        g.drawImage(assets.loadImage(tiles[tileX + x][y]), x * Assets.tileSize,
                                y * Assets.tileSize - (MainApp.gameLoop.frame % 1) * Assets.tileSize, 4 | 16);
                        // Resets the clip to the screen plus one cell on each side, in translated
                        // coordinates.
                        g.setClip(-Assets.tileSize, -Assets.tileSize, Assets.screenSize[0] + (Assets.tileSize * 2),
                                Assets.screenSize[1] + (Assets.tileSize * 2));
                        break;
                    case Assets.tilePeach:
                        g.setClip(x * Assets.tileSize, y * Assets.tileSize, Assets.tileSize, Assets.tileSize);
                        g.drawImage(assets.loadImage(tiles[tileX + x][y]), x * Assets.tileSize,
                                y * Assets.tileSize - (MainApp.gameLoop.frame % 1) * Assets.tileSize, 4 | 16);
                        g.setClip(-Assets.tileSize, -Assets.tileSize, Assets.screenSize[0] + (Assets.tileSize * 2),
                                Assets.screenSize[1] + (Assets.tileSize * 2));
                        break;
                    default:
                        Image image = assets.loadImage(tiles[tileX + x][y]);
                        if (image != null) {
                            g.drawImage(image, x * Assets.tileSize, y * Assets.tileSize, 4 | 16);
                        }
                        break;
                }
            }
        }
        // Undoes the earlier translate.
        g.translate(scrollX % Assets.tileSize, 0);
    }

    /**
     * Converts a pixel rectangle to the cells it touches and rounds the end up: startX 15 with
     * width 10 gives columns 1 and 2, since the exclusive end is (15 + 10 + 9) / 10 = 3. The
     * result is a new array, and cells outside the map are set to 0.
     */
    public byte[][] getRegion(int startX, int startY, int width, int height) {
        int startCol = startX / Assets.tileSize;
        int startRow = startY / Assets.tileSize;
        int endCol = (startX + width + Assets.tileSize - 1) / Assets.tileSize;
        int endRow = (startY + height + Assets.tileSize - 1) / Assets.tileSize;
        byte[][] region = new byte[endCol - startCol][endRow - startRow];
        for (int col = 0; col < endCol - startCol; col++) {
            for (int row = 0; row < endRow - startRow; row++) {
                if (0 <= startCol + col && startCol + col < columns && 0 <= startRow + row && startRow + row < rows) {
                    region[col][row] = tiles[startCol + col][startRow + row];
                } else {
                    region[col][row] = 0;
                }
            }
        }
        return region;
    }

    private void log(String message) {

    }
}
