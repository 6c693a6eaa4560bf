/*
 * Tests GameMap against a game started once in the emulator. One test loads every map index and
 * checks layer sizes, corner cells, the banner, keepPosition and group. Others cover centering
 * with edge clamping, cell coordinates, scrolling of layers and sprites together, and saving and
 * reloading the scroll offset.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Layer;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

import org.junit.BeforeClass;
import org.junit.Test;

public class GameMapTest {

    /* Columns, rows and number of layers that loadMap builds for each map index. */
    private static final int[][] SIZES = {
            {14, 32, 3}, {14, 14, 3}, {28, 32, 3}, {26, 15, 3}, {28, 32, 3}, {14, 28, 3}, {28, 26, 2}, {22, 28, 3},
            {24, 15, 3}, {22, 24, 2}, {35, 50, 3}, {20, 14, 3}, {42, 42, 2}, {16, 20, 3}, {28, 32, 3}, {15, 15, 3},
            {42, 32, 2}, {20, 15, 2}, {28, 32, 3}, {14, 28, 3}, {10, 20, 2}, {18, 24, 2}, {28, 32, 3}};

    /* Group that each index sets; -1 where loadMap leaves group unchanged. */
    private static final int[] GROUPS = {0, 0, 0, 0, -1, -1, -1, -1, -1, -1, 1, 1, 1, 1, 1, 1, 1, 1, -1, 2, 2, 2, 2};

    @BeforeClass
    public static void startGame() throws InterruptedException {
        MIDletStart.start();
    }

    @Test
    public void loadMapBuildsEveryMapFromItsFilesAndSetsTheGameState() {
        GameMap map = Game.map;
        for (int i = 0; i < SIZES.length; i++) {
            // group is reset before each load so indices that leave it unchanged read as -1.
            map.group = -1;
            // Even indices ask for the banner and odd ones for keepPosition, so both flags are
            // checked with both values.
            map.loadMap(i, i % 2 == 0, i % 2 == 1);

            int cols = SIZES[i][0], rows = SIZES[i][1];
            for (int layer = 0; layer < 3; layer++) {
                TiledLayer tiled = map.layers[layer];
                // Only a two-layer map expects layers[2] to be null; for three-layer maps the
                // count is 3 and never matches.
                if (layer == SIZES[i][2]) {
                    assertNull("map " + i, tiled);
                    continue;
                }
                assertEquals("map " + i, cols, tiled.getColumns());
                assertEquals("map " + i, rows, tiled.getRows());
                // The bottom-right cell is tile 1 in the base layer and empty in the others.
                assertEquals("map " + i, layer == 0 ? 1 : 0, tiled.getCell(cols - 1, rows - 1));
            }
            assertEquals(1, map.layers[0].getCell(0, 0));
            assertEquals(i, Game.currentMap);
            assertEquals(i % 2 == 0, Game.canvas.showMessage);
            assertEquals(i % 2 == 1, Game.keepPosition);
            assertEquals("map " + i, GROUPS[i], map.group);
        }

        // Index 23 is past the last map: layers become null but currentMap is still set.
        map.loadMap(23, false, false);
        assertNull(map.layers);
        assertEquals(23, Game.currentMap);
    }

    @Test
    public void centerOnClampsAtTheEdgesOfTheScreen() {
        Game.map.loadMap(0, false, false);

        // Centering on the last cell clamps to the far edge, for x 240 - 14 * 24 = -96; centering
        // on the origin clamps to 0, 0.
        Game.map.centerOn(13, 31);
        assertAt(Game.map.layers, -96, -450);

        Game.map.centerOn(0, 0);
        assertAt(Game.map.layers, 0, 0);
    }

    @Test
    public void cellXAndCellYFollowLayerZero() {
        Game.map.loadMap(0, false, false);
        Game.map.centerOn(13, 31);

        // Cell positions follow layer 0 at 24 px per cell: column 5 is -96 + 120 = 24.
        assertEquals(-96 + 5 * 24, Game.map.cellX(5));
        assertEquals(-450 + 6 * 24, Game.map.cellY(6));
    }

    @Test
    public void scrollMovesPassedLayersMapLayersAndSpritesAlsoOnATwoLayerMap() {
        GameMap other = new GameMap();
        other.loadMap(1, false, false);
        Game.map.loadMap(6, false, false);
        Sprite sprite = new Sprite(Image.createImage(24, 24));
        // The null slot checks that empty sprite slots are passed over.
        Game.map.sprites = new Sprite[]{sprite, null};
        // Map 6 has only two layers, so scrolling must cope with a two-layer map while moving the
        // passed layers as well.
        Layer[] moved = {other.layers[0], other.layers[1], other.layers[2], Game.map.layers[0], Game.map.layers[1], sprite};

        // Each call moves every layer and sprite 6 px, and the four directions bring them back to
        // 0, 0.
        GameMap.scrollUp(other.layers);
        assertAt(moved, 0, -6);
        GameMap.scrollLeft(other.layers);
        assertAt(moved, -6, -6);
        GameMap.scrollDown(other.layers);
        assertAt(moved, -6, 0);
        GameMap.scrollRight(other.layers);
        assertAt(moved, 0, 0);
        // The sprite is cleared so later tests on the shared map do not move it.
        Game.map.sprites = null;
    }

    @Test
    public void reloadRestoresTheSavedOffset() {
        // Map 0 has three layers and map 12 two, so reload is checked for both.
        for (int mapIndex : new int[]{0, 12}) {
            Game.map.loadMap(mapIndex, false, false);
            Game.map.centerOn(10, 10);
            int x = Game.map.layers[0].getX(), y = Game.map.layers[0].getY();

            // Unloading drops the layers; reload must rebuild the same map at the saved offset.
            Game.map.saveAndUnload();
            assertNull(Game.map.layers);
            Game.map.reload();

            assertAt(Game.map.layers, x, y);
        }
    }

    /**
     * Null entries are skipped, so a missing third layer passes.
     */
    private static void assertAt(Layer[] layers, int x, int y) {
        for (int i = 0; i < layers.length; i++) {
            if (layers[i] == null) continue;
            assertEquals("layer " + i + " x", x, layers[i].getX());
            assertEquals("layer " + i + " y", y, layers[i].getY());
        }
    }
}
