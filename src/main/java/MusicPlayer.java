/*
 * Loads each MIDI resource into a realized Player at construction, with a matching volume control
 * per slot, then plays one track at a time after stopping all others. A slot stays null if its
 * resource is missing or creation fails.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class MusicPlayer {
    /**
     * 文件路径
     */
    public final String[] resourcePaths = {"/res/music.mid"};
    /**
     * 播放器
     */
    private Player[] players = new Player[resourcePaths.length];
    /**
     * 音量控制器
     */
    private VolumeControl[] volumeControls = new VolumeControl[resourcePaths.length];

    public MusicPlayer() {
        for (int i = 0; i < players.length; i++) {
            InputStream inputStream = getClass().getResourceAsStream(resourcePaths[i]);
            if (inputStream != null) {
                try {
                    players[i] = Manager.createPlayer(inputStream, "audio/midi");
                    if (players[i] != null) {
                        // Realizing first is required, since getControl throws
                        // IllegalStateException on an unrealized player.
                        players[i].realize();
                        volumeControls[i] = (VolumeControl) players[i].getControl("VolumeControl");
                    }
                } catch (Exception e) {
                    // The stream is closed only on failure; on success the player keeps reading
                    // it.
                    try {
                        inputStream.close();
                    } catch (Exception e2) {
                    }
                }
            }
        }
    }

    /**
     * 播放音乐
     *
     * @param index 文件路径数组的下标
     * @param loop  播放次数
     */
    public final void playTrack(int index, int loop) {
        try {
            if (players[index] != null) {
                // Stopping every player first keeps only one track sounding.
                stopAll();
                // A loop of -1 repeats forever; 0 throws IllegalArgumentException, which is caught
                // below.
                players[index].setLoopCount(loop);
                players[index].start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止所有音乐
     */
    public final void stopAll() {
        if (players != null) {
            try {
                // The loop sits inside one try, so a failed stop skips the remaining players.
                for (int i = 0; i < players.length; i++) {
                    if (players[i] != null) {
                        players[i].stop();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
