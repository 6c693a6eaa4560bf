/*
 * Sets up the game on the first startApp: it builds the canvas, map and music player into static
 * fields that other classes read, loads map 0 with its name banner, shows the canvas and starts
 * its drawing thread.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Game
 * 游戏入口：创建地图、画布和背景音乐，并载入第一张地图。
 * 框架：MIDP 2.0。
 */
public final class Game extends MIDlet {

    /* 游戏画布 */
    public static GameScreen canvas;

    /* 当前地图对象 */
    public static GameMap map;

    /* 载入地图时是否保持位置 */
    public static boolean keepPosition;

    /* 当前地图索引 */
    public static int currentMap;

    /* 背景音乐 */
    public static MusicPlayer music;

    protected void startApp() {
        // After the first start map is non-null, so a resume from pauseApp skips setup, keeps the
        // current map and only restarts track 0.
        if (map == null) {
            canvas = new GameScreen();
            map = new GameMap();
            music = new MusicPlayer();
            map.loadMap(0, true, false);
            Display.getDisplay(this).setCurrent(canvas);
            new Thread(canvas).start();
        }
        music.playTrack(0, -1);
    }

    protected void pauseApp() {
        music.stopAll();
    }

    protected void destroyApp(boolean unconditional) {
        music.stopAll();
    }
}
