/*
 * Starts the game in the emulator on a 240x320 screen and checks that startApp made the canvas
 * current, loaded map 0 with its banner, and started music track 0.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Player;

import org.junit.Test;

public class GameTest {

    @Test
    public void startShowsMapZeroWithBannerAndPlaysTrackZero() throws Exception {
        Display display = MIDletStart.start();

        assertSame(Game.canvas, display.getCurrent());
        assertEquals(240, Game.canvas.getWidth());
        assertEquals(320, Game.canvas.getHeight());
        assertEquals(0, Game.currentMap);
        assertEquals(14, Game.map.layers[0].getColumns());
        assertTrue(Game.canvas.showMessage);
        // Reads the private player by reflection.
        assertEquals(Player.STARTED, MIDletStart.track(0).getState());
    }
}
