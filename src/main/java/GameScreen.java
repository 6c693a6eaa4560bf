/*
 * Runs a drawing loop on its own thread that repaints every 100 ms. Each frame clears the screen
 * to black, paints the current map's non-null layers in array order so layer 0 lies beneath, draws
 * the centered map-name banner while showMessage is set, and flushes the off-screen buffer.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.TiledLayer;

/**
 * GameScreen
 * 游戏画布：每帧绘制地图图层，并在顶部显示地图名称横幅。
 * 框架：MIDP 2.0。
 */
public final class GameScreen extends GameCanvas implements Runnable {

    /* 消息类型 */
    public int messageType;

    /* 是否显示地图名称横幅 */
    public boolean showMessage;

    /* 横幅已显示的帧数（约每秒十帧，三秒后隐藏） */
    public int timer;

    public GameScreen() {
        super(false);
        setFullScreenMode(true);
    }

    public void run() {
        Graphics g = getGraphics();
        while (true) {
            g.setColor(0x000000);
            g.fillRect(0, 0, getWidth(), getHeight());
            TiledLayer[] layers = Game.map.layers;
            if (layers != null) {
                for (int i = 0; i < layers.length; i++) {
                    if (layers[i] != null) layers[i].paint(g);
                }
            }
            if (showMessage) {
                g.setColor(0xFFFFFF);
                g.drawString(Game.map.mapNames[Game.currentMap], getWidth() / 2, 4, Graphics.TOP | Graphics.HCENTER);
                // At 30 frames, about three seconds at the 100 ms sleep, the banner hides. timer
                // is never reset here, so a banner shown again while timer is still 30 or more
                // hides after one frame.
                if (++timer >= 30) showMessage = false;
            }
            flushGraphics();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // Interrupting the thread ends the loop, and drawing stops.
                return;
            }
        }
    }
}
