import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class TileMapTest {
    @Test
    void getRegionGivesZeroOutsideTheMap() throws Exception {
        Phone.start();
        TileMap map = TileMap.load(1);
        // Columns -2..0, rows 10..12: only column 0 is inside, with floor in rows 11 and 12.
        byte[][] region = map.getRegion(-20, 100, 21, 21);
        assertArrayEquals(new byte[3], region[0]);
        assertArrayEquals(new byte[3], region[1]);
        assertArrayEquals(new byte[] {0, map.tiles[0][11], map.tiles[0][12]}, region[2]);
        assertNotEquals(0, map.tiles[0][11]);
        // Row 13 lies below the map.
        region = map.getRegion(map.widthPx - 10, 120, 10, 11);
        assertArrayEquals(new byte[] {map.tiles[map.columns - 1][12], 0}, region[0]);
        assertEquals(1, region.length);
    }
}
