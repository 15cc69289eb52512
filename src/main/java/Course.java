/**
 * Builds a hole's terrain map in steps and answers tile queries from the static terrainMap.
 */
public final class Course {

    /**
     * Pixel index is (y << rowShift) + x. With 7 the row stride is 128, so cell (3, 2) is at 2*128
     * + 3 = 259.
     */
    static int rowShift;
    static short mapWidth;
    static short mapHeight;
    public static short startX;
    public static short startY;
    public static short pinX;
    public static short pinY;

    /**
     * Static, so every hole reuses the same map object and the tile queries need no instance.
     */
    public static Tilemap terrainMap = new Tilemap(256, 256);
    Tilemap obPattern;
    Tilemap rfPattern;
    Tilemap fwPattern;
    BitMap spriteSheet = null;

    byte[] headerBytes;
    byte[] dataBuffer;

    // Counters read from the header
    int fairwayCount;
    int grCount;
    int bkCount;
    int wtCount;
    int tsCount;
    int treeCount;

    // Temporary sprite properties
    short spriteIndex;
    short spriteX;
    short spriteY;

    public static byte terrainType;
    static int currentTile = 0;
    static int currentSub = 0;
    static boolean outOfBounds = false;

    // Set up level parser and pattern templates
    Course(Walker unused) {
        headerBytes = new byte[8];
        // loadLevel reads at most this many bytes and returns early when the header asks for more.
        dataBuffer = new byte[500];
        resetLevelState();
        // The palette and the three pattern images are loaded once here and reused for every hole.
        Assets.game.loadPalette("/hole/map.pal", 0);
        obPattern = new Tilemap("/hole/ptn_ob.img", 0);
        rfPattern = new Tilemap("/hole/ptn_rf.img", 0);
        fwPattern = new Tilemap("/hole/ptn_fw.img", 0);
    }

    // Zero variables before loading a new area of the level
    private static void resetLevelState() {
        mapHeight = 0;
        mapWidth = 0;
        pinX = 0;
        startX = 0;
        pinY = 0;
        startY = 0;
    }

    // Helper to fully zero global properties before loading
    static void clearLevel() {
        mapWidth = 0;
        mapHeight = 0;
        startY = 0;
        startX = 0;
        pinY = 0;
        pinX = 0;
        System.gc();
    }

    // Runs one step of loading the hole
    public final void handleCommand(int command) {
        // Commands must run 201 to 205 in order. 202 uses and frees the sheet from 201. 203 and
        // 204 read entries in sequence, and 205 uses the count read at the end of 204, so
        // reordering misaligns the fields.
        switch (command) {
            case 201:
                loadRfSheet();
                break;
            case 202:
                buildMap();
                break;
            case 203:
                loadFairways(fairwayCount);

                // Load the text blocks for the current config
                Assets.game.loadTextBlocks(new StringBuffer().append("game_").append(GolfGame.getConfig(1)).toString());
                break;
            case 204:
                loadSprites(grCount, "s_gr");
                loadSprites(bkCount, "s_bk");
                loadSprites(wtCount, "s_wt");
                loadSprites(tsCount, "s_ts");

                treeCount = Assets.game.readByte();

                Assets.game.soundPlayer.loadTrack(1);
                break;
            case 205:
                placeTrees(treeCount);
                System.gc();
                break;
        }
    }

    // Read hole layout design from compiled file
    final void loadLevel(String name) {
        Assets.game.openResource(name);
        Assets.game.readResource(headerBytes);
        Assets.game.readShort();
        // Data size is the sum of three header shorts, e.g. 120 + 200 + 80 = 400 fits. A sum above
        // 500 closes the file and returns with start, end and counts unchanged.
        int dataSize = Assets.game.readShort() + Assets.game.readShort() + Assets.game.readShort();
        if (500 < dataSize) {
            Assets.game.closeResource();
            return;
        }
        Assets.game.readResourceLength(dataBuffer, dataSize);
        Assets.game.closeResource();
        // Fields are read in fixed order. The skipped shorts are read and dropped only to keep the
        // position.
        Assets.game.readShort();
        Assets.game.readShort();
        startX = Assets.game.readShort();
        startY = Assets.game.readShort();
        pinX = Assets.game.readShort();
        pinY = Assets.game.readShort();
        Assets.game.readShort();
        Assets.game.readShort();
        Assets.game.readShort();
        Assets.game.readShort();
        fairwayCount = Assets.game.readByte();
        grCount = Assets.game.readByte();
        bkCount = Assets.game.readByte();
        wtCount = Assets.game.readByte();
        tsCount = Assets.game.readByte();
        spriteIndex = Assets.game.readShort();
        spriteX = Assets.game.readShort();
        spriteY = Assets.game.readShort();
    }

    // Load the s_rf sheet for the current sprite index
    private void loadRfSheet() {
        // Indices below 10 get a leading zero: 7 gives s_rf07.im1, 12 gives s_rf12.im1.
        if (spriteIndex >= 10) {
            spriteSheet = new BitMap(new StringBuffer().append("/hole/s_rf").append(spriteIndex).append(".im1").toString());
        } else {
            spriteSheet = new BitMap(new StringBuffer().append("/hole/s_rf0").append(spriteIndex).append(".im1").toString());
        }
        spriteSheet.scaleUp();
        System.gc();
    }

    // Build the terrain map from the loaded sheet and the patterns
    private void buildMap() {
        spriteSheet.scaleUp();
        terrainMap.width = spriteSheet.width;
        terrainMap.height = spriteSheet.height;
        terrainMap.fillPattern(spriteSheet, rfPattern, obPattern);
        mapWidth = terrainMap.width;
        mapHeight = terrainMap.height;
        // The stride is set to 7 whatever the sheet width, and sample depends on it.
        rowShift = 7;
        // The sheet is freed here, so each 202 needs a fresh 201 before it.
        spriteSheet.release();
        spriteSheet = null;
        System.gc();
    }

    // Load s_fw sheets, build them with the fw pattern and blit them into the map
    private void loadFairways(int count) {
        for (int i = 0; i < count; i++) {
            spriteIndex = Assets.game.readShort();
            spriteX = Assets.game.readShort();
            spriteY = Assets.game.readShort();
            if (spriteIndex >= 10) {
                spriteSheet = new BitMap(new StringBuffer().append("/hole/s_fw").append(spriteIndex).append(".im1").toString());
            } else {
                spriteSheet = new BitMap(new StringBuffer().append("/hole/s_fw0").append(spriteIndex).append(".im1").toString());
            }
            // Each fairway is built, blitted and freed inside the loop, so only one sheet is held
            // at a time.
            Tilemap fairway = new Tilemap(spriteSheet, fwPattern);
            terrainMap.blitMasked(fairway, spriteX, spriteY);
            spriteSheet.release();
            spriteSheet = null;
            fairway.release();
            System.gc();
        }

    }

    // Load map sprites of one kind and blit them into the terrain map
    private void loadSprites(int count, String prefix) {
        for (int i = 0; i < count; i++) {
            spriteIndex = Assets.game.readShort();
            spriteX = Assets.game.readShort();
            spriteY = Assets.game.readShort();
            Tilemap sprite;
            if (spriteIndex >= 10) {
                // Same naming rule as the rf sheets: index 5 in s_gr gives /hole/s_gr05.img.
                sprite = new Tilemap(new StringBuffer().append("/hole/").append(prefix).append(spriteIndex).append(".img").toString(), 0);
            } else {
                sprite = new Tilemap(new StringBuffer().append("/hole/").append(prefix).append("0").append(spriteIndex).append(".img").toString(), 0);
            }
            terrainMap.blitMasked(sprite, spriteX, spriteY);
            sprite.release();
        }

        System.gc();
    }

    // Place position fill-points on terrain map
    private void placeTrees(int count) {
        for (int i = 0; i < count; i++) {
            spriteX = Assets.game.readShort();
            spriteY = Assets.game.readShort();
            // -1 is stored as 255, which sample treats as a subtype marker of 240 or more.
            terrainMap.setPixel(spriteX, spriteY, (byte) -1);
        }
    }

    // Retrieve map sampling tile at grid coordinates
    static void sample(int tileX, int tileY) {
        // X stops at mapWidth - 2 because a subtype cell reads its right neighbour at x + 1.
        // Outside the map, tile 16 is used and the getters return fixed values.
        if (tileX < 0 || tileX > mapWidth - 2 || tileY < 0 || tileY > mapHeight - 1) {
            currentTile = 16;
            outOfBounds = true;
            return;
        }
        outOfBounds = false;
        currentTile = terrainMap.pixels[(tileY << rowShift) + tileX] & 255;
        // Values 240 to 255 mark a subtype. The marker goes to currentSub and the tile comes from
        // the next cell, e.g. cells [245, 60] give sub 245 and tile 60.
        if (currentTile >= 240) {
            currentSub = currentTile;
            currentTile = terrainMap.pixels[(tileY << rowShift) + (tileX + 1)] & 255;
        } else {
            currentSub = 0;
        }
    }

    // Retrieve color value of active sampled tile
    static int sampleColor() {
        if (outOfBounds) {
            return -12236794;
        }
        return GolfGame.paletteTable[0][currentTile];
    }

    // Retrieve terrain height percentage (100 is level) of active tile
    static int sampleHeight() {
        // Outside the map, and for tiles in no listed range (e.g. 183, 190 to 192, 199), the
        // height is 100.
        if (outOfBounds) {
            return 100;
        }
        int height = 0;
        if (currentTile >= 177 && currentTile <= 182) {
            height = 90;
        } else if (currentTile >= 184 && currentTile <= 189) {
            height = 80;
        } else if (currentTile >= 193 && currentTile <= 198) {
            height = 70;
        } else if (currentTile >= 200 && currentTile <= 205) {
            height = 75;
        } else if (currentTile >= 54 && currentTile <= 56) {
            height = 135;
        } else if (currentTile >= 58 && currentTile <= 60) {
            height = 130;
        } else if (currentTile >= 65 && currentTile <= 67) {
            height = 120;
        } else if (currentTile >= 69 && currentTile <= 71) {
            height = 110;
        } else if (currentTile >= 86 && currentTile <= 88) {
            height = 135;
        } else if (currentTile >= 90 && currentTile <= 92) {
            height = 130;
        } else if (currentTile >= 97 && currentTile <= 99) {
            height = 120;
        } else if (currentTile >= 101 && currentTile <= 103) {
            height = 110;
        } else if (currentTile >= 112 && currentTile <= 117) {
            height = 112;
        } else if (currentTile >= 119 && currentTile <= 124) {
            height = 111;
        } else if (currentTile >= 126 && currentTile <= 131) {
            height = 110;
        } else if (currentTile >= 209 && currentTile <= 214) {
            height = 110;
        } else {
            height = 100;
        }
        return height;
    }

    // Retrieve sampled cell variable subtype detail
    static byte getTileSubtype() {
        if (outOfBounds) {
            return 0;
        }
        return (byte) currentSub;
    }

    // Map a percentage value to its table index
    static int colorToIndex(int height) {
        // Values not listed map to 0, the same index as 50.
        int index = 0;
        switch (height) {
            case 50:
                index = 0;
                break;
            case 60:
                index = 1;
                break;
            case 70:
                index = 2;
                break;
            case 80:
                index = 3;
                break;
            case 90:
                index = 4;
                break;
            case 100:
                index = 5;
                break;
            case 110:
                index = 6;
                break;
            case 111:
                index = 7;
                break;
            case 112:
                index = 8;
                break;
            case 113:
                index = 9;
                break;
            case 120:
                index = 10;
                break;
            case 130:
                index = 11;
                break;
            case 135:
                index = 12;
                break;
            case 150:
                index = 13;
                break;
            case 160:
                index = 14;
                break;
        }
        return index;
    }

    public static int terrainAt(int tileX, int tileY) {
        // Samples first, so currentTile and outOfBounds are updated as a side effect. Out-of-map
        // samples use tile 16, which falls in group 0.
        sample(tileX, tileY);
        if (currentTile >= 16 && currentTile <= 47) {
            terrainType = 0;
        } else if (currentTile >= 48 && currentTile <= 79) {
            terrainType = 1;
        } else if (currentTile >= 80 && currentTile <= 111) {
            terrainType = 2;
        } else if (currentTile >= 112 && currentTile <= 176) {
            terrainType = 3;
        } else if (currentTile >= 177 && currentTile <= 205) {
            terrainType = 4;
        } else if (currentTile >= 209 && currentTile <= 214) {
            terrainType = 5;
        } else {
            // Tiles 0 to 15, 206 to 208 and 215 and above get -1.
            terrainType = -1;
        }
        return terrainType;
    }
}
