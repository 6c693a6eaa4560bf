import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Player;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the Game MIDlet the way the emulator does, without a window, and waits until the
 * emulator has shown the screen that startApp made current. Surefire gives each test class its
 * own JVM, so each class starts the game once, from a fresh state.
 */
final class MIDletStart {

    static Display start() throws InterruptedException {
        System.setProperty("java.awt.headless", "true");
        Headless.main(new String[]{"--rms", "memory", "--appclassloader", "system", "--resizableDevice", "240", "320", "Game"});
        Display display = Display.getDisplay(MIDletBridge.getCurrentMIDlet());
        for (int i = 0; i < 100 && display.getCurrent() == null; i++) {
            Thread.sleep(20);
        }
        return display;
    }

    /* The MusicPlayer keeps its players private; tests read one to see whether it plays. */
    static Player track(int index) throws Exception {
        Field players = MusicPlayer.class.getDeclaredField("players");
        players.setAccessible(true);
        return ((Player[]) players.get(Game.music))[index];
    }
}
