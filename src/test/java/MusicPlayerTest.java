/*
 * Checks that playTrack starts track 0 and that stopAll brings it back to PREFETCHED, both from
 * the state startApp left and after a fresh play.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Test;

public class MusicPlayerTest {

    @Test
    public void playTrackStartsTheTrackAndStopAllStopsIt() throws Exception {
        MIDletStart.start();
        Player track = MIDletStart.track(0);

        Game.music.stopAll();
        assertEquals(Player.PREFETCHED, track.getState());

        Game.music.playTrack(0, 1);
        assertEquals(Player.STARTED, track.getState());
        // After 300 ms the media time must have moved, which shows the sequence really plays.
        Thread.sleep(300);
        assertTrue("the sequence plays", track.getMediaTime() > 0);

        Game.music.stopAll();
        assertEquals(Player.PREFETCHED, track.getState());
    }
}
