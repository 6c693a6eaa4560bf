/*
 * Builds the tiled background for one of 23 maps and keeps it positioned on screen. loadMap picks
 * a tileset image and two or three tile grids for a map index, and readTileLayer reads each grid
 * from a binary resource. loadMap then records the chosen map in static fields of Game and
 * Game.canvas. centerOn places the layers so a chosen tile sits near the screen middle without
 * running past the map edges, and the static scroll methods shift layers and Game.map.sprites
 * together in 6-pixel steps. saveAndUnload keeps layer 0's position and drops the layers; reload
 * rebuilds the same map and restores that position, while cellX and cellY turn tile coordinates
 * into screen pixels.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

/**
 * GameMap
 * 游戏地图类：管理地图图层加载、滚动等。
 * 框架：MIDP 2.0。
 */
public final class GameMap {

    /* 地图图块图片名称数组 */
    private String[] imageNames = {"yewai","chengshi","yewai","yewai","chengshi","wanggongwai","gz_zoulang","gz_neidian","yewai","tingyuan","yewai","yewai","tingyuan","tingyuan","shamo","shamo","rongdong","rongdong","chengshi","wanggongwai","wz_wanggong","wz_wanggong","wz_wanggong"};

    /* 地图分组（0、1、2） */
    public int group;

    /* 当前地图图块图片对象 */
    private Image tileImage;

    /* 图层数组（最多3层） */
    public TiledLayer[] layers;

    /* 随地图滚动的精灵数组 */
    public Sprite[] sprites;

    /* 地图偏移X */
    public int offsetX;

    /* 地图偏移Y */
    public int offsetY;

    /* 每张地图对应的布尔标志数组 */
    public boolean[][] passable = {
            {true},
            {false,true,false},
            {true,false},
            {false,true},
            {true,false,true},
            {true,true},
            {true,true},
            {true},
            {true,true},
            {true,true,true,true,true},
            {true,true},
            {true},
            {true,true},
            {true},
            {true,true},
            {true},
            {true,true},
            {true},
            {true,true},
            {true,true},
            {true,true},
            {true,true},
            {true}
    };

    /* 地图显示名称数组 */
    public String mapNames[] = {
            "阿塞曼博尔小路","艾尔城外","科尔斯森林一","科尔斯森林二","福德尔城","王宫门前","王宫回廊","王宫内殿","帕普里克小路","智者祭坛","迷幻森林一","迷幻森林二","流水庭院一","流水庭院二","凯克特斯沙漠一","凯克特斯沙漠二",
            "火焰熔洞一","火焰熔洞二","艾尔城","王宫门前","王宫走廊一","王宫走廊二","王宫内殿"};

    /* 每张地图对应的索引数据 */
    public int linkedMaps[][];

    /**
     * The constructor only fills linkedMaps. Layers, sprites and tileImage stay null until loadMap
     * runs, so centerOn, cellX, cellY and saveAndUnload must not be called on a fresh instance.
     */
    public GameMap() {
        // One row per map index 0 to 22, in the same order as mapNames and imageNames. Rows may be
        // empty, and neighbouring maps often share identical rows, such as 10 and 11 with {3, 7}.
        linkedMaps = new int[][]{
                {0},//阿塞曼博尔小路
                {},//艾尔城外
                {1,2},//科尔斯森林一
                {1,2},//科尔斯森林二
                {},//福德尔城
                {},//王宫门前
                {},//王宫回廊
                {},//王宫内殿
                {},//帕普里克小路
                {},//智者祭坛
                {3,7},//迷幻森林一
                {3,7},//迷幻森林二
                {4,7},//流水庭院一
                {4,7},//流水庭院二
                {6,7},//凯克特斯沙漠一
                {6,7},//凯克特斯沙漠二
                {5,7},//火焰熔洞一
                {5,7},//火焰熔洞二
                {},//艾尔城
                {8,9,10},//王宫门前
                {8,9,10},//王宫走廊一
                {8,9,10},//王宫走廊二
                {}//王宫内殿
        };
    }

    /**
     * 载入指定地图的图块图层。
     * @param mapIndex 地图索引（参见 mapNames 数组）
     * @param showBanner 写入 Game.canvas.showMessage 的标志
     * @param keepPos 写入 Game.keepPosition 的标志
     */
    public final void loadMap(int mapIndex, boolean showBanner, boolean keepPos) {
        // Clearing layers first makes the layers == null test in every case true, so each call
        // builds new layers instead of keeping the previous map's. For an index outside 0 to 22 no
        // case matches, layers stays null, and the static fields after the switch are still
        // written.
        layers = null;
        
        // Every case loads the tileset named by imageNames[mapIndex], reads two or three grids
        // with readTileLayer, and copies them into TiledLayers of 24x24-pixel cells sized to the
        // grid. Each case allocates three slots; maps built from two grids leave slot 2 null, so
        // any code that touches layers[2] must check it first.
        switch (mapIndex) {
            // Cases 0 to 3 set group to 0, cases 10 to 17 set it to 1, and cases 19 to 22 set it
            // to 2. Cases 4 to 9 and 18 do not assign it, so group keeps the value left by the
            // previous load, or 0 on a new instance.
            case 0:
                //阿塞曼博尔小路
                try {
                    // When the image cannot be read, Image.createImage throws IOException and the
                    // handler only prints. tileImage then still holds the previous map's image, or
                    // null if none has loaded yet, and the layers below are built from that.
                    tileImage = Image.createImage("/res/" + imageNames[mapIndex] + ".png");
                } catch (IOException e) {
                    // The printed name is fixed text in each case; it is not built from
                    // imageNames.
                    System.out.println("地图yewai缺图");
                }

                if (layers == null) {
                    // The arguments are columns then rows, so this reads a grid 14 wide and 32
                    // tall. The returned array is indexed [row][column], which is why the copy
                    // loop reads tiles0[y][x].
                    int[][] tiles0 = readTileLayer("xiaolu_0",14,32);
                    int[][] tiles1 = readTileLayer("xiaolu_1",14,32);
                    int[][] tiles2 = readTileLayer("xiaolu_2",14,32);

                    layers = new TiledLayer[3];
                    // TiledLayer takes columns, rows, image, cell width and cell height, so 14 by
                    // 32 cells of 24 pixels give a layer 336 pixels wide and 768 tall.
                    layers[0] = new TiledLayer(14, 32, tileImage, 24, 24);
                    layers[1] = new TiledLayer(14, 32, tileImage, 24, 24);
                    layers[2] = new TiledLayer(14, 32, tileImage, 24, 24);

                    // y walks the rows and x the columns, matching setCell(column, row, tile). A
                    // grid value of 0 leaves the cell empty, and a positive value must not exceed
                    // the number of 24x24 tiles in tileImage, or setCell throws.
                    for (int y = 0; y < 32; y++) {
                        for (int x = 0; x < 14; x++) {
                            layers[0].setCell(x, y, tiles0[y][x]);
                            layers[1].setCell(x, y, tiles1[y][x]);
                            layers[2].setCell(x, y, tiles2[y][x]);
                        }
                    }
                }
                group = 0;
                break;
            case 1:
                //艾尔城外
                try {
                    tileImage = Image.createImage("/res/" + imageNames[mapIndex] + ".png");
                } catch (IOException e) {
                    System.out.println("地图chengshi缺图");
                }

                if (layers == null) {
                    int[][] tiles0 = readTileLayer("chengwai_0",14,14);
                    int[][] tiles1 = readTileLayer("chengwai_1",14,14);
                    int[][] tiles2 = readTileLayer("chengwai_2",14,14);

                    layers = new TiledLayer[3];
                    layers[0] = new TiledLayer(14, 14, tileImage, 24, 24);
                    layers[1] = new TiledLayer(14, 14, tileImage, 24, 24);
                    layers[2] = new TiledLayer(14, 14, tileImage, 24, 24);

                    for (int y = 0; y < 14; y++) {
                        for (int x = 0; x < 14; x++) {
                            layers[0].setCell(x, y, tiles0[y][x]);
                            layers[1].setCell(x, y, tiles1[y][x]);
                            layers[2].setCell(x, y, tiles2[y][x]);
                        }
                    }
                }
                group = 0;
                break;
            case 2:
                //科尔斯森林一
                try {
                    tileImage = Image.createImage("/res/" + imageNames[mapIndex] + ".png");
                } catch (IOException e) {
                    System.out.println("地图yewai缺图");
                }

                if (layers == null) {
                    int[][] tiles0 = readTileLayer("senlin1_0",28,32);
                    int[][] tiles1 = readTileLayer("senlin1_1",28,32);
                    int[][] tiles2 = readTileLayer("senlin1_2",28,32);

                    layers = new TiledLayer[3];
                    layers[0] = new TiledLayer(28, 32, tileImage, 24, 24);
                    layers[1] = new TiledLayer(28, 32, tileImage, 24, 24);
                    layers[2] = new TiledLayer(28, 32, tileImage, 24, 24);

                    for (int y = 0; y < 32; y++) {
                        for (int x = 0; x < 28; x++) {
                            layers[0].setCell(x, y, tiles0[y][x]);
                            layers[1].setCell(x, y, tiles1[y][x]);
                            layers[2].setCell(x, y, tiles2[y][x]);
                        }
                    }
                }
                group = 0;
                break;
            case 3:
                //科尔斯森林二
                try {
                    tileImage = Image.createImage("/res/" + imageNames[mapIndex] + ".png");
                } catch (IOException e) {
                    System.out.println("地图yewai缺图");
                }

                if (layers == null) {
                    int[][] tiles0 = readTileLayer("senlin2_0",26,15);
                    int[][] tiles1 = readTileLayer("senlin2_1",26,15);
                    int[][] tiles2 = readTileLayer("senlin2_2",26,15);

                    layers = new TiledLayer[3];
                    layers[0] = new TiledLayer(26, 15, tileImage, 24, 24);
                    layers[1] = new TiledLayer(26, 15, tileImage, 24, 24);
                    layers[2] = new TiledLayer(26, 15, tileImage, 24, 24);

                    for (int y = 0; y < 15; y++) {
                        for (int x = 0; x < 26; x++) {
                            layers[0].setCell(x, y, tiles0[y][x]);
                            layers[1].setCell(x, y, tiles1[y][x]);
                            layers[2].setCell(x, y, tiles2[y][x]);
                        }
                    }
                }
                group = 0;
                break;
            case 4:
                //福德尔城
                try {
                    tileImage = Image.createImage("/res/" + imageNames[mapIndex] + ".png");
                } catch (IOException e) {
                    System.out.println("地图chengshi缺图");
                }

                if (layers == null) {
                    int[][] tiles0 = readTileLayer("gongzhucheng_0",28,32);
                    int[][] tiles1 = readTileLayer("gongzhucheng_1",28,32);
                    int[][] tiles2 = readTileLayer("gongzhucheng_2",28,32);

                    layers = new TiledLayer[3];
                    layers[0] = new TiledLayer(28, 32, tileImage, 24, 24);
                    layers[1] = new TiledLayer(28, 32, tileImage, 24, 24);
                    layers[2] = new TiledLayer(28, 32, tileImage, 24, 24);

                    for (int y = 0; y < 32; y++) {
                        for (int x = 0; x < 28; x++) {
                            layers[0].setCell(x, y, tiles0[y][x]);
                            layers[1].setCell(x, y, tiles1[y][x]);
                            layers[2].setCell(x, y, tiles2[y][x]);
                        }
                    }
                }
                break;
            case 5:
                //王宫门前
                try {
                    tileImage = Image.createImage("/res/" + imageNames[mapIndex] + ".png");
                } catch (IOException e) {
                    System.out.println("地图wanggongwai缺图");
                }

                if (layers == null) {
                    int[][] tiles0 = readTileLayer("gongzhumenqian_0",14,28);
                    int[][] tiles1 = readTileLayer("gongzhumenqian_1",14,28);
                    int[][] tiles2 = readTileLayer("gongzhumenqian_2",14,28);

                    layers = new TiledLayer[3];
                    layers[0] = new TiledLayer(14, 28, tileImage, 24, 24);
                    layers[1] = new TiledLayer(14, 28, tileImage, 24, 24);
                    layers[2] = new TiledLayer(14, 28, tileImage, 24, 24);

                    for (int y = 0; y < 28; y++) {
                        for (int x = 0; x < 14; x++) {
                            layers[0].setCell(x, y, tiles0[y][x]);
                            layers[1].setCell(x, y, tiles1[y][x]);
                            layers[2].setCell(x, y, tiles2[y][x]);
                        }
                    }
                }
                break;
            case 6:
                //王宫回廊
                try {
                    tileImage = Image.createImage("/res/" + imageNames[mapIndex] + ".png");
                } catch (IOException e) {
                    System.out.println("地图gz_zoulang缺图");
                }

                if (layers == null) {
                    // Only two grid files are read for this map, so slot 2 of the array is left
                    // null below.
                    int[][] tiles0 = readTileLayer("gongzhuzoulang_0", 28, 26);
                    int[][] tiles1 = readTileLayer("gongzhuzoulang_1", 28, 26);

                    layers = new TiledLayer[3];
                    layers[0] = new TiledLayer(28, 26, tileImage, 24, 24);
                    layers[1] = new TiledLayer(28, 26, tileImage, 24, 24);
                    // centerOn, reload and the scroll methods check the last slot for null before
                    // using it. Their loops over the earlier slots do not, so slots 0 and 1 must
                    // always be filled.
                    layers[2] = null;

                    for (int y = 0; y < 26; y++) {
                        for (int x = 0; x < 28; x++) {
                            layers[0].setCell(x, y, tiles0[y][x]);
                            layers[1].setCell(x, y, tiles1[y][x]);
                        }
                    }
                }
                break;
            case 7:
                //王宫内殿
                try {
                    tileImage = Image.createImage("/res/" + imageNames[mapIndex] + ".png");
                } catch (IOException e) {
                    System.out.println("地图gzwgzd缺图");
                }

                if (layers == null) {
                    int[][] tiles0 = readTileLayer("gongzhuneidian_0",22,28);
                    int[][] tiles1 = readTileLayer("gongzhuneidian_1",22,28);
                    int[][] tiles2 = readTileLayer("gongzhuneidian_2",22,28);

                    layers = new TiledLayer[3];
                    layers[0] = new TiledLayer(22, 28, tileImage, 24, 24);
                    layers[1] = new TiledLayer(22, 28, tileImage, 24, 24);
                    layers[2] = new TiledLayer(22, 28, tileImage, 24, 24);

                    for (int y = 0; y < 28; y++) {
                        for (int x = 0; x < 22; x++) {
                            layers[0].setCell(x, y, tiles0[y][x]);
                            layers[1].setCell(x, y, tiles1[y][x]);
                            layers[2].setCell(x, y, tiles2[y][x]);
                        }
                    }
                }
                break;
            case 8:
                //帕普里克小路
                try {
                    tileImage = Image.createImage("/res/" + imageNames[mapIndex] + ".png");
                } catch (IOException e) {
                    System.out.println("地图yewai缺图");
                }

                if (layers == null) {
                    int[][] tiles0 = readTileLayer("xianzhelu_0",24,15);
                    int[][] tiles1 = readTileLayer("xianzhelu_1",24,15);
                    int[][] tiles2 = readTileLayer("xianzhelu_2",24,15);

                    layers = new TiledLayer[3];
                    layers[0] = new TiledLayer(24, 15, tileImage, 24, 24);
                    layers[1] = new TiledLayer(24, 15, tileImage, 24, 24);
                    layers[2] = new TiledLayer(24, 15, tileImage, 24, 24);

                    for (int y = 0; y < 15; y++) {
                        for (int x = 0; x < 24; x++) {
                            layers[0].setCell(x, y, tiles0[y][x]);
                            layers[1].setCell(x, y, tiles1[y][x]);
                            layers[2].setCell(x, y, tiles2[y][x]);
                        }
                    }
                }
                break;
            case 9:
                //智者祭坛
                try {
                    tileImage = Image.createImage("/res/" + imageNames[mapIndex] + ".png");
                } catch (IOException e) {
                    System.out.println("地图tingyuan缺图");
                }

                if (layers == null) {
                    int[][] tiles0 = readTileLayer("xianzhezhijia_0",22,24);
                    int[][] tiles1 = readTileLayer("xianzhezhijia_1",22,24);

                    layers = new TiledLayer[3];
                    layers[0] = new TiledLayer(22, 24, tileImage, 24, 24);
                    layers[1] = new TiledLayer(22, 24, tileImage, 24, 24);
                    layers[2] = null;

                    for (int y = 0; y < 24; y++) {
                        for (int x = 0; x < 22; x++) {
                            layers[0].setCell(x, y, tiles0[y][x]);
                            layers[1].setCell(x, y, tiles1[y][x]);
                        }
                    }
                }
                break;
            case 10:
                //迷幻森林一
                try {
                    tileImage = Image.createImage("/res/" + imageNames[mapIndex] + ".png");
                } catch (IOException e) {
                    System.out.println("地图yewai缺图");
                }

                if (layers == null) {
                    // At 35 by 50 cells this is the largest grid here, 840 by 1200 pixels. Each of
                    // its three files needs data reaching offset (50*35-1)*4 = 6996.
                    int[][] tiles0 = readTileLayer("mihuansenlin1_0",35,50);
                    int[][] tiles1 = readTileLayer("mihuansenlin1_1",35,50);
                    int[][] tiles2 = readTileLayer("mihuansenlin1_2",35,50);

                    layers = new TiledLayer[3];
                    layers[0] = new TiledLayer(35, 50, tileImage, 24, 24);
                    layers[1] = new TiledLayer(35, 50, tileImage, 24, 24);
                    layers[2] = new TiledLayer(35, 50, tileImage, 24, 24);

                    for (int y = 0; y < 50; y++) {
                        for (int x = 0; x < 35; x++) {
                            layers[0].setCell(x, y, tiles0[y][x]);
                            layers[1].setCell(x, y, tiles1[y][x]);
                            layers[2].setCell(x, y, tiles2[y][x]);
                        }
                    }
                }
                group = 1;
                break;
            case 11:
                //迷幻森林二
                try {
                    tileImage = Image.createImage("/res/" + imageNames[mapIndex] + ".png");
                } catch (IOException e) {
                    System.out.println("地图yewai缺图");
                }

                if (layers == null) {
                    int[][] tiles0 = readTileLayer("mihuansenlin2_0",20,14);
                    int[][] tiles1 = readTileLayer("mihuansenlin2_1",20,14);
                    int[][] tiles2 = readTileLayer("mihuansenlin2_2",20,14);

                    layers = new TiledLayer[3];
                    layers[0] = new TiledLayer(20, 14, tileImage, 24, 24);
                    layers[1] = new TiledLayer(20, 14, tileImage, 24, 24);
                    layers[2] = new TiledLayer(20, 14, tileImage, 24, 24);

                    for (int y = 0; y < 14; y++) {
                        for (int x = 0; x < 20; x++) {
                            layers[0].setCell(x, y, tiles0[y][x]);
                            layers[1].setCell(x, y, tiles1[y][x]);
                            layers[2].setCell(x, y, tiles2[y][x]);
                        }
                    }
                }
                group = 1;
                break;
            case 12:
                //流水庭院一
                try {
                    tileImage = Image.createImage("/res/" + imageNames[mapIndex] + ".png");
                } catch (IOException e) {
                    System.out.println("地图tingyuan缺图");
                }

                if (layers == null) {
                    // A square 42 by 42 grid built from two files, so slot 2 stays null.
                    int[][] tiles0 = readTileLayer("tingyuan1_0",42,42);
                    int[][] tiles1 = readTileLayer("tingyuan1_1",42,42);

                    layers = new TiledLayer[3];
                    layers[0] = new TiledLayer(42, 42, tileImage, 24, 24);
                    layers[1] = new TiledLayer(42, 42, tileImage, 24, 24);
                    layers[2] = null;

                    for (int y = 0; y < 42; y++) {
                        for (int x = 0; x < 42; x++) {
                            layers[0].setCell(x, y, tiles0[y][x]);
                            layers[1].setCell(x, y, tiles1[y][x]);
                        }
                    }
                    // Only this case gives its layers a starting position. Other maps leave their
                    // layers at the TiledLayer default of (0, 0) until centerOn or reload moves
                    // them. Any later centerOn or reload replaces these values.
                    layers[0].setPosition(-2, -69);
                    layers[1].setPosition(-2, -69);
                }
                group = 1;
                break;
            case 13:
                //流水庭院二
                try {
                    tileImage = Image.createImage("/res/" + imageNames[mapIndex] + ".png");
                } catch (IOException e) {
                    System.out.println("地图tingyuan缺图");
                }

                if (layers == null) {
                    int[][] tiles0 = readTileLayer("tingyuan2_0",16,20);
                    int[][] tiles1 = readTileLayer("tingyuan2_1",16,20);
                    int[][] tiles2 = readTileLayer("tingyuan2_2",16,20);

                    layers = new TiledLayer[3];
                    layers[0] = new TiledLayer(16, 20, tileImage, 24, 24);
                    layers[1] = new TiledLayer(16, 20, tileImage, 24, 24);
                    layers[2] = new TiledLayer(16, 20, tileImage, 24, 24);

                    for (int y = 0; y < 20; y++) {
                        for (int x = 0; x < 16; x++) {
                            layers[0].setCell(x, y, tiles0[y][x]);
                            layers[1].setCell(x, y, tiles1[y][x]);
                            layers[2].setCell(x, y, tiles2[y][x]);
                        }
                    }
                }
                group = 1;
                break;
            case 14:
                //凯克特斯沙漠一
                try {
                    tileImage = Image.createImage("/res/" + imageNames[mapIndex] + ".png");
                } catch (IOException e) {
                    System.out.println("地图shamo缺图");
                }

                if (layers == null) {
                    int[][] tiles0 = readTileLayer("shamo1_0",28,32);
                    int[][] tiles1 = readTileLayer("shamo1_1",28,32);
                    int[][] tiles2 = readTileLayer("shamo1_2",28,32);

                    layers = new TiledLayer[3];
                    layers[0] = new TiledLayer(28, 32, tileImage, 24, 24);
                    layers[1] = new TiledLayer(28, 32, tileImage, 24, 24);
                    layers[2] = new TiledLayer(28, 32, tileImage, 24, 24);

                    for (int y = 0; y < 32; y++) {
                        for (int x = 0; x < 28; x++) {
                            layers[0].setCell(x, y, tiles0[y][x]);
                            layers[1].setCell(x, y, tiles1[y][x]);
                            layers[2].setCell(x, y, tiles2[y][x]);
                        }
                    }
                }
                group = 1;
                break;
            case 15:
                //凯克特斯沙漠二
                try {
                    tileImage = Image.createImage("/res/" + imageNames[mapIndex] + ".png");
                } catch (IOException e) {
                    System.out.println("地图shamo缺图");
                }

                if (layers == null) {
                    int[][] tiles0 = readTileLayer("shamo2_0",15,15);
                    int[][] tiles1 = readTileLayer("shamo2_1",15,15);
                    int[][] tiles2 = readTileLayer("shamo2_2",15,15);

                    layers = new TiledLayer[3];
                    layers[0] = new TiledLayer(15, 15, tileImage, 24, 24);
                    layers[1] = new TiledLayer(15, 15, tileImage, 24, 24);
                    layers[2] = new TiledLayer(15, 15, tileImage, 24, 24);

                    for (int y = 0; y < 15; y++) {
                        for (int x = 0; x < 15; x++) {
                            layers[0].setCell(x, y, tiles0[y][x]);
                            layers[1].setCell(x, y, tiles1[y][x]);
                            layers[2].setCell(x, y, tiles2[y][x]);
                        }
                    }
                }
                group = 1;
                break;
            case 16:
                //火焰熔洞一
                try {
                    tileImage = Image.createImage("/res/" + imageNames[mapIndex] + ".png");
                } catch (IOException e) {
                    System.out.println("地图rongdong缺图");
                }

                if (layers == null) {
                    int[][] tiles0 = readTileLayer("rongdong1_0",42,32);
                    int[][] tiles1 = readTileLayer("rongdong1_1",42,32);

                    layers = new TiledLayer[3];
                    layers[0] = new TiledLayer(42, 32, tileImage, 24, 24);
                    layers[1] = new TiledLayer(42, 32, tileImage, 24, 24);
                    layers[2] = null;

                    for (int y = 0; y < 32; y++) {
                        for (int x = 0; x < 42; x++) {
                            layers[0].setCell(x, y, tiles0[y][x]);
                            layers[1].setCell(x, y, tiles1[y][x]);
                        }
                    }
                }
                group = 1;
                break;
            case 17:
                //火焰熔洞二
                try {
                    tileImage = Image.createImage("/res/" + imageNames[mapIndex] + ".png");
                } catch (IOException e) {
                    System.out.println("地图rongdong缺图");
                }

                if (layers == null) {
                    int[][] tiles0 = readTileLayer("rongdong2_0",20,15);
                    int[][] tiles1 = readTileLayer("rongdong2_1",20,15);

                    layers = new TiledLayer[3];
                    layers[0] = new TiledLayer(20, 15, tileImage, 24, 24);
                    layers[1] = new TiledLayer(20, 15, tileImage, 24, 24);
                    layers[2] = null;

                    for (int y = 0; y < 15; y++) {
                        for (int x = 0; x < 20; x++) {
                            layers[0].setCell(x, y, tiles0[y][x]);
                            layers[1].setCell(x, y, tiles1[y][x]);
                        }
                    }
                }
                group = 1;
                break;
            case 18:
                //艾尔城
                try {
                    tileImage = Image.createImage("/res/" + imageNames[mapIndex] + ".png");
                } catch (IOException e) {
                    System.out.println("地图chengshi缺图");
                }

                if (layers == null) {
                    int[][] tiles0 = readTileLayer("wangzicheng_0",28,32);
                    int[][] tiles1 = readTileLayer("wangzicheng_1",28,32);
                    int[][] tiles2 = readTileLayer("wangzicheng_2",28,32);

                    layers = new TiledLayer[3];
                    layers[0] = new TiledLayer(28, 32, tileImage, 24, 24);
                    layers[1] = new TiledLayer(28, 32, tileImage, 24, 24);
                    layers[2] = new TiledLayer(28, 32, tileImage, 24, 24);

                    for (int y = 0; y < 32; y++) {
                        for (int x = 0; x < 28; x++) {
                            layers[0].setCell(x, y, tiles0[y][x]);
                            layers[1].setCell(x, y, tiles1[y][x]);
                            layers[2].setCell(x, y, tiles2[y][x]);
                        }
                    }
                }
                break;
            case 19:
                //王宫门前
                try {
                    tileImage = Image.createImage("/res/" + imageNames[mapIndex] + ".png");
                } catch (IOException e) {
                    System.out.println("地图wanggongwai缺图");
                }

                if (layers == null) {
                    // Same 14 by 28 size as case 5, but read from different grid files and tied to
                    // group 2.
                    int[][] tiles0 = readTileLayer("wangzimenqian_0",14,28);
                    int[][] tiles1 = readTileLayer("wangzimenqian_1",14,28);
                    int[][] tiles2 = readTileLayer("wangzimenqian_2",14,28);

                    layers = new TiledLayer[3];
                    layers[0] = new TiledLayer(14, 28, tileImage, 24, 24);
                    layers[1] = new TiledLayer(14, 28, tileImage, 24, 24);
                    layers[2] = new TiledLayer(14, 28, tileImage, 24, 24);

                    for (int y = 0; y < 28; y++) {
                        for (int x = 0; x < 14; x++) {
                            layers[0].setCell(x, y, tiles0[y][x]);
                            layers[1].setCell(x, y, tiles1[y][x]);
                            layers[2].setCell(x, y, tiles2[y][x]);
                        }
                    }
                }
                group = 2;
                break;
            case 20:
                //王宫走廊一
                try {
                    tileImage = Image.createImage("/res/" + imageNames[mapIndex] + ".png");
                } catch (IOException e) {
                    System.out.println("地图wangziwanggong缺图");
                }

                if (layers == null) {
                    int[][] tiles0 = readTileLayer("wangzizoulang1_0", 10, 20);
                    int[][] tiles1 = readTileLayer("wangzizoulang1_1", 10, 20);

                    layers = new TiledLayer[3];
                    layers[0] = new TiledLayer(10, 20, tileImage, 24, 24);
                    layers[1] = new TiledLayer(10, 20, tileImage, 24, 24);
                    layers[2] = null;

                    for (int y = 0; y < 20; y++) {
                        for (int x = 0; x < 10; x++) {
                            layers[0].setCell(x, y, tiles0[y][x]);
                            layers[1].setCell(x, y, tiles1[y][x]);
                        }
                    }
                }
                group = 2;
                break;
            case 21:
                //王宫走廊二
                try {
                    tileImage = Image.createImage("/res/" + imageNames[mapIndex] + ".png");
                } catch (IOException e) {
                    System.out.println("地图wangziwanggong缺图");
                }

                if (layers == null) {
                    int[][] tiles0 = readTileLayer("wangzizoulang2_0", 18, 24);
                    int[][] tiles1 = readTileLayer("wangzizoulang2_1", 18, 24);

                    layers = new TiledLayer[3];
                    layers[0] = new TiledLayer(18, 24, tileImage, 24, 24);
                    layers[1] = new TiledLayer(18, 24, tileImage, 24, 24);
                    layers[2] = null;

                    for (int y = 0; y < 24; y++) {
                        for (int x = 0; x < 18; x++) {
                            layers[0].setCell(x, y, tiles0[y][x]);
                            layers[1].setCell(x, y, tiles1[y][x]);
                        }
                    }
                }
                group = 2;
                break;
            case 22:
                //王宫内殿
                try {
                    tileImage = Image.createImage("/res/" + imageNames[mapIndex] + ".png");
                } catch (IOException e) {
                    System.out.println("地图wangziwanggong缺图");
                }

                if (layers == null) {
                    int[][] tiles0 = readTileLayer("wangzineidian_0",28,32);
                    int[][] tiles1 = readTileLayer("wangzineidian_1",28,32);
                    int[][] tiles2 = readTileLayer("wangzineidian_2",28,32);

                    layers = new TiledLayer[3];
                    layers[0] = new TiledLayer(28, 32, tileImage, 24, 24);
                    layers[1] = new TiledLayer(28, 32, tileImage, 24, 24);
                    layers[2] = new TiledLayer(28, 32, tileImage, 24, 24);

                    for (int y = 0; y < 32; y++) {
                        for (int x = 0; x < 28; x++) {
                            layers[0].setCell(x, y, tiles0[y][x]);
                            layers[1].setCell(x, y, tiles1[y][x]);
                            layers[2].setCell(x, y, tiles2[y][x]);
                        }
                    }
                }
                group = 2;
                break;
        }
        
        // These assignments run after the switch on every call, including an unmatched index. They
        // publish the new map to shared static state, with messageType and timer restarting at 0.
        Game.canvas.messageType = 0;
        Game.canvas.showMessage = showBanner;
        Game.keepPosition = keepPos;
        // reload later reads currentMap to rebuild the same map, so this must hold the index just
        // passed in.
        Game.currentMap = mapIndex;
        Game.canvas.timer = 0;
    }

    /**
     * 读取地图二进制文件中的 Tile 层数据。
     */
    private int[][] readTileLayer(String fileName, int cols, int rows) {
        // The resource starts with a signed 16-bit big-endian count of data bytes, then 6 skipped
        // bytes, then the data. The cell at (row, col) sits at byte offset (row * cols + col) * 4.
        DataInputStream dis = null;
        byte[] data = null;
        int[][] tileMap;
        int row;
        int col;
        int offset;

        // Java zero-fills the new array, and rows come first, so the result is tileMap[row][col].
        tileMap = new int[rows][cols];

        // Class.getResourceAsStream returns null when the resource is missing. The stream is then
        // built around null, and the first read fails with NullPointerException, which the
        // IOException handler does not catch.
        dis = new DataInputStream(getClass().getResourceAsStream("/res/map/"+fileName+".map"));
        try {
            // readShort gives a signed value, so a length field can describe at most 32767 data
            // bytes.
            data = new byte[dis.readShort()];
            // The 6 bytes after the length are not used in building the grid.
            dis.skipBytes(6);
            // readFully waits until data is full and throws EOFException, a kind of IOException,
            // if the stream ends first.
            dis.readFully(data);
            // Closing before decoding is harmless because data already holds every byte the loops
            // read.
            dis.close();
            for (row = 0; row < rows; ++row) {
                for (col = 0; col < cols; ++col) {
                    // 每个格子占 4 字节，只取首字节作为图块编号
                    offset = row * cols * 4 + col * 4;
                    // With cols 14, row 2 and col 3 give offset 2*14*4 + 3*4 = 124. The byte is
                    // signed, so stored values 128 to 255 come back as -128 to -1. data must reach
                    // offset (rows*cols-1)*4, which is 1788 for a 14 by 32 grid, or this throws
                    // ArrayIndexOutOfBoundsException, which the IOException handler does not
                    // catch.
                    tileMap[row][col] = data[offset];
                }
            }
        } catch (IOException e) {
            // On a read error, such as a file shorter than the length it gives, only a message is
            // printed, and the all-zero grid is still returned.
            System.out.println("读取地图文件错误");
        }

        return tileMap;
    }

    /**
     * 将视角居中到指定瓦片坐标（含边缘限制处理）。
     */
    public final void centerOn(int tileX, int tileY) {
        // mX and mY start at the requested tile and are pushed inward until enough map lies on
        // each side to cover half the screen. shiftX and shiftY record which edge was reached and
        // adjust the final position.
        int mX = tileX;
        int mY = tileY;
        int shiftX = 0;
        int shiftY = 0;
        // Left clamp. On a 240-pixel-wide canvas half is 120, so tileX 2 steps through 48, 72 and
        // 96 to mX 5, where 5*24 = 120 is no longer below 120. shiftX becomes -1, and the x below
        // is 108 - 120 + 12 = 0, which puts the map's left edge at the screen's left edge.
        while (mX * 24 < Game.canvas.getWidth() / 2) {
            ++mX;
            shiftX = -1;
        }

        // Right clamp, counting whole columns to the right of mX. On the same canvas, a 14-column
        // map with tileX 12 gives (13-12)*24 = 24 < 120, so mX falls to 8, where (13-8)*24 = 120.
        // shiftX is 1 and x is 108 - 192 - 12 = -96, so the 336-pixel layer ends at pixel 240.
        // When both loops move mX, as on a map narrower than the screen, this later loop decides
        // the result.
        while ((layers[0].getColumns() - 1 - mX) * 24 < Game.canvas.getWidth() / 2) {
            --mX;
            shiftX = 1;
        }

        // Top clamp, using half the height minus one tile and leaving shiftY at 0. On a
        // 320-pixel-tall canvas the limit is 136, so tileY 0 climbs to mY 6, since 144 is not
        // below 136. y is then 144 - 144 = 0, which aligns the map top with the screen top.
        while (mY * 24 < (Game.canvas.getHeight() / 2) - 24) {
            ++mY;
        }

        // Bottom clamp. Reaching this edge sets shiftY to 1, which adds 6 pixels to the y below.
        while ((layers[0].getRows() - 1 - mY) * 24 < (Game.canvas.getHeight() / 2) - 24) {
            --mY;
            shiftY = 1;
        }

        // Slots before the last are set without a check, so they must be non-null. The last slot
        // is null on two-grid maps and is checked separately. When no clamp applies, tile mX lands
        // at x 108 and tile mY at y 144.
        for (int i = 0; i < layers.length - 1; i++) {
            layers[i].setPosition(108 - mX * 24 - 6 * shiftX * 2, 144 - mY * 24 + 6 * shiftY);
        }
        if (layers[layers.length - 1] != null)
            layers[layers.length - 1].setPosition(108 - mX * 24 - 6 * shiftX * 2, 144 - mY * 24 + 6 * shiftY);
    }

    /**
     * 地图向上滚动（每次 6 像素）。
     */
    public static void scrollUp(TiledLayer[] tiledLayers) {
        // Each scroll moves three groups by 6 pixels: the passed array, every non-null layer of
        // Game.map.layers (index 2 is null on two-layer maps), and every non-null entry of
        // Game.map.sprites. The passed array must have at least three entries because index 2 is
        // read directly; of that array only that slot is null-checked.
        for (int i = 0; i < tiledLayers.length - 1; i++) {
            // The step is a fixed 6 pixels, so a scroll of n pixels takes n/6 calls. For example,
            // one 24-pixel tile needs 4 calls.
            tiledLayers[i].move(0, -6);
        }
        if (tiledLayers[2] != null)
            tiledLayers[2].move(0, -6);
        // This static method has no instance, so it reads the map through Game.map. After
        // saveAndUnload those layers are null, and this check skips them.
        if (Game.map.layers != null) {
            for (int i = 0; i < Game.map.layers.length; i++) {
                if (Game.map.layers[i] != null) Game.map.layers[i].move(0, -6);
            }
        }
        // Sprites move by the same step as the layers, so they keep their place relative to the
        // map. This class never fills sprites itself.
        if (Game.map.sprites!=null) {
            for (int i = 0; i < Game.map.sprites.length; i++) {
                if (Game.map.sprites[i]!=null) Game.map.sprites[i].move(0, -6);
            }
        }
    }

    /**
     * 地图向下滚动（每次 6 像素）。
     */
    public static void scrollDown(TiledLayer[] tiledLayers) {
        // Same three-group pass as scrollUp but with a +6 vertical step. A call to each with the
        // same array cancels out, returning every moved layer and sprite to its earlier place.
        for (int i = 0; i < tiledLayers.length - 1; i++) {
            tiledLayers[i].move(0, 6);
        }
        // As in scrollUp, index 2 is read directly, so an array shorter than three slots throws
        // ArrayIndexOutOfBoundsException here.
        if (tiledLayers[2] != null) tiledLayers[2].move(0, 6);
        if (Game.map.layers != null) {
            for (int i = 0; i < Game.map.layers.length; i++) {
                // The null check covers slot 2 on two-grid maps, where loadMap left it empty.
                if (Game.map.layers[i] != null) Game.map.layers[i].move(0, 6);
            }
        }
        if (Game.map.sprites!=null) {
            for (int i = 0; i < Game.map.sprites.length; i++) {
                if (Game.map.sprites[i]!=null)  Game.map.sprites[i].move(0, 6);
            }
        }
    }

    /**
     * 地图向左滚动（每次 6 像素）。
     */
    public static void scrollLeft(TiledLayer[] tiledLayers) {
        // Horizontal counterpart of scrollUp: all three groups shift by -6 on x and keep their y.
        for (int i = 0; i < tiledLayers.length - 1; i++) {
            tiledLayers[i].move(-6, 0);
        }
        if (tiledLayers[2] != null)
            tiledLayers[2].move(-6, 0);
        if (Game.map.layers != null) {
            for (int i = 0; i < Game.map.layers.length; i++) {
                if (Game.map.layers[i] != null) Game.map.layers[i].move(-6, 0);
            }
        }
        // Null entries are allowed in sprites and are skipped, so a slot can be cleared without
        // shortening the array.
        if (Game.map.sprites!=null) {
            for (int i = 0; i < Game.map.sprites.length; i++) {
                if (Game.map.sprites[i]!=null)  Game.map.sprites[i].move(-6, 0);
            }
        }
    }

    /**
     * 地图向右滚动（每次 6 像素）。
     */
    public static void scrollRight(TiledLayer[] tiledLayers) {
        // Opposite of scrollLeft. A scrollLeft followed by scrollRight with the same array
        // restores every position.
        for (int i = 0; i < tiledLayers.length - 1; i++) {
            tiledLayers[i].move(6, 0);
        }
        if (tiledLayers[2] != null)
            tiledLayers[2].move(6, 0);
        if (Game.map.layers != null) {
            for (int i = 0; i < Game.map.layers.length; i++) {
                // Every non-null slot moves, including slot 2 on three-grid maps, so all layers of
                // Game.map stay aligned with one another.
                if (Game.map.layers[i] != null) Game.map.layers[i].move(6, 0);
            }
        }
        if (Game.map.sprites!=null) {
            for (int i = 0; i < Game.map.sprites.length; i++) {
                if (Game.map.sprites[i]!=null)  Game.map.sprites[i].move(6, 0);
            }
        }
    }

    /**
     * 获取瓦片 X 像素坐标。
     */
    public final int cellX(int x) {
        // Works from layer 0's current position, so the result follows every scroll and centerOn.
        // For example, layer 0 at x -96 and column 5 give -96 + 120 = 24. This throws
        // NullPointerException after saveAndUnload until the map is loaded again.
        return this.layers[0].getX() + x * 24;
    }

    /**
     * 获取瓦片 Y 像素坐标。
     */
    public final int cellY(int y) {
        // Row counterpart of cellX. With layer 0 at y 0 after a top clamp in centerOn, row 3 gives
        // 72.
        return this.layers[0].getY() + y * 24;
    }

    /**
     * 保存当前地图偏移并卸载图层/图片资源。
     */
    public final void saveAndUnload() {
        // Only layer 0's position is kept. reload gives that same value to every layer, which
        // matches the earlier state as long as all layers sat together, as centerOn places them.
        offsetX = layers[0].getX();
        offsetY = layers[0].getY();
        // Dropping both references lets the layers and tileset be garbage-collected. Until reload
        // or loadMap runs, centerOn, cellX, cellY and another saveAndUnload would throw
        // NullPointerException.
        layers = null;
        tileImage = null;
    }

    /**
     * 重新加载当前地图并恢复偏移。
     */
    public final void reload() {
        // Rebuilds from Game.currentMap with showBanner and keepPos false, so Game.keepPosition
        // ends false, and messageType and timer restart at 0 as on any load. The loops below
        // replace any position loadMap set, such as the one in case 12.
        loadMap(Game.currentMap, false,false);
        // Prints the map index and slot count. The count is 3 for every index loadMap handles; an
        // unhandled index leaves layers null, so this line throws.
        System.out.println(Game.currentMap+" "+layers.length);
        // Restores the offsets saved by saveAndUnload, which are 0 and 0 if it never ran on this
        // instance. As in centerOn, the earlier slots are set without a check and the last one
        // only when it is non-null.
        for (int i = 0; i < layers.length - 1; i++) {
            layers[i].setPosition(offsetX, offsetY);
        }
        if (layers[layers.length - 1] != null)
            layers[layers.length - 1].setPosition(offsetX, offsetY);
    }
}
