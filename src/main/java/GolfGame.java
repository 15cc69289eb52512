/*
 * Holds the golf game's shared state and services in one class. Gameplay values live in static
 * fields, filled by the static initializer's per-hole and per-club tables and by the constructor,
 * which reads the screen size, the Config record, the image sets and the font metrics. Saved
 * progress moves between those fields and four SaveStore records through fixed-size staging
 * arrays: loadState, saveState and resetState map fields to slots, and loadRecord and saveRecord
 * do the I/O. Resources come from .mgd containers, a length-prefixed table of length and offset
 * pairs, which feed image arrays, text blocks and single chunks; text is split and word-wrapped
 * through the shared lineStarts and lineLengths arrays, which animateLogo also reuses. The
 * constructor must run before loadState because it allocates playerStats and levelInfo, and
 * loadState also needs Assets.game to point at an instance.
 */
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Image;

/**
 * Static fields are read and written directly by other classes such as MainRenderer, GameScreen
 * and Assets. Instance fields hold one instance's resources: the read cursor, the timers, the
 * colour-swap pairs, the CRC table and the text line buffers. Several static methods reach the
 * instance through Assets.game.
 */
public final class GolfGame {
   public static boolean freeRoundMode;
   public static int menuState;
   public static int gameMode;
   public static int mainMenuItem;
   /**
    * Any value outside 0..2 makes updateMenu act on nothing and return false.
    */
   public static int screenState;
   /**
    * On the top menu and the settings list it wraps through 0..3 via clamp. On the message screen
    * it is the first visible row, held between 0 and entries.length - visibleRows + 1.
    */
   public static int menuCursor;
   public static int choiceIndex;
   /**
    * Holds the value being edited for the settings item under menuCursor. Each change goes
    * straight into configValues through setConfig, and it is saved to the Config record when the
    * settings screen is confirmed.
    */
   public static int cursorIndex;
   public static int savedChallengeType;
   /**
    * Set to -1000 when the top menu's item 3 is confirmed while gameMode is 3; nothing else in
    * this class reads or writes it.
    */
   public static int challengeReturnMarker;
   /**
    * The constructor allocates these staging arrays before the first loadRecord. Their lengths
    * must equal the loop counts in saveRecord, loadRecord and resetState, or those loops run off
    * the end.
    */
   public static int[] configValues;
   public static int[] statusValues;
   public static int[] holeValues;
   public static int[] holeRankValues;
   /**
    * False when the Config record could not be opened during construction; configValues then keeps
    * the zeros of its fresh allocation.
    */
   public static boolean configLoaded;
   public static byte[] holeLabel;
   /**
    * Eight rows of four, flattened into holeRankValues row by row, so rankTable[i][j] lives at
    * slot i * 4 + j and row 2, column 1 is slot 9.
    */
   public static int[][] rankTable;
   public static int[] rivalScoreOffsets;
   public byte[] maxLabel;
   public byte[] totalLabel;
   /**
    * Four round lengths. roundLengthLabels holds a two-byte label at each matching index, so
    * adding a length needs a label as well.
    */
   public static byte[] roundLengths;
   public static byte[][] roundLengthLabels;
   public static byte[] pairBuffer = new byte[2];
   public static byte[][] menuItems;
   /**
    * Four rows of four ints. Columns 0 and 1 are the progress values that loadState and saveState
    * persist. Column 3 caps column 0, and column 2 is the value column 1 is pinned to once column
    * 0 reaches that cap. Row 0, column 0 also indexes distancePenalties in tournament play.
    */
   public static int[][] playerStats;
   /**
    * One flag per playerStats row. The flags are not persisted, but carryStatProgress sets them
    * again from the saved values because it checks every row.
    */
   public static boolean[] statMaxed;
   /**
    * coinCount is persisted in statusValues[3] and creditCount in statusValues[2], both set to 0
    * by resetState(1).
    */
   public static int coinCount;
   public static int[][] coinRewards;
   public static int creditCount;
   public static int[][] creditRewards;
   /**
    * Values rise from -21 to 0, so a higher playerStats[0][0] shortens tournament clubs less, and
    * at 5 the full distance is kept.
    */
   public static int[] distancePenalties;
   public static byte[][] fillRateTable;
   /**
    * Only index 2 is used here: the current hole, 1-based. Per-hole tables read it as levelInfo[2]
    * - 1, and saveState(2) persists it in holeValues[2].
    */
   public static int[] levelInfo;
   public static int[] clubDistances;
   public static int[] clubYards;
   public static byte[][] clubLabelFrames;
   public static byte[] clubImageIndexes;
   /**
    * Eighteen rows of six. recordHoleScore subtracts column teeIndex + 3 from the stroke count, so
    * columns 3..5 line up with teeIndex 0..2; columns 0..2 are not read in this class.
    */
   public static int[][] teeYardsAndPars;
   public static int[][] backTeeStarts;
   public static int[][] aimAngles;
   public static int teeIndex;
   public static int roundLengthIndex;
   /**
    * challengeType, challengeLevel and challengeVariant combine in pickChallengeRow into
    * challengeRow, an index into challengeTable's 24 rows.
    */
   public static int challengeType;
   public static int challengeLevel;
   public static int challengeVariant;
   public static int challengeRow;
   public static int targetHits;
   public static int resultType;
   /**
    * Eight ints per row, one row per challengeRow 0..23, grouped four rows to each type and level
    * pair.
    */
   public static int[][] challengeTable;
   /**
    * Five lists of club indexes 0..13. clubSetIndex picks a list and clubSelection a position
    * within it, so getClubIndex turns a menu position into a club.
    */
   public static int[][] clubSets;
   /**
    * One direction per hole. getWindAngle turns it into an angle through windAngles.
    */
   public static int[] holeWindDirections;
   public static int[] windAngles;
   public static int clubSelection;
   public static int[] bounceHeights;
   public static int[] spinOffsets;
   public static int[] curveTable;
   public static byte lieType;
   public static byte[][] lieFactors;
   byte outfitIndex;
   int[][] outfitColors;
   /**
    * Holds 0, 1 or 2 and selects the themeRamps row that recolours the cloud. setupBackground
    * forces it to 1 or 2 whenever it takes the recolour branch, and saveState(2) persists it in
    * holeValues[1].
    */
   byte themeIndex;
   /**
    * Set true by setupBackground only together with theme 2, and cleared at holes 1 and 10 and on
    * every recolour pass.
    */
   boolean raining;
   int[][] skyColors;
   /**
    * Three rows of seven colours. setupBackground maps each entry of row 0 to the entry at the
    * same position in the theme's row, so every row must keep seven entries to match initCrc(7).
    */
   int[][] themeRamps;
   public static int[][] cloudPositions;
   public int rainFrame;
   public int[][] rainDrops;
   /**
    * Persisted in statusValues[1] and reset to 0 by resetState(1).
    */
   public static int rivalStrength;
   public static int[][] rivalRollThresholds;
   public boolean debugOverlay;
   /**
    * Chooses tournamentScores over roundScores in recordHoleScore, adds the playerStats[0][0]
    * penalty in getClubRange unless challengeMode is set (that check comes first), and lets
    * setupBackground restore the saved theme.
    */
   public static boolean tournamentMode = false;
   public static boolean freeEvent;
   public static boolean challengeMode;
   /**
    * roundScores is not allocated in this class. After loadState or resetState(2),
    * tournamentScores always holds 18 entries, with -1000 marking an unplayed hole.
    */
   public static int[] roundScores;
   public static int[] tournamentScores;
   /**
    * tournamentRound is saved in holeValues[0] and tournamentState in statusValues[0]. A
    * tournamentState of 3 or more makes loadState reset the hole and rank records instead of
    * reading them. The static initializer starts it at 2, and resetState(1) sets 3.
    */
   public static byte tournamentRound;
   public static byte tournamentState;
   public static boolean madeCut;
   public static byte resultPage;
   /**
    * Cleared together with ballTimer and the gauge fills when the top menu's item 3 is confirmed.
    */
   public static boolean inBunker;
   public static boolean ballStopped;
   public static boolean ballInHole;
   public int ballTimer;
   public byte effectVariant;
   public boolean halfPower;
   public static byte noticeIndex;
   /**
    * When set during tournament play, setupBackground replaces the fresh or flipped theme at holes
    * 1 and 10 with the saved holeValues[1].
    */
   public boolean restoreTheme;
   public static int[] sceneryOffsets;
   /**
    * The widest image in backGroundImages, recomputed each time setupBackground runs.
    */
   public int maxSceneryWidth;
   public int rank;
   public static byte[] sceneryLayouts;
   public boolean menuActive;
   public boolean exitDialogOpen;
   public static int[][] sceneryItems;
   public boolean resultConfirmed;
   /**
    * Stroke counter read by getStrokeCount and raised by addStroke. As a byte it wraps to -128
    * after 127, and nothing in this class resets it.
    */
   public static byte tickFrame;
   public static byte windSpeed;
   public static byte clubSetIndex;
   public static int pinDistance;
   /**
    * Set once in the constructor. halfWidth and halfHeight are the halves rounded down, and
    * animateLogo positions and the menu bar widths derive from them.
    */
   public static int screenWidth;
   public static int screenHeight;
   public static int halfWidth;
   public static int halfHeight;
   public boolean isPaused;
   SoundPlayer soundPlayer;
   int soundTrack;
   /**
    * soundOn false means playSound has queued a track that has not started yet; startQueuedSound
    * starts it and sets soundOn back to true. soundEnabled follows config 0 through applySettings.
    */
   static boolean soundOn;
   static boolean soundLoop;
   static boolean soundEnabled;
   /**
    * Four font images are expected: fonts 0 and 1 are glyph grids and fonts 2 and 3 are single
    * strips, as the constructor's size calculation assumes.
    */
   public static Image[] fontImages;
   public static Image[] logoImages;
   public static Image[] titleImages;
   public static Image[] commonImages;
   public static Image[] gameUiImages;
   public static Image[] backGroundImages;
   public static Image cloudImage;
   public static Image trophyImage;
   public static Image closeUpPanelImage;
   /**
    * Three slots, each filled by loadPalette with opaque packed colours, one int per entry.
    */
   public static int[][] paletteTable;
   /**
    * For each font, [0] is the width of one glyph and [1] its height, both stored as bytes.
    */
   public static byte[][] fontSizes;
   /**
    * One generator shared by every randomInt call and reseeded from its own output on each call.
    */
   private static Random random;
   /**
    * Cursor for readByte and readShort over the buffer last filled by readResource or
    * readResourceLength; both of those reset readPosition to 0.
    */
   int readPosition = 0;
   byte[] readBuffer;
   DataInputStream resourceStream;
   /**
    * Three timer slots driven by startTimer, stopTimer and tickTimers, where a negative interval
    * marks a stopped slot. Until a slot is first started or stopped its interval is 0, so
    * tickTimers counts it on every call.
    */
   private int[] timerIntervals;
   private int[] timerCounts;
   private long[] timerStamps;
   /**
    * screenText and commonText are indexed [block][line] and hold each line's raw bytes, filled by
    * loadTextBlocks and loadTextSet from files under /txt.
    */
   public static byte[][][] screenText;
   public static byte[][][] commonText;
   public static byte[][][] courseTextC;
   public static byte[] sharedBuffer;
   public int[] lineStarts;
   public int[] lineLengths;
   /**
    * measureWord sets this to the bytes the last word used, trailing space included, and wrapText
    * reads it after each measurement.
    */
   public int lineCount;
   /**
    * One byte per block of the most recently read text file, holding the length of that block's
    * longest line.
    */
   public static byte[] maxLineLength;
   /**
    * Static, so wrapText's line counter is shared across instances and is left at the finished
    * line count after each call.
    */
   public static byte lineIndex;
   /**
    * Receives the four-byte little-endian total length that starts every .mgd file.
    */
   public byte[] headerBuffer;
   public static String versionText;
   public static int statusImageY;
   public static int statusImageX;
   public static int contentTop;
   public static int contentHeight;
   public static int menuTop;
   public static int menuRowHeight;
   public static int menuBarPadding;
   public static int listLeft;
   public static int listTop;
   public static int rowHeight;
   public static int softKeyHeight;
   public static int mainMenuItemCount;
   public static int menuBarWidth;
   public static int menuBarMaxWidth;
   public static int slideStep;
   public static boolean showStatus;
   public static boolean puttChallenge;
   /**
    * Colour-swap pairs for applyPalette: every palette entry equal to paletteFrom[k] becomes
    * paletteTo[k], both as 24-bit RGB, for k below paletteCount.
    */
   int[] paletteFrom;
   int[] paletteTo;
   int paletteCount;
   int paletteCapacity;
   /**
    * 256-entry CRC-32 lookup built by initCrc. applyPalette needs it to rewrite the PLTE chunk's
    * checksum after changing colours.
    */
   int[] crcTable;

   // Reads a little-endian 32-bit value.
   private static int readIntLE(byte[] data, int index) {
      // The byte at index is least significant, so bytes 16, 0, 0, 0 give 16 and bytes 0, 1, 0, 0
      // give 256. Masking each byte with 255 stops values 128..255 from sign-extending into the
      // higher bits.
      return ((data[index + 3] & 255) << 24)
              + ((data[index + 2] & 255) << 16)
              + ((data[index + 1] & 255) << 8)
              + (data[index] & 255);
   }

   /**
    * Order matters here. The screen size is set before the menu bar widths and half sizes that
    * derive from it, configValues exists before loadRecord(0) fills it, and fontImages is loaded
    * before the font size loop reads its dimensions.
    */
   public GolfGame(int width, int height) {
      this.maxLabel = new byte[]{77, 65, 88, 33};
      this.totalLabel = new byte[]{84, 111, 116, 97, 108};
      this.outfitIndex = 0;
      this.outfitColors = new int[][]{{6838439, 5786006, 4667775, 3549799}, {16777215, 14211288, 12500670, 10329501}, {15859712, 15859712, 10027008, 7995392}, {16757311, 16750848, 13991936, 11361794}};
      this.themeIndex = 0;
      this.raining = false;
      this.skyColors = new int[][]{{8169699, 15200252}, {9015709, 11122109}, {7699334, 9081754}};
      this.themeRamps = new int[][]{{15266299, 14872058, 14346489, 13886712, 13492727, 12901365, 11981555}, {13224393, 12829635, 12434877, 12105912, 11974326, 11776947, 11119017}, {10921638, 10592673, 10263708, 10000536, 9868950, 9671571, 9145227}};
      this.rainFrame = 0;
      this.rainDrops = new int[][]{{-75, 40, 20}, {29, 39, 21}, {77, 8, 12}, {71, 45, 20}, {-61, 84, 12}, {-66, 140, 20}, {-21, 112, 20}, {54, 81, 12}, {19, 144, 28}, {68, 129, 20}, {-58, 11, 12}, {-23, 41, 12}, {9, 10, 20}, {59, 38, 12}, {-45, 146, 22}, {-1, 89, 20}, {34, 90, 12}, {58, 162, 12}, {-28, 9, 22}, {-12, 42, 14}, {19, 0, 11}, {37, 42, 15}, {-80, 120, 13}, {24, 112, 13}, {43, 153, 20}, {76, 83, 12}};
      this.debugOverlay = false;
      this.ballTimer = 0;
      this.effectVariant = 0;
      this.restoreTheme = false;
      this.maxSceneryWidth = 0;
      this.rank = 0;
      this.menuActive = false;
      this.exitDialogOpen = false;
      this.resultConfirmed = false;
      this.readPosition = 0;
      this.readBuffer = null;
      screenWidth = width;
      screenHeight = height;
      // Shifting right by one halves a non-negative size and rounds down, so widths 176 and 177
      // both give 88.
      halfWidth = screenWidth >> 1;
      halfHeight = screenHeight >> 1;
      // Starting soundOn at true means nothing is queued, so startQueuedSound does nothing until
      // playSound queues a track.
      soundOn = true;
      this.isPaused = false;
      // The division comes first. Width 176 gives 176 / 6 = 29, so menuBarWidth is 116 and menuBarMaxWidth is
      // 145.
      menuBarWidth = screenWidth / 6 * 4;
      menuBarMaxWidth = screenWidth / 6 * 5;
      this.soundPlayer = new SoundPlayer();
      new SaveStore();
      // Seeded from the platform default; randomInt then reseeds it from its own output on every
      // call.
      random = new Random();
      this.headerBuffer = new byte[4];
      // These 43 entries bound how many lines splitLines and wrapText can produce, and
      // animateLogo reuses the same arrays for positions.
      this.lineStarts = new int[43];
      this.lineLengths = new int[43];
      configValues = new int[7];
      statusValues = new int[12];
      holeValues = new int[21];
      holeRankValues = new int[32];
      // playerStats must exist before loadState copies saved stats into it.
      resetPlayerStats();
      levelInfo = new int[22];
      // If the Config record cannot be opened, configValues stays all zeros and configLoaded is
      // false.
      configLoaded = loadRecord(0);
      logoImages = this.loadImages(logoImages, "logo_img");
      commonImages = this.loadImages(commonImages, "common_img");
      fontImages = this.loadImages(fontImages, "fonts_img");
      fontSizes = new byte[4][2];

      // Fonts 0 and 1 are sheets of 32 columns by 6 rows, so a 256 by 72 image gives 8 by 12
      // glyphs. The byte cast limits glyph sizes to 127.
      for(int i = 0; i < 2; ++i) {
         fontSizes[i][0] = (byte) (fontImages[i].getWidth() / 32);
         fontSizes[i][1] = (byte) (fontImages[i].getHeight() / 6);
      }

      // Fonts 2 and 3 are one row of 10 glyphs, so a 100 by 14 strip gives glyphs 10 wide and 14
      // high.
      fontSizes[2][0] = (byte) (fontImages[2].getWidth() / 10);
      fontSizes[2][1] = (byte) fontImages[2].getHeight();
      fontSizes[3][0] = (byte) (fontImages[3].getWidth() / 10);
      fontSizes[3][1] = (byte) fontImages[3].getHeight();
      this.timerIntervals = new int[3];
      this.timerCounts = new int[3];
      this.timerStamps = new long[3];
   }

   /**
    * A value out of range either sticks to the near bound or, with wrap, jumps to the far one. So
    * clamp(0, 3, 4, true) is 0, clamp(0, 3, -1, true) is 3 and clamp(0, 3, 4, false) is 3.
    * Wrapping ignores how far the value overshot, so 6 also gives 0, which suits one-step cursor
    * moves.
    */
   public static int clamp(int min, int max, int value, boolean wrap) {
      if (min > value) {
         if (wrap) {
            return max;
         }

         return min;
      }

      if (max < value) {
         if (wrap) {
            return min;
         }

         return max;
      }

      return value;
   }

   /**
    * With gust 0..3, spin 2, power 1 and gust 3 give 16 + 4 + 3 = 23. The three parts stay
    * separable only while challengeLevel is 0 or 1.
    */
   public static void pickChallengeRow() {
      // The variant from randomInt(4) fills the lowest two positions of the row. Type 1, level 0
      // and variant 2 give row 8 + 0 + 2 = 10.
      challengeVariant = randomInt(4);
      challengeRow = challengeType * 8 + challengeLevel * 4 + challengeVariant;
   }

   public static int getChallengeRow() {
      return challengeRow;
   }

   /**
    * The result comes from the top 16 bits of nextInt, which lie in 0..65535, divided by the
    * integer 65535 / max.
    */
   public static int randomInt(int max) {
      random.setSeed(random.nextLong());
      int result = random.nextInt();
      int high = result >>> 16 & 65535;
      // The quotient can land exactly on max at the very top of the range, which this test pulls
      // back to max - 1. With max 4 the divisor is 16383, so 65535 gives 4 and then 3, while 16382
      // gives 0. For the values used in this class, 2, 4 and 8, every result falls in 0..max - 1.
      result = high / (65535 / max);
      if (result == max) {
         result = max - 1;
      }

      return result;
   }

   /**
    * Stopping the slot first means a restart always begins from a zero count and the current time.
    */
   public final void startTimer(int index, int ticks) {
      this.stopTimer(index);
      this.timerIntervals[index] = ticks;
      this.timerCounts[index] = 0;
      this.timerStamps[index] = getTime();
   }

   public final void stopTimer(int index) {
      this.timerIntervals[index] = -1;
      this.timerCounts[index] = 0;
      this.timerStamps[index] = -1L;
   }

   /**
    * Each call adds at most one count per slot and restarts the slot's stamp from now rather than
    * from the old stamp. With interval 100 and calls at 0, 150 and 260 ms, the count is 1 at 150
    * and 2 at 260, and a 500 ms gap still adds only one. Stopped slots, whose interval is -1, are
    * skipped.
    */
   public final void tickTimers() {
      long now = getTime();

      for(int i = 0; i < 3; ++i) {
         if (this.timerIntervals[i] >= 0 && (int)(now - this.timerStamps[i]) >= this.timerIntervals[i]) {
            ++this.timerCounts[i];
            this.timerStamps[i] = now;
         }
      }
   }

   /**
    * animateLogo steps on this value, so the count grows only as often as tickTimers is called.
    */
   public final int getTimerCount(int index) {
      return this.timerCounts[index];
   }

   public static long getTime() {
      return System.currentTimeMillis();
   }

   /**
    * Modes 0..3 write Config (7 ints), dataStatus (12), dataHole (21) and dataHoleRank (32).
    * loadRecord reads the same counts in the same order, so both sides must change together. Any
    * other mode, a store that will not open, or a record that cannot be added returns false.
    */
   public static boolean saveRecord(int mode) {
      if (mode == 0) {
         if (SaveStore.open("Config", true)) {
            for(int i = 0; i < 7; ++i) {
               SaveStore.writeInt(configValues[i]);
            }

            // The result reports what close returns; the writeInt calls before it report nothing
            // here.
            return SaveStore.close();
         }
      } else if (mode == 1) {
         if (SaveStore.open("dataStatus", true)) {
            for(int i = 0; i < 12; ++i) {
               SaveStore.writeInt(statusValues[i]);
            }

            return SaveStore.close();
         }
      } else if (mode == 2) {
         if (SaveStore.open("dataHole", true)) {
            for(int i = 0; i < 21; ++i) {
               SaveStore.writeInt(holeValues[i]);
            }

            return SaveStore.close();
         }
      } else if (mode == 3 && SaveStore.open("dataHoleRank", true)) {
         for(int i = 0; i < 32; ++i) {
            SaveStore.writeInt(holeRankValues[i]);
         }

         return SaveStore.close();
      }

      return false;
   }

   /**
    * Fills the staging array for the same mode numbers as saveRecord. A record that opens returns
    * true whatever close reports. One that will not open leaves the array with its previous
    * contents and returns false.
    */
   public static boolean loadRecord(int mode) {
      if (mode == 0) {
         if (SaveStore.open("Config", false)) {
            for(int i = 0; i < 7; ++i) {
               configValues[i] = SaveStore.readInt();
            }

            SaveStore.close();
            return true;
         }
      } else if (mode == 1) {
         if (SaveStore.open("dataStatus", false)) {
            for(int i = 0; i < 12; ++i) {
               statusValues[i] = SaveStore.readInt();
            }

            SaveStore.close();
            return true;
         }
      } else if (mode == 2) {
         if (SaveStore.open("dataHole", false)) {
            for(int i = 0; i < 21; ++i) {
               holeValues[i] = SaveStore.readInt();
            }

            SaveStore.close();
            return true;
         }
      } else if (mode == 3 && SaveStore.open("dataHoleRank", false)) {
         for(int i = 0; i < 32; ++i) {
            holeRankValues[i] = SaveStore.readInt();
         }

         SaveStore.close();
         return true;
      }

      return false;
   }

   /**
    * Needs playerStats and levelInfo allocated and Assets.game set. The statusValues order is 0
    * tournamentState, 1 rivalStrength, 2 creditCount, 3 coinCount, 4..7 column 0 of playerStats rows
    * 0..3, and 8..11 column 1. saveState(1) and resetState(1) use the same order.
    */
   public static void loadState() {
      if (loadRecord(1)) {
         tournamentState = (byte)statusValues[0];
         rivalStrength = statusValues[1];
         creditCount = statusValues[2];
         coinCount = statusValues[3];
         playerStats[0][0] = statusValues[4];
         playerStats[1][0] = statusValues[5];
         playerStats[2][0] = statusValues[6];
         playerStats[3][0] = statusValues[7];
         playerStats[0][1] = statusValues[8];
         playerStats[1][1] = statusValues[9];
         playerStats[2][1] = statusValues[10];
         playerStats[3][1] = statusValues[11];
      } else {
         // Without a status record the defaults are saved, giving tournamentState 3. That then
         // resets the hole and rank records too.
         resetState(1);
      }

      if (tournamentState >= 3) {
         resetState(2);
         resetState(3);
      } else {
         loadRecord(2);
         tournamentRound = (byte)holeValues[0];
         Assets.game.themeIndex = (byte)holeValues[1];
         // A stored hole of 0 or less becomes 1, so levelInfo[2] - 1 stays a valid index into the
         // per-hole tables.
         if (holeValues[2] <= 0) {
            holeValues[2] = 1;
         }

         levelInfo[2] = holeValues[2];
         if (tournamentScores != null) {
            tournamentScores = null;
         }

         tournamentScores = new int[18];

         // holeValues 3..20 hold tournamentScores for the 18 holes.
         for(int i = 0; i < 18; ++i) {
            tournamentScores[i] = holeValues[i + 3];
         }

         loadRecord(3);
         if (rankTable != null) {
            rankTable = (int[][])null;
         }

         // Rebuilt row by row from the 32 flat values, the reverse of saveState(3), so slot 9 goes
         // to row 2, column 1.
         rankTable = new int[8][4];
         int slot = 0;

         for(int i = 0; i < 8; ++i) {
            for(int j = 0; j < 4; ++j) {
               rankTable[i][j] = holeRankValues[slot];
               ++slot;
            }
         }
      }

   }

   /**
    * Mirrors loadState's layout. Mode 2 needs tournamentScores allocated and mode 3 needs
    * rankTable.
    */
   public static void saveState(int mode) {
      if (mode == 1) {
         statusValues[0] = tournamentState;
         statusValues[1] = rivalStrength;
         statusValues[2] = creditCount;
         statusValues[3] = coinCount;
         statusValues[4] = playerStats[0][0];
         statusValues[5] = playerStats[1][0];
         statusValues[6] = playerStats[2][0];
         statusValues[7] = playerStats[3][0];
         statusValues[8] = playerStats[0][1];
         statusValues[9] = playerStats[1][1];
         statusValues[10] = playerStats[2][1];
         statusValues[11] = playerStats[3][1];
         saveRecord(1);
      } else if (mode == 2) {
         // Keeping the theme in holeValues[1] lets setupBackground restore it when restoreTheme is
         // set.
         holeValues[0] = tournamentRound;
         holeValues[1] = Assets.game.themeIndex;
         holeValues[2] = levelInfo[2];

         for(int i = 0; i < 18; ++i) {
            holeValues[i + 3] = tournamentScores[i];
         }

         saveRecord(2);
      } else if (mode == 3) {
         // Flattens rankTable row by row, in the order loadState reads it back.
         int slot = 0;

         for(int i = 0; i < 8; ++i) {
            for(int j = 0; j < 4; ++j) {
               holeRankValues[slot] = rankTable[i][j];
               ++slot;
            }
         }

         saveRecord(3);
      }

   }

   /**
    * Writes defaults into the staging array, copies them into the matching fields and saves the
    * record, so memory and storage agree afterwards. Mode 1 zeros everything except
    * tournamentState, which becomes 3. Mode 2 sets round 0, theme slot 0, hole 1 and -1000 scores,
    * and mode 3 zeros every rank. Any other mode does nothing.
    */
   public static void resetState(int mode) {
      if (mode == 1) {
         for(int i = 0; i < 12; ++i) {
            if (i == 0) {
               statusValues[i] = 3;
            } else {
               statusValues[i] = 0;
            }
         }

         tournamentState = (byte)statusValues[0];
         rivalStrength = statusValues[1];
         creditCount = statusValues[2];
         coinCount = statusValues[3];
         playerStats[0][0] = statusValues[4];
         playerStats[1][0] = statusValues[5];
         playerStats[2][0] = statusValues[6];
         playerStats[3][0] = statusValues[7];
         playerStats[0][1] = statusValues[8];
         playerStats[1][1] = statusValues[9];
         playerStats[2][1] = statusValues[10];
         playerStats[3][1] = statusValues[11];
         saveRecord(1);
      } else if (mode == 2) {
         for(int i = 0; i < 21; ++i) {
            switch (i) {
               case 0:
               case 1:
                  // Only the stored theme is zeroed; Assets.game.themeIndex itself keeps its
                  // current value.
                  holeValues[i] = 0;
                  break;
               case 2:
                  holeValues[i] = 1;
                  break;
               default:
                  // -1000 marks a hole with no recorded value, and tournamentScores gets the same marker
                  // below.
                  holeValues[i] = -1000;
            }
         }

         tournamentRound = 0;
         // The current hole goes back to 1 to match the holeValues[2] just written.
         levelInfo[2] = 1;
         if (tournamentScores != null) {
            tournamentScores = null;
         }

         tournamentScores = new int[18];

         for(int i = 0; i < 18; ++i) {
            tournamentScores[i] = -1000;
         }

         saveRecord(2);
      } else if (mode == 3) {
         for(int i = 0; i < 32; ++i) {
            holeRankValues[i] = 0;
         }

         if (rankTable != null) {
            rankTable = (int[][])null;
         }

         rankTable = new int[8][4];

         for(int i = 0; i < 8; ++i) {
            for(int j = 0; j < 4; ++j) {
               rankTable[i][j] = 0;
            }
         }

         saveRecord(3);
      }

   }

   /**
    * Takes index 0..6. Index 0 is the sound switch, 1 the number appended to the game_ and uni_
    * text names, 2 the frame delay choice and 3 the display mode, as applySettings and updateMenu
    * read them; 4..6 are not used in this class.
    */
   public static int getConfig(int index) {
      return configValues[index];
   }

   /**
    * Changes memory only; saveRecord(0) writes it out, as updateMenu does when settings are
    * confirmed.
    */
   public static void setConfig(int index, int value) {
      configValues[index] = value;
   }

   /**
    * Acts on configs 0, 2 and 3 in that order; config 1 takes effect when updateMenu reloads the
    * text. For sound, 0 turns it off, 1 turns it on and other values leave soundEnabled as it is.
    * For the delay, 1 gives 50, 2 gives 30 and anything else 80.
    */
   public static void applySettings() {
      for(int i = 0; i < 4; ++i) {
         switch(i) {
            case 0:
               switch(getConfig(0)) {
                  case 0:
                     soundEnabled = false;
                     break;
                  case 1:
                     soundEnabled = true;
                  default:
                     break;
               }
               break;
            case 2:
               switch(getConfig(2)) {
                  case 1:
                     Assets.frameDelay = 50;
                     break;
                  case 2:
                     Assets.frameDelay = 30;
                     break;
                  default:
                     Assets.frameDelay = 80;
               }
               break;
            case 3:
               // The stored value is inverted before cycleDisplayMode runs, and reuseFrame is
               // cleared after it.
               GameScreen.displayMode = getConfig(3);
               if (GameScreen.displayMode == 0) {
                  GameScreen.displayMode = 1;
               } else {
                  GameScreen.displayMode = 0;
               }

               GameScreen.cycleDisplayMode();
               GameScreen.reuseFrame = false;
               break;
            default:
               break;
         }
      }

   }

   /**
    * A challenge always adds distancePenalties[2], which is -13, so club index 0 gives 202 - 13 = 189.
    * Tournament adds the entry picked by playerStats[0][0], which must stay 0..5.
    */
   public static int getClubRange() {
      if (challengeMode) {
         return clubDistances[getClubIndex()] + distancePenalties[2];
      } else {
         // Outside challenges and tournaments the raw distance is returned. In a tournament, club
         // 0 gives 202 - 21 = 181 when playerStats[0][0] is 0 and 202 + 0 when it is 5.
         return !tournamentMode ? clubDistances[getClubIndex()] : clubDistances[getClubIndex()] + distancePenalties[playerStats[0][0]];
      }
   }

   /**
    * clubSelection must be below the length of clubSets[clubSetIndex], which is 8, 13, 1, 11 or 10. The
    * result 0..13 indexes clubDistances, clubYards and the other 14-entry tables.
    */
   public static int getClubIndex() {
      return clubSets[clubSetIndex][clubSelection];
   }

   /**
    * levelInfo[2] is 1-based, 1..18. Hole 1 gives holeWindDirections[0] = 4, for which getWindAngle returns
    * windAngles[4] = 64.
    */
   public static int getWindDirection() {
      return holeWindDirections[levelInfo[2] - 1];
   }

   /**
    * Hole 4 uses direction 5, giving 96; hole 3 uses direction 0, giving 192.
    */
   public static int getWindAngle() {
      return windAngles[getWindDirection()];
   }

   // Shifts an angle by the current curve and shot type, wrapping within 0..255.
   public static int curveHeading(int value) {
      // markerOffsetX must be 0..4, giving adjust 10, 5, 0, -5 or -10.
      int adjust = curveTable[MainRenderer.markerOffsetX] * 5;
      switch(MainRenderer.accuracyTier) {
         case 2:
            // Shot types 2 and 3 subtract when hitValue is at or below 76 (or 72) and add otherwise.
            if (MainRenderer.hitValue <= 76) {
               value -= 110 + adjust;
            } else {
               value += 110 + adjust;
            }
            break;
         case 3:
            if (MainRenderer.hitValue <= 72) {
               value -= 70 + adjust;
            } else {
               value += 70 + adjust;
            }
            break;
         default:
            value += adjust;
      }

      // For input already in 0..255, one wrap is enough because the largest shift is 110 + 10 =
      // 120. With accuracyTier 2, hitValue 80 and markerOffsetX 0, an input of 200 becomes 320 and
      // then 65. With tier 3, hitValue 70 and markerOffsetX 4, an input of 30 becomes 30 - 60 =
      // -30 and then 225.
      if (value > 255) {
         value -= 255;
      } else if (value < 0) {
         value += 255;
      }

      return value;
   }

   public static int getWindSpeed() {
      return windSpeed;
   }

   /**
    * Returns 0..7 and keeps it in windSpeed for getWindSpeed.
    */
   public static int rollWindSpeed() {
      windSpeed = (byte)randomInt(8);
      return windSpeed;
   }

   /**
    * tickFrame doubles as the stroke count.
    */
   public static int getStrokeCount() {
      return tickFrame;
   }

   public static void addStroke() {
      ++tickFrame;
   }

   /**
    * Values above 18 are stored as 0. Values of 18 or below, including 0 and negatives, are stored
    * unchanged.
    */
   public static void setHole(int level) {
      if (level > 18) {
         level = 0;
      }

      levelInfo[2] = level;
   }

   /**
    * The stream stays open in resourceStream for readResource, readResourceLength and
    * closeResource. An exception while opening returns false.
    */
   public final boolean openResource(String path) {
      try {
         this.resourceStream = new DataInputStream(this.getClass().getResourceAsStream(path));
         return true;
      } catch (Exception error) {
         return false;
      }
   }

   /**
    * Closes the stream from openResource. Calling it before any openResource fails inside and
    * returns false.
    */
   public final boolean closeResource() {
      try {
         this.resourceStream.close();
         return true;
      } catch (Exception error) {
         return false;
      }
   }

   /**
    * Fills the whole buffer, or returns false if the read throws. On success the buffer becomes
    * the source for readByte and readShort, with the cursor at 0.
    */
   final boolean readResource(byte[] buffer) {
      try {
         this.resourceStream.readFully(buffer);
         this.readBuffer = buffer;
         this.readPosition = 0;
         return true;
      } catch (Exception error) {
         return false;
      }
   }

   /**
    * Like readResource but reads only length bytes into the front of buffer. Bytes after length
    * keep their old values, and readByte can still reach them.
    */
   final boolean readResourceLength(byte[] buffer, int length) {
      try {
         this.resourceStream.readFully(buffer, 0, length);
         this.readBuffer = buffer;
         this.readPosition = 0;
         return true;
      } catch (Exception error) {
         return false;
      }
   }

   /**
    * Only the array's own bounds check applies, so reading past the end throws
    * ArrayIndexOutOfBoundsException.
    */
   final byte readByte() {
      return this.readBuffer[this.readPosition++];
   }

   public final short readShort() {
      // Little-endian and signed: bytes 52, 18 give 4660, and bytes 255, 255 give -1.
      short result = (short)(((this.readBuffer[this.readPosition + 1] & 255) << 8) | (this.readBuffer[this.readPosition] & 255));
      this.readPosition += 2;
      return result;
   }

   /**
    * Clearing the slot first means loadPaletteData finds it empty and skips freePalette's
    * collection.
    */
   public final void loadPalette(String path, int index) {
      paletteTable[index] = null;
      this.loadPaletteData(path, index);
   }

   /**
    * Asking the VM to collect right after dropping the slot frees the old table before a new one
    * is allocated.
    */
   private static void freePalette(int index) {
      paletteTable[index] = null;
      System.gc();
   }

   // Reads a colour table: one count byte (0 means 256), then four bytes per entry.
   private void loadPaletteData(String path, int index) {
      byte[] header = new byte[1];
      int count;
      if (paletteTable[index] != null) {
         freePalette(index);
      }

      DataInputStream stream;
      try {
         stream = new DataInputStream(this.getClass().getResourceAsStream(path));
         stream.readFully(header);
      } catch (Exception error) {
         return;
      }

      // Masking with 255 keeps counts above 127 positive, so a byte of 200 means 200 entries.
      if (header[0] == 0) {
         count = 256;
      } else {
         count = header[0] & 255;
      }

      paletteTable[index] = new int[count];
      byte[] entry = new byte[count * 4];

      try {
         stream.readFully(entry);
         stream.close();
      } catch (Exception error) {
         return;
      }

      // The first byte of each four is skipped and the next three are red, green and blue, packed
      // under an alpha of 255. Bytes x, 255, 128, 0 therefore give 0xFFFF8000.
      for(int i = 0; i < count; ++i) {
         int offset = i * 4;
         int r = entry[offset + 1] & 255;
         int g = entry[offset + 2] & 255;
         int b = entry[offset + 3] & 255;
         paletteTable[index][i] = 255 << 24 | r << 16 | g << 8 | b;
      }

      System.gc();
   }

   // Images are read from the table until an entry fails.
   public final Image[] loadImages(Image[] array, String name) {
      int offset = 0;
      int count = 0;

      try {
         DataInputStream stream = new DataInputStream(this.getClass().getResourceAsStream(new StringBuffer().append("/img/").append(name).append(".mgd").toString()));
         stream.readFully(this.headerBuffer);
         byte[] contents = new byte[readIntLE(this.headerBuffer, 0) - 4];
         stream.readFully(contents);
         array = new Image[readIntLE(contents, 0)];
         offset += 4;

         try {
            while(true) {
               // Entry k sits at 4 + 8k, length first and offset second. With a count of 3 the
               // entries are read from 4, 12 and 20, and the fourth pass throws, at the latest
               // when it stores into array[3], which ends the loop.
               int imageOffset = readIntLE(contents, offset + 4);
               array[count++] = Image.createImage(contents, imageOffset, readIntLE(contents, offset));
               offset += 8;
            }
         } catch (Exception error) {
            stream.close();
         }
      } catch (Exception error) {
      }

      return array;
   }

   /**
    * Reads the whole container but copies out only one entry, whose length and offset sit at 4 + 8
    * * index; entry 2 is read from 20 and 24. Any exception returns null. loadBytes does the same
    * work with public access.
    */
   private byte[] loadChunk(byte index, String path) {
      byte[] result = null;

      try {
         DataInputStream stream = new DataInputStream(this.getClass().getResourceAsStream(path));
         stream.readFully(this.headerBuffer);
         byte[] contents = new byte[readIntLE(this.headerBuffer, 0) - 4];
         stream.readFully(contents);
         stream.close();
         int offset = index * 8 + 4;
         int length = readIntLE(contents, offset);
         int start = readIntLE(contents, offset + 4);
         result = new byte[length];
         System.arraycopy(contents, start, result, 0, length);
      } catch (Exception error) {
      }

      return result;
   }

   public final byte[] loadBytes(byte index, String path) {
      byte[] result = null;

      try {
         DataInputStream stream = new DataInputStream(this.getClass().getResourceAsStream(path));
         stream.readFully(this.headerBuffer);
         byte[] contents = new byte[readIntLE(this.headerBuffer, 0) - 4];
         stream.readFully(contents);
         stream.close();
         int offset = index * 8 + 4;
         int length = readIntLE(contents, offset);
         int start = readIntLE(contents, offset + 4);
         result = new byte[length];
         System.arraycopy(contents, start, result, 0, length);
      } catch (Exception error) {
      }

      return result;
   }

   /**
    * Every line array and block is nulled before screenText is dropped and the VM collects, so the
    * old text can be freed before the new file is read. A file that cannot be opened leaves
    * screenText null.
    */
   public final void loadTextBlocks(String name) {
      if (screenText != null) {
         for(int i = 0; i < screenText.length; ++i) {
            for(int j = 0; j < screenText[i].length; ++j) {
               screenText[i][j] = null;
            }

            screenText[i] = (byte[][])null;
         }

         screenText = (byte[][][])null;
         System.gc();
      }

      screenText = this.readTextBlocks(name);
   }

   /**
    * Unlike loadTextBlocks, only the outer array is dropped before collecting.
    */
   public final void loadTextSet(String name) {
      if (commonText != null) {
         commonText = (byte[][][])null;
         System.gc();
      }

      commonText = this.readTextBlocks(name);
   }

   /**
    * Reads /txt/name.mgd with the same header and 8-byte entry table as the image containers, and
    * hands each entry's length and offset to splitLines with its block number. The loop stops at
    * the first exception, at the latest when block reaches count and result[block] is out of
    * range.
    */
   private byte[][][] readTextBlocks(String name) {
      int offset = 0;
      int block = 0;
      byte[][][] result = (byte[][][])null;

      try {
         DataInputStream stream = new DataInputStream(this.getClass().getResourceAsStream(new StringBuffer().append("/txt/").append(name).append(".mgd").toString()));
         stream.readFully(this.headerBuffer);
         byte[] contents = new byte[readIntLE(this.headerBuffer, 0) - 4];
         stream.readFully(contents);
         int count = readIntLE(contents, 0);
         offset += 4;
         result = new byte[count][][];
         // maxLineLength is replaced on every load, so it always describes the most recently read
         // file. Loading commonText after screenText drops screenText's line widths.
         if (maxLineLength != null) {
            maxLineLength = null;
         }

         maxLineLength = new byte[count];

         try {
            while(true) {
               result[block] = this.splitLines(contents, readIntLE(contents, offset), readIntLE(contents, offset + 4), block);
               offset += 8;
               ++block;
            }
         } catch (Exception error) {
            stream.close();
         }
      } catch (Exception error) {
      }

      return result;
   }

   /**
    * Scans length bytes from offset and treats byte 10 as a line break. Each break takes one byte
    * off the line it closes, so bytes A, B, x, 10, C, D, where x is any byte, give the lines A B
    * and C D. The last line is kept only if it is non-empty, and lines beyond the 43-entry scratch
    * arrays end the scan through the caught exception.
    */
   private byte[][] splitLines(byte[] data, int length, int offset, int index) {
      int lines = 0;
      int line = 0;
      int position = offset;
      int read = 0;
      this.lineStarts[0] = offset;
      this.lineLengths[0] = 0;

      try {
         while(true) {
            if (read++ == length) {
               if (this.lineLengths[line] > 0) {
                  ++lines;
               }
               break;
            }

            if (data[position] == 10) {
               ++lines;
               this.lineLengths[line]--;
               this.lineStarts[++line] = position + 1;
               this.lineLengths[line] = 0;
            } else {
               ++this.lineLengths[line];
            }

            ++position;
         }
      } catch (Exception error) {
      }

      byte[][] result = new byte[lines][];

      for(int i = 0; i < lines; ++i) {
         result[i] = new byte[this.lineLengths[i]];
         System.arraycopy(data, this.lineStarts[i], result[i], 0, this.lineLengths[i]);
         // Tracks the longest line of this block in maxLineLength[index].
         if (this.lineLengths[i] > maxLineLength[index]) {
            maxLineLength[index] = (byte)this.lineLengths[i];
         }
      }

      return result;
   }

   // Turns a number into its ASCII digits.
   public static byte[] toDigits(int value) {
      // The digit count comes from the decimal string, and digits are filled from the right, each
      // one as value % (divisor * 10) / divisor. For 305 the last byte is 48 + 5, then 305 % 100 /
      // 10 = 0 and 305 % 1000 / 100 = 3, giving 51, 48, 53.
      int length = new Integer(value).toString().length();
      byte[] digits = new byte[length];
      digits[digits.length - 1] = (byte)(48 + value % 10);

      for(int i = 0; i < length - 1; ++i) {
         int divisor = 10;

         for(int j = 0; j < i; ++j) {
            divisor *= 10;
         }

         digits[length - (2 + i)] = (byte)(48 + value % (divisor * 10) / divisor);
      }

      return digits;
   }

   /**
    * Writes first then second into the 20-byte sharedBuffer and returns the length used. A total
    * over 20 throws ArrayIndexOutOfBoundsException, and the next concat, formatTextNumber or
    * formatNumberText overwrites the buffer.
    */
   public static int concat(byte[] first, byte[] second) {
      int total = first.length + second.length;

      for(int i = 0; i < first.length; ++i) {
         sharedBuffer[i] = first[i];
      }

      int position = first.length;
      int i = 0;

      while(position < total) {
         sharedBuffer[position] = second[i];
         ++position;
         ++i;
      }

      return total;
   }

   /**
    * Follows the same buffer rules as concat, with the value's digits as the second part. A 4-byte
    * text and 12 return 6, with the digits at sharedBuffer[4] and sharedBuffer[5].
    */
   public final int formatTextNumber(byte[] text, int value) {
      int length = text.length;
      byte[] digits = toDigits(value);

      for(int i = 0; i < length; ++i) {
         sharedBuffer[i] = text[i];
      }

      int total = length + digits.length;
      int position = text.length;
      int i = 0;

      while(position < total) {
         sharedBuffer[position] = digits[i];
         ++position;
         ++i;
      }

      return total;
   }

   /**
    * Digits come first and the text follows, so 7 and a 3-byte text return 4, with the digit at
    * sharedBuffer[0].
    */
   public final int formatNumberText(int value, byte[] text) {
      byte[] digits = toDigits(value);
      int length = digits.length;

      for(int i = 0; i < length; ++i) {
         sharedBuffer[i] = digits[i];
      }

      int total = length + text.length;
      int position = digits.length;
      int i = 0;

      while(position < total) {
         sharedBuffer[position] = text[i];
         ++position;
         ++i;
      }

      return total;
   }

   // Breaks text into lines that fit the given width.
   public final byte[][] wrapText(byte[] data, int width, int glyphWidth) {
      // pending counts the bytes already on the current line and lineIndex the lines closed so
      // far. lineStarts[k + 1] is always lineStarts[k] plus lineLengths[k], so the lines are
      // contiguous slices of data.
      int offset = 0;
      int lineWidth = 0;
      int pending = 0;
      int[] starts = this.lineStarts;
      this.lineLengths[0] = 0;
      starts[0] = 0;
      this.lineCount = 0;
      lineIndex = 0;

      while(true) {
         // Returns the next word's width including its trailing space, and leaves the word's byte
         // count in lineCount. The glyphWidth argument serves as the per-glyph width.
         int wordWidth = this.measureWord(data, offset, data.length, glyphWidth);
         offset += this.lineCount;
         // A word that overshoots by no more than glyphWidth stays on the line and closes it. With
         // width 100 and glyphWidth 8, lineWidth 60 plus a 45-wide word gives 105, and 97 fits. A
         // 50-wide word leaves 102 after the allowance, so the line closes with its pending bytes
         // and the word starts the next line at width 50.
         if (lineWidth + wordWidth >= width) {
            if (lineWidth + wordWidth - glyphWidth <= width) {
               this.lineLengths[lineIndex] = pending + this.lineCount;
               lineWidth = 0;
               this.lineCount = 0;
               pending = 0;
            } else if (lineWidth + wordWidth - glyphWidth > width) {
               // A single word wider than the whole width becomes a line of its own, so no empty
               // line is emitted ahead of it.
               if (lineWidth == 0) {
                  this.lineLengths[lineIndex] = this.lineCount;
                  lineWidth = 0;
                  this.lineCount = 0;
                  pending = 0;
               } else {
                  this.lineLengths[lineIndex] = pending;
                  lineWidth = wordWidth;
                  pending = this.lineCount;
               }
            }

            this.lineStarts[lineIndex + 1] = this.lineStarts[lineIndex] + this.lineLengths[lineIndex];
            ++lineIndex;
         } else {
            // measureWord returns 0 once offset reaches the end of data; that flushes any
            // unfinished line and copies each line into its own array.
            if (wordWidth == 0) {
               if (pending + this.lineCount != 0) {
                  this.lineLengths[lineIndex] = pending + this.lineCount;
                  ++lineIndex;
               }

               byte[][] result = new byte[lineIndex][];

               try {
                  for(int i = 0; i < result.length; ++i) {
                     result[i] = new byte[this.lineLengths[i]];
                     System.arraycopy(data, this.lineStarts[i], result[i], 0, this.lineLengths[i]);
                  }
               } catch (Exception error) {
               }

               return result;
            }

            lineWidth += wordWidth;
            pending += this.lineCount;
         }
      }
   }

   // Measures one word; a space ends it and is counted in lineCount.
   private int measureWord(byte[] data, int offset, int length, int scale) {
      // Each byte adds scale, except bytes 32, 46, 105 and 108, which add scale - 4. Bytes 97..122
      // and 48..57 take off one more and byte 46 two more. With scale 8, bytes 65, 105, 32 give 8,
      // then 8 - 1 + 4 = 11, then 15, and lineCount is 3. A word with no space runs to length, and
      // lineCount then counts every byte.
      int width = 0;
      int position = offset;
      int narrowWidth = scale - 4;

      for(this.lineCount = 0; position < length; ++this.lineCount) {
         if (data[position] >= 97 && data[position] <= 122) {
            --width;
         } else if (data[position] >= 48 && data[position] <= 57) {
            --width;
         } else if (data[position] == 46) {
            width -= 2;
         }

         switch(data[position]) {
            case 32:
               width += narrowWidth;
               ++this.lineCount;
               return width;
            case 46:
            case 105:
            case 108:
               width += narrowWidth;
               break;
            default:
               width += scale;
         }

         ++position;
      }

      return width;
   }

   /**
    * Follows measureWord's widths over the whole range, with spaces not ending it, using font
    * fontIndex's glyph width. With width 8, "1." measures 7 + 2 = 9. A length past the end of the data
    * returns the width measured so far.
    */
   public static int measureLine(byte[] data, int fontIndex, int length) {
      int width = 0;
      int position = 0;
      int narrowWidth = fontSizes[fontIndex][0] - 4;

      try {
         while(length > position) {
            if (data[position] >= 97 && data[position] <= 122) {
               --width;
            } else if (data[position] >= 48 && data[position] <= 57) {
               --width;
            } else if (data[position] == 46) {
               width -= 2;
            }

            switch(data[position]) {
               case 32:
               case 46:
               case 105:
               case 108:
                  width += narrowWidth;
                  break;
               default:
                  width += fontSizes[fontIndex][0];
            }

            ++position;
         }
      } catch (Exception error) {
      }

      return width;
   }

   /**
    * Worked example: contentHeight 200, contentTop 20, reserve 40 and three lines of 12 + 4 give
    * gap 200 - 20 - 48 = 132 and listTop 106. listLeft is always 25.
    */
   public static void layoutList(int fontIndex, int lines, int reserve, int padding) {
      rowHeight = fontSizes[fontIndex][1] + padding;
      // contentTop is added back into the gap, so raising it by 10 moves listTop down by 5.
      int gap = contentHeight - (reserve - contentTop) - lines * rowHeight;
      listTop = reserve + (gap >> 1);
      listLeft = 25;
   }

   /**
    * Steps on the given timer's tick count. Counts 1..20 each set a batch of slots 0..12 in
    * lineStarts and lineLengths, 40 returns true, and every other count does nothing. A count that
    * passes between two calls is skipped and its positions are never set. splitLines and wrapText
    * write the same arrays, so any text wrapping between steps overwrites these positions.
    */
   public final boolean animateLogo(int timerIndex) {
      switch(this.getTimerCount(timerIndex)) {
         case 1:
            // Counts 1..8 each place one of slots 0..7 once, with x in lineStarts and y in
            // lineLengths measured from the screen centre. With halfWidth 88 and halfHeight 104,
            // count 1 puts slot 0 at 82, 90.
            this.lineStarts[0] = halfWidth - 6;
            this.lineLengths[0] = halfHeight - 14;
            break;
         case 2:
            this.lineStarts[1] = halfWidth - 16;
            this.lineLengths[1] = halfHeight - 6;
            break;
         case 3:
            this.lineStarts[2] = halfWidth - 27;
            this.lineLengths[2] = halfHeight + 3;
            break;
         case 4:
            this.lineStarts[3] = halfWidth - 39;
            this.lineLengths[3] = halfHeight + 14;
            break;
         case 5:
            this.lineStarts[4] = halfWidth - 20;
            this.lineLengths[4] = halfHeight - 15;
            break;
         case 6:
            this.lineStarts[5] = halfWidth - 19;
            this.lineLengths[5] = halfHeight - 9;
            break;
         case 7:
            this.lineStarts[6] = halfWidth - 15;
            this.lineLengths[6] = halfHeight - 2;
            break;
         case 8:
            this.lineStarts[7] = halfWidth - 7;
            this.lineLengths[7] = halfHeight + 5;
            break;
         case 9:
            // From count 9 on, slots 8..11 move in staggered steps. Slots 8 and 10 share the
            // vertical path +98, +64, +30, +9, -7 relative to halfHeight, two counts apart, and
            // slots 9 and 11 share -108, -75, -41, -23, -7. By count 17, slots 8..12 all rest at
            // halfHeight - 7.
            this.lineStarts[8] = halfWidth - 75;
            this.lineLengths[8] = halfHeight + 98;
            break;
         case 10:
            this.lineStarts[8] = halfWidth - 66;
            this.lineLengths[8] = halfHeight + 64;
            this.lineStarts[9] = halfWidth - 6;
            this.lineLengths[9] = halfHeight - 108;
            break;
         case 11:
            this.lineStarts[8] = halfWidth - 58;
            this.lineLengths[8] = halfHeight + 30;
            this.lineStarts[9] = halfWidth - 14;
            this.lineLengths[9] = halfHeight - 75;
            this.lineStarts[10] = halfWidth - 24;
            this.lineLengths[10] = halfHeight + 98;
            break;
         case 12:
            this.lineStarts[8] = halfWidth - 53;
            this.lineLengths[8] = halfHeight + 9;
            this.lineStarts[9] = halfWidth - 22;
            this.lineLengths[9] = halfHeight - 41;
            this.lineStarts[10] = halfWidth - 16;
            this.lineLengths[10] = halfHeight + 64;
            this.lineStarts[11] = halfWidth + 35;
            this.lineLengths[11] = halfHeight - 108;
            break;
         case 13:
            this.lineStarts[8] = halfWidth - 49;
            this.lineLengths[8] = halfHeight - 7;
            this.lineStarts[9] = halfWidth - 27;
            this.lineLengths[9] = halfHeight - 23;
            this.lineStarts[10] = halfWidth - 7;
            this.lineLengths[10] = halfHeight + 30;
            this.lineStarts[11] = halfWidth + 27;
            this.lineLengths[11] = halfHeight - 75;
            break;
         case 14:
            this.lineStarts[9] = halfWidth - 31;
            this.lineLengths[9] = halfHeight - 7;
            this.lineStarts[10] = halfWidth - 2;
            this.lineLengths[10] = halfHeight + 9;
            this.lineStarts[11] = halfWidth + 19;
            this.lineLengths[11] = halfHeight - 41;
            break;
         case 15:
            this.lineStarts[10] = halfWidth + 2;
            this.lineLengths[10] = halfHeight - 7;
            this.lineStarts[11] = halfWidth + 14;
            this.lineLengths[11] = halfHeight - 23;
            break;
         case 16:
            this.lineStarts[11] = halfWidth + 10;
            this.lineLengths[11] = halfHeight - 7;
            break;
         case 17:
            this.lineStarts[12] = halfWidth + 79;
            this.lineLengths[12] = halfHeight - 7;
            break;
         case 18:
            this.lineStarts[12] = halfWidth + 32;
            break;
         case 19:
            // Counts 19 and 20 change only x. Slots 0..11 land 3 pixels and then 1 pixel left of
            // where earlier counts left them, and slot 12 lands 8 and then 6 left of its count-18
            // x. Counts 21..39 change nothing, so the count-20 values stay.
            this.lineStarts[0] = halfWidth - 9;
            this.lineStarts[1] = halfWidth - 19;
            this.lineStarts[2] = halfWidth - 30;
            this.lineStarts[3] = halfWidth - 42;
            this.lineStarts[4] = halfWidth - 23;
            this.lineStarts[5] = halfWidth - 22;
            this.lineStarts[6] = halfWidth - 18;
            this.lineStarts[7] = halfWidth - 10;
            this.lineStarts[8] = halfWidth - 52;
            this.lineStarts[9] = halfWidth - 34;
            this.lineStarts[10] = halfWidth - 1;
            this.lineStarts[11] = halfWidth + 7;
            this.lineStarts[12] = halfWidth + 24;
            break;
         case 20:
            this.lineStarts[0] = halfWidth - 7;
            this.lineStarts[1] = halfWidth - 17;
            this.lineStarts[2] = halfWidth - 28;
            this.lineStarts[3] = halfWidth - 40;
            this.lineStarts[4] = halfWidth - 21;
            this.lineStarts[5] = halfWidth - 20;
            this.lineStarts[6] = halfWidth - 16;
            this.lineStarts[7] = halfWidth - 8;
            this.lineStarts[8] = halfWidth - 50;
            this.lineStarts[9] = halfWidth - 32;
            this.lineStarts[10] = halfWidth + 1;
            this.lineStarts[11] = halfWidth + 9;
            this.lineStarts[12] = halfWidth + 26;
            break;
         case 40:
            return true;
         default:
            break;
      }

      return false;
   }

   /**
    * Acts only when a track is queued and sound is enabled, and sets soundOn so that repeated
    * calls start the track only once.
    */
   public final void startQueuedSound() {
      if (soundEnabled && !soundOn) {
         soundOn = true;
         this.soundPlayer.play(this.soundTrack, soundLoop);
      }

   }

   /**
    * Only queues the track: it stops playback and clears soundOn, and startQueuedSound then starts it.
    * Does nothing while soundEnabled is false.
    */
   public final void playSound(int index, boolean loop) {
      if (soundEnabled) {
         this.soundPlayer.stop();
         soundOn = false;
         this.soundTrack = index;
         soundLoop = loop;
      }

   }

   /**
    * soundOn is left alone, so a track queued by playSound but not yet started still starts on the
    * next startQueuedSound.
    */
   public final void stopSound() {
      this.soundPlayer.stop();
   }

   /**
    * Setting soundOn keeps startQueuedSound from restarting anything until the next playSound. Looping
    * is cleared too.
    */
   public final void pauseSound() {
      this.soundPlayer.stop();
      soundOn = true;
      soundLoop = false;
   }

   /**
    * Squared distance avoids a square root, so compare it with a squared radius; (0, 0) and (3, 4)
    * give 25. Coordinate differences beyond 46340 overflow int.
    */
   public static int distanceSquared(int x1, int y1, int x2, int y2) {
      return (x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2);
   }

   /**
    * Multiplies by 611 / 512, about 1.19, in integer arithmetic, so 202 gives 123422 / 512 = 241.
    * Multiplying first keeps precision but overflows int for values above about 3.5 million.
    */
   public static int toYards(int value) {
      return value * 611 / 512;
   }

   /**
    * Runs in the constructor before loadState copies progress in, and it also clears every
    * statMaxed flag.
    */
   public static void resetPlayerStats() {
      if (playerStats != null) {
         playerStats = (int[][])null;
      }

      // In each of the four rows, columns 0 and 1 start at 0. Columns 2 and 3 are the caps, 10 and
      // 5, that carryStatProgress pins them to.
      playerStats = new int[4][4];
      playerStats[0][0] = 0;
      playerStats[0][1] = 0;
      playerStats[0][2] = 10;
      playerStats[0][3] = 5;
      playerStats[1][0] = 0;
      playerStats[1][1] = 0;
      playerStats[1][2] = 10;
      playerStats[1][3] = 5;
      playerStats[2][0] = 0;
      playerStats[2][1] = 0;
      playerStats[2][2] = 10;
      playerStats[2][3] = 5;
      playerStats[3][0] = 0;
      playerStats[3][1] = 0;
      playerStats[3][2] = 10;
      playerStats[3][3] = 5;
      if (statMaxed != null) {
         statMaxed = null;
      }

      statMaxed = new boolean[4];
      statMaxed[0] = false;
      statMaxed[1] = false;
      statMaxed[2] = false;
      statMaxed[3] = false;
   }

   /**
    * Stores tickFrame minus teeYardsAndPars[hole][teeIndex + 3], so teeIndex must be 0..2 because
    * rows have six entries. Tournament results go to tournamentScores, which saveState(2) persists.
    */
   public static void recordHoleScore() {
      if (tournamentMode) {
         // At hole 6, whose row has 3 in columns 3..5, four strokes record 1 and two strokes
         // record -1.
         tournamentScores[levelInfo[2] - 1] = getStrokeCount() - teeYardsAndPars[levelInfo[2] - 1][teeIndex + 3];
      } else {
         roundScores[levelInfo[2] - 1] = getStrokeCount() - teeYardsAndPars[levelInfo[2] - 1][teeIndex + 3];
      }

   }

   /**
    * Width and height are doubled before use, so (68, 80) becomes 136 and 160. The separator is set
    * to ';' before wrapping, and MathUtil.endList runs after.
    */
   public static void layoutMessage(int bank, int index, int width, int height) {
      MathUtil.beginList(';');
      MainRenderer.entries = MathUtil.loadList(screenText[bank][index], width << 1, fontSizes[2][0] - 1);
      MainRenderer.visibleRows = MathUtil.countRows(height << 1, fontSizes[1][1], fontSizes[1][1] >> 2);
      MathUtil.endList();
   }

   /**
    * Layout 1 builds 63 rows, layout 2 builds 48, and any other value builds 68. Each row has
    * three ints, the first in 0..15. sceneryLayouts supplies 0, 1 or 2 per hole.
    */
   public static void loadScenery(int layout) {
      // Across all three layouts, column 1 stays within 0..504 and column 2 within 3..23. Layout
      // 0, which sceneryLayouts gives holes 1, 3, 4, 5 and 17, takes the default 68-row branch.
      if (sceneryItems != null) {
         sceneryItems = (int[][])null;
      }

      if (layout == 1) {
         sceneryItems = new int[63][3];
         sceneryItems[0][0] = 15;
         sceneryItems[0][1] = 49;
         sceneryItems[0][2] = 14;
         sceneryItems[1][0] = 15;
         sceneryItems[1][1] = 14;
         sceneryItems[1][2] = 12;
         sceneryItems[2][0] = 3;
         sceneryItems[2][1] = 0;
         sceneryItems[2][2] = 4;
         sceneryItems[3][0] = 4;
         sceneryItems[3][1] = 9;
         sceneryItems[3][2] = 8;
         sceneryItems[4][0] = 4;
         sceneryItems[4][1] = 22;
         sceneryItems[4][2] = 8;
         sceneryItems[5][0] = 3;
         sceneryItems[5][1] = 30;
         sceneryItems[5][2] = 4;
         sceneryItems[6][0] = 3;
         sceneryItems[6][1] = 36;
         sceneryItems[6][2] = 4;
         sceneryItems[7][0] = 1;
         sceneryItems[7][1] = 3;
         sceneryItems[7][2] = 5;
         sceneryItems[8][0] = 5;
         sceneryItems[8][1] = 20;
         sceneryItems[8][2] = 10;
         sceneryItems[9][0] = 6;
         sceneryItems[9][1] = 40;
         sceneryItems[9][2] = 7;
         sceneryItems[10][0] = 4;
         sceneryItems[10][1] = 51;
         sceneryItems[10][2] = 5;
         sceneryItems[11][0] = 4;
         sceneryItems[11][1] = 61;
         sceneryItems[11][2] = 8;
         sceneryItems[12][0] = 9;
         sceneryItems[12][1] = 93;
         sceneryItems[12][2] = 13;
         sceneryItems[13][0] = 1;
         sceneryItems[13][1] = 82;
         sceneryItems[13][2] = 5;
         sceneryItems[14][0] = 12;
         sceneryItems[14][1] = 74;
         sceneryItems[14][2] = 9;
         sceneryItems[15][0] = 11;
         sceneryItems[15][1] = 104;
         sceneryItems[15][2] = 20;
         sceneryItems[16][0] = 11;
         sceneryItems[16][1] = 115;
         sceneryItems[16][2] = 20;
         sceneryItems[17][0] = 7;
         sceneryItems[17][1] = 98;
         sceneryItems[17][2] = 15;
         sceneryItems[18][0] = 4;
         sceneryItems[18][1] = 126;
         sceneryItems[18][2] = 14;
         sceneryItems[19][0] = 3;
         sceneryItems[19][1] = 126;
         sceneryItems[19][2] = 7;
         sceneryItems[20][0] = 3;
         sceneryItems[20][1] = 133;
         sceneryItems[20][2] = 7;
         sceneryItems[21][0] = 1;
         sceneryItems[21][1] = 141;
         sceneryItems[21][2] = 6;
         sceneryItems[22][0] = 1;
         sceneryItems[22][1] = 141;
         sceneryItems[22][2] = 12;
         sceneryItems[23][0] = 6;
         sceneryItems[23][1] = 141;
         sceneryItems[23][2] = 19;
         sceneryItems[24][0] = 15;
         sceneryItems[24][1] = 180;
         sceneryItems[24][2] = 10;
         sceneryItems[25][0] = 15;
         sceneryItems[25][1] = 155;
         sceneryItems[25][2] = 13;
         sceneryItems[26][0] = 3;
         sceneryItems[26][1] = 168;
         sceneryItems[26][2] = 7;
         sceneryItems[27][0] = 6;
         sceneryItems[27][1] = 165;
         sceneryItems[27][2] = 13;
         sceneryItems[28][0] = 10;
         sceneryItems[28][1] = 158;
         sceneryItems[28][2] = 17;
         sceneryItems[29][0] = 15;
         sceneryItems[29][1] = 112;
         sceneryItems[29][2] = 6;
         sceneryItems[30][0] = 4;
         sceneryItems[30][1] = 176;
         sceneryItems[30][2] = 8;
         sceneryItems[31][0] = 2;
         sceneryItems[31][1] = 192;
         sceneryItems[31][2] = 10;
         sceneryItems[32][0] = 13;
         sceneryItems[32][1] = 201;
         sceneryItems[32][2] = 8;
         sceneryItems[33][0] = 3;
         sceneryItems[33][1] = 208;
         sceneryItems[33][2] = 4;
         sceneryItems[34][0] = 2;
         sceneryItems[34][1] = 216;
         sceneryItems[34][2] = 10;
         sceneryItems[35][0] = 4;
         sceneryItems[35][1] = 225;
         sceneryItems[35][2] = 9;
         sceneryItems[36][0] = 0;
         sceneryItems[36][1] = 265;
         sceneryItems[36][2] = 5;
         sceneryItems[37][0] = 0;
         sceneryItems[37][1] = 295;
         sceneryItems[37][2] = 7;
         sceneryItems[38][0] = 15;
         sceneryItems[38][1] = 359;
         sceneryItems[38][2] = 12;
         sceneryItems[39][0] = 0;
         sceneryItems[39][1] = 336;
         sceneryItems[39][2] = 5;
         sceneryItems[40][0] = 0;
         sceneryItems[40][1] = 311;
         sceneryItems[40][2] = 8;
         sceneryItems[41][0] = 0;
         sceneryItems[41][1] = 277;
         sceneryItems[41][2] = 5;
         sceneryItems[42][0] = 0;
         sceneryItems[42][1] = 249;
         sceneryItems[42][2] = 5;
         sceneryItems[43][0] = 0;
         sceneryItems[43][1] = 239;
         sceneryItems[43][2] = 9;
         sceneryItems[44][0] = 15;
         sceneryItems[44][1] = 214;
         sceneryItems[44][2] = 8;
         sceneryItems[45][0] = 14;
         sceneryItems[45][1] = 379;
         sceneryItems[45][2] = 6;
         sceneryItems[46][0] = 14;
         sceneryItems[46][1] = 401;
         sceneryItems[46][2] = 9;
         sceneryItems[47][0] = 2;
         sceneryItems[47][1] = 397;
         sceneryItems[47][2] = 10;
         sceneryItems[48][0] = 15;
         sceneryItems[48][1] = 347;
         sceneryItems[48][2] = 6;
         sceneryItems[49][0] = 4;
         sceneryItems[49][1] = 405;
         sceneryItems[49][2] = 5;
         sceneryItems[50][0] = 4;
         sceneryItems[50][1] = 424;
         sceneryItems[50][2] = 5;
         sceneryItems[51][0] = 4;
         sceneryItems[51][1] = 417;
         sceneryItems[51][2] = 8;
         sceneryItems[52][0] = 9;
         sceneryItems[52][1] = 438;
         sceneryItems[52][2] = 12;
         sceneryItems[53][0] = 15;
         sceneryItems[53][1] = 452;
         sceneryItems[53][2] = 14;
         sceneryItems[54][0] = 8;
         sceneryItems[54][1] = 446;
         sceneryItems[54][2] = 10;
         sceneryItems[55][0] = 8;
         sceneryItems[55][1] = 457;
         sceneryItems[55][2] = 10;
         sceneryItems[56][0] = 13;
         sceneryItems[56][1] = 483;
         sceneryItems[56][2] = 11;
         sceneryItems[57][0] = 3;
         sceneryItems[57][1] = 504;
         sceneryItems[57][2] = 4;
         sceneryItems[58][0] = 6;
         sceneryItems[58][1] = 497;
         sceneryItems[58][2] = 7;
         sceneryItems[59][0] = 12;
         sceneryItems[59][1] = 491;
         sceneryItems[59][2] = 8;
         sceneryItems[60][0] = 1;
         sceneryItems[60][1] = 476;
         sceneryItems[60][2] = 5;
         sceneryItems[61][0] = 10;
         sceneryItems[61][1] = 442;
         sceneryItems[61][2] = 10;
         sceneryItems[62][0] = 5;
         sceneryItems[62][1] = 464;
         sceneryItems[62][2] = 11;
      } else if (layout == 2) {
         sceneryItems = new int[48][3];
         sceneryItems[0][0] = 15;
         sceneryItems[0][1] = 0;
         sceneryItems[0][2] = 12;
         sceneryItems[1][0] = 0;
         sceneryItems[1][1] = 24;
         sceneryItems[1][2] = 9;
         sceneryItems[2][0] = 0;
         sceneryItems[2][1] = 43;
         sceneryItems[2][2] = 7;
         sceneryItems[3][0] = 0;
         sceneryItems[3][1] = 110;
         sceneryItems[3][2] = 8;
         sceneryItems[4][0] = 0;
         sceneryItems[4][1] = 98;
         sceneryItems[4][2] = 4;
         sceneryItems[5][0] = 0;
         sceneryItems[5][1] = 72;
         sceneryItems[5][2] = 5;
         sceneryItems[6][0] = 0;
         sceneryItems[6][1] = 58;
         sceneryItems[6][2] = 6;
         sceneryItems[7][0] = 1;
         sceneryItems[7][1] = 0;
         sceneryItems[7][2] = 4;
         sceneryItems[8][0] = 2;
         sceneryItems[8][1] = 13;
         sceneryItems[8][2] = 7;
         sceneryItems[9][0] = 2;
         sceneryItems[9][1] = 22;
         sceneryItems[9][2] = 7;
         sceneryItems[10][0] = 15;
         sceneryItems[10][1] = 16;
         sceneryItems[10][2] = 7;
         sceneryItems[11][0] = 15;
         sceneryItems[11][1] = 145;
         sceneryItems[11][2] = 12;
         sceneryItems[12][0] = 0;
         sceneryItems[12][1] = 132;
         sceneryItems[12][2] = 7;
         sceneryItems[13][0] = 3;
         sceneryItems[13][1] = 141;
         sceneryItems[13][2] = 3;
         sceneryItems[14][0] = 4;
         sceneryItems[14][1] = 149;
         sceneryItems[14][2] = 5;
         sceneryItems[15][0] = 1;
         sceneryItems[15][1] = 167;
         sceneryItems[15][2] = 4;
         sceneryItems[16][0] = 5;
         sceneryItems[16][1] = 161;
         sceneryItems[16][2] = 9;
         sceneryItems[17][0] = 0;
         sceneryItems[17][1] = 236;
         sceneryItems[17][2] = 8;
         sceneryItems[18][0] = 0;
         sceneryItems[18][1] = 222;
         sceneryItems[18][2] = 7;
         sceneryItems[19][0] = 0;
         sceneryItems[19][1] = 209;
         sceneryItems[19][2] = 6;
         sceneryItems[20][0] = 3;
         sceneryItems[20][1] = 225;
         sceneryItems[20][2] = 3;
         sceneryItems[21][0] = 15;
         sceneryItems[21][1] = 174;
         sceneryItems[21][2] = 9;
         sceneryItems[22][0] = 0;
         sceneryItems[22][1] = 280;
         sceneryItems[22][2] = 5;
         sceneryItems[23][0] = 15;
         sceneryItems[23][1] = 246;
         sceneryItems[23][2] = 9;
         sceneryItems[24][0] = 6;
         sceneryItems[24][1] = 250;
         sceneryItems[24][2] = 6;
         sceneryItems[25][0] = 8;
         sceneryItems[25][1] = 266;
         sceneryItems[25][2] = 8;
         sceneryItems[26][0] = 2;
         sceneryItems[26][1] = 273;
         sceneryItems[26][2] = 7;
         sceneryItems[27][0] = 7;
         sceneryItems[27][1] = 259;
         sceneryItems[27][2] = 8;
         sceneryItems[28][0] = 0;
         sceneryItems[28][1] = 301;
         sceneryItems[28][2] = 8;
         sceneryItems[29][0] = 9;
         sceneryItems[29][1] = 340;
         sceneryItems[29][2] = 9;
         sceneryItems[30][0] = 4;
         sceneryItems[30][1] = 344;
         sceneryItems[30][2] = 5;
         sceneryItems[31][0] = 4;
         sceneryItems[31][1] = 364;
         sceneryItems[31][2] = 5;
         sceneryItems[32][0] = 4;
         sceneryItems[32][1] = 353;
         sceneryItems[32][2] = 7;
         sceneryItems[33][0] = 0;
         sceneryItems[33][1] = 374;
         sceneryItems[33][2] = 8;
         sceneryItems[34][0] = 15;
         sceneryItems[34][1] = 352;
         sceneryItems[34][2] = 6;
         sceneryItems[35][0] = 15;
         sceneryItems[35][1] = 424;
         sceneryItems[35][2] = 12;
         sceneryItems[36][0] = 10;
         sceneryItems[36][1] = 415;
         sceneryItems[36][2] = 9;
         sceneryItems[37][0] = 10;
         sceneryItems[37][1] = 424;
         sceneryItems[37][2] = 9;
         sceneryItems[38][0] = 6;
         sceneryItems[38][1] = 406;
         sceneryItems[38][2] = 6;
         sceneryItems[39][0] = 15;
         sceneryItems[39][1] = 454;
         sceneryItems[39][2] = 13;
         sceneryItems[40][0] = 1;
         sceneryItems[40][1] = 448;
         sceneryItems[40][2] = 4;
         sceneryItems[41][0] = 15;
         sceneryItems[41][1] = 408;
         sceneryItems[41][2] = 7;
         sceneryItems[42][0] = 4;
         sceneryItems[42][1] = 454;
         sceneryItems[42][2] = 8;
         sceneryItems[43][0] = 11;
         sceneryItems[43][1] = 469;
         sceneryItems[43][2] = 10;
         sceneryItems[44][0] = 11;
         sceneryItems[44][1] = 480;
         sceneryItems[44][2] = 10;
         sceneryItems[45][0] = 5;
         sceneryItems[45][1] = 464;
         sceneryItems[45][2] = 9;
         sceneryItems[46][0] = 4;
         sceneryItems[46][1] = 496;
         sceneryItems[46][2] = 5;
         sceneryItems[47][0] = 12;
         sceneryItems[47][1] = 486;
         sceneryItems[47][2] = 8;
      } else {
         sceneryItems = new int[68][3];
         sceneryItems[0][0] = 15;
         sceneryItems[0][1] = 5;
         sceneryItems[0][2] = 23;
         sceneryItems[1][0] = 15;
         sceneryItems[1][1] = 40;
         sceneryItems[1][2] = 15;
         sceneryItems[2][0] = 8;
         sceneryItems[2][1] = 0;
         sceneryItems[2][2] = 20;
         sceneryItems[3][0] = 8;
         sceneryItems[3][1] = 12;
         sceneryItems[3][2] = 20;
         sceneryItems[4][0] = 6;
         sceneryItems[4][1] = 16;
         sceneryItems[4][2] = 18;
         sceneryItems[5][0] = 6;
         sceneryItems[5][1] = 29;
         sceneryItems[5][2] = 18;
         sceneryItems[6][0] = 14;
         sceneryItems[6][1] = 6;
         sceneryItems[6][2] = 11;
         sceneryItems[7][0] = 14;
         sceneryItems[7][1] = 24;
         sceneryItems[7][2] = 11;
         sceneryItems[8][0] = 14;
         sceneryItems[8][1] = 24;
         sceneryItems[8][2] = 5;
         sceneryItems[9][0] = 2;
         sceneryItems[9][1] = 42;
         sceneryItems[9][2] = 16;
         sceneryItems[10][0] = 5;
         sceneryItems[10][1] = 6;
         sceneryItems[10][2] = 15;
         sceneryItems[11][0] = 13;
         sceneryItems[11][1] = 18;
         sceneryItems[11][2] = 8;
         sceneryItems[12][0] = 13;
         sceneryItems[12][1] = 25;
         sceneryItems[12][2] = 8;
         sceneryItems[13][0] = 4;
         sceneryItems[13][1] = 65;
         sceneryItems[13][2] = 8;
         sceneryItems[14][0] = 9;
         sceneryItems[14][1] = 77;
         sceneryItems[14][2] = 16;
         sceneryItems[15][0] = 1;
         sceneryItems[15][1] = 80;
         sceneryItems[15][2] = 12;
         sceneryItems[16][0] = 1;
         sceneryItems[16][1] = 80;
         sceneryItems[16][2] = 6;
         sceneryItems[17][0] = 15;
         sceneryItems[17][1] = 25;
         sceneryItems[17][2] = 8;
         sceneryItems[18][0] = 8;
         sceneryItems[18][1] = 103;
         sceneryItems[18][2] = 20;
         sceneryItems[19][0] = 15;
         sceneryItems[19][1] = 118;
         sceneryItems[19][2] = 16;
         sceneryItems[20][0] = 11;
         sceneryItems[20][1] = 115;
         sceneryItems[20][2] = 20;
         sceneryItems[21][0] = 7;
         sceneryItems[21][1] = 95;
         sceneryItems[21][2] = 17;
         sceneryItems[22][0] = 10;
         sceneryItems[22][1] = 105;
         sceneryItems[22][2] = 17;
         sceneryItems[23][0] = 13;
         sceneryItems[23][1] = 125;
         sceneryItems[23][2] = 20;
         sceneryItems[24][0] = 12;
         sceneryItems[24][1] = 132;
         sceneryItems[24][2] = 18;
         sceneryItems[25][0] = 14;
         sceneryItems[25][1] = 124;
         sceneryItems[25][2] = 6;
         sceneryItems[26][0] = 5;
         sceneryItems[26][1] = 126;
         sceneryItems[26][2] = 18;
         sceneryItems[27][0] = 15;
         sceneryItems[27][1] = 146;
         sceneryItems[27][2] = 10;
         sceneryItems[28][0] = 14;
         sceneryItems[28][1] = 143;
         sceneryItems[28][2] = 6;
         sceneryItems[29][0] = 6;
         sceneryItems[29][1] = 148;
         sceneryItems[29][2] = 13;
         sceneryItems[30][0] = 3;
         sceneryItems[30][1] = 161;
         sceneryItems[30][2] = 7;
         sceneryItems[31][0] = 2;
         sceneryItems[31][1] = 181;
         sceneryItems[31][2] = 18;
         sceneryItems[32][0] = 2;
         sceneryItems[32][1] = 190;
         sceneryItems[32][2] = 18;
         sceneryItems[33][0] = 14;
         sceneryItems[33][1] = 181;
         sceneryItems[33][2] = 12;
         sceneryItems[34][0] = 14;
         sceneryItems[34][1] = 181;
         sceneryItems[34][2] = 6;
         sceneryItems[35][0] = 8;
         sceneryItems[35][1] = 199;
         sceneryItems[35][2] = 14;
         sceneryItems[36][0] = 8;
         sceneryItems[36][1] = 211;
         sceneryItems[36][2] = 14;
         sceneryItems[37][0] = 1;
         sceneryItems[37][1] = 223;
         sceneryItems[37][2] = 6;
         sceneryItems[38][0] = 6;
         sceneryItems[38][1] = 223;
         sceneryItems[38][2] = 13;
         sceneryItems[39][0] = 0;
         sceneryItems[39][1] = 263;
         sceneryItems[39][2] = 7;
         sceneryItems[40][0] = 15;
         sceneryItems[40][1] = 223;
         sceneryItems[40][2] = 10;
         sceneryItems[41][0] = 0;
         sceneryItems[41][1] = 305;
         sceneryItems[41][2] = 5;
         sceneryItems[42][0] = 0;
         sceneryItems[42][1] = 318;
         sceneryItems[42][2] = 5;
         sceneryItems[43][0] = 0;
         sceneryItems[43][1] = 286;
         sceneryItems[43][2] = 8;
         sceneryItems[44][0] = 0;
         sceneryItems[44][1] = 333;
         sceneryItems[44][2] = 6;
         sceneryItems[45][0] = 15;
         sceneryItems[45][1] = 375;
         sceneryItems[45][2] = 12;
         sceneryItems[46][0] = 15;
         sceneryItems[46][1] = 408;
         sceneryItems[46][2] = 11;
         sceneryItems[47][0] = 4;
         sceneryItems[47][1] = 387;
         sceneryItems[47][2] = 14;
         sceneryItems[48][0] = 1;
         sceneryItems[48][1] = 387;
         sceneryItems[48][2] = 6;
         sceneryItems[49][0] = 15;
         sceneryItems[49][1] = 343;
         sceneryItems[49][2] = 7;
         sceneryItems[50][0] = 13;
         sceneryItems[50][1] = 424;
         sceneryItems[50][2] = 18;
         sceneryItems[51][0] = 13;
         sceneryItems[51][1] = 431;
         sceneryItems[51][2] = 18;
         sceneryItems[52][0] = 11;
         sceneryItems[52][1] = 406;
         sceneryItems[52][2] = 15;
         sceneryItems[53][0] = 11;
         sceneryItems[53][1] = 417;
         sceneryItems[53][2] = 15;
         sceneryItems[54][0] = 11;
         sceneryItems[54][1] = 428;
         sceneryItems[54][2] = 15;
         sceneryItems[55][0] = 12;
         sceneryItems[55][1] = 401;
         sceneryItems[55][2] = 12;
         sceneryItems[56][0] = 1;
         sceneryItems[56][1] = 423;
         sceneryItems[56][2] = 6;
         sceneryItems[57][0] = 12;
         sceneryItems[57][1] = 434;
         sceneryItems[57][2] = 12;
         sceneryItems[58][0] = 15;
         sceneryItems[58][1] = 454;
         sceneryItems[58][2] = 20;
         sceneryItems[59][0] = 3;
         sceneryItems[59][1] = 454;
         sceneryItems[59][2] = 7;
         sceneryItems[60][0] = 3;
         sceneryItems[60][1] = 462;
         sceneryItems[60][2] = 7;
         sceneryItems[61][0] = 3;
         sceneryItems[61][1] = 470;
         sceneryItems[61][2] = 7;
         sceneryItems[62][0] = 1;
         sceneryItems[62][1] = 462;
         sceneryItems[62][2] = 13;
         sceneryItems[63][0] = 2;
         sceneryItems[63][1] = 454;
         sceneryItems[63][2] = 17;
         sceneryItems[64][0] = 4;
         sceneryItems[64][1] = 479;
         sceneryItems[64][2] = 15;
         sceneryItems[65][0] = 4;
         sceneryItems[65][1] = 477;
         sceneryItems[65][2] = 8;
         sceneryItems[66][0] = 7;
         sceneryItems[66][1] = 492;
         sceneryItems[66][2] = 17;
         sceneryItems[67][0] = 3;
         sceneryItems[67][1] = 504;
         sceneryItems[67][2] = 7;
      }

   }

   /**
    * Each full ten in column 1 carries one into column 0, so 2 and 23 become 4 and 3. When column
    * 0 reaches its cap, both columns are pinned at the caps and the row is marked in statMaxed, so
    * 4 and 15 become 5 and 10. statMaxed is only set here and only cleared by resetPlayerStats.
    */
   public static void carryStatProgress() {
      // The second pass also marks rows that already sit at their caps, such as values restored by
      // loadState, whether or not this call carried anything.
      for(int i = 0; i < 4; ++i) {
         if (playerStats[i][1] >= 10) {
            int carry = playerStats[i][1] / 10;
            playerStats[i][0] += carry;
            if (playerStats[i][0] >= playerStats[i][3]) {
               playerStats[i][0] = playerStats[i][3];
               playerStats[i][1] = playerStats[i][2];
            } else {
               playerStats[i][1] -= carry * 10;
            }
         }
      }

      for(int i = 0; i < 4; ++i) {
         if (playerStats[i][1] == playerStats[i][2] && playerStats[i][0] == playerStats[i][3]) {
            statMaxed[i] = true;
         }
      }

   }

   /**
    * project 1 reads from /img/gameui/ and any other value from /img/png/. With recolor, the file
    * is read as bytes, passed through applyPalette and decoded from memory, so initCrc and any
    * addPalette calls must come first. Without it, the image loads straight from the resource
    * path. A failed decode returns null.
    */
   public final Image loadPng(String name, byte project, boolean recolor) {
      Image image = null;
      if (recolor) {
         byte[] data;
         switch (project) {
            case 1:
               data = this.readFileBytes(new StringBuffer().append("/img/gameui/").append(name).append(".png").toString());
               break;
            default:
               data = this.readFileBytes(new StringBuffer().append("/img/png/").append(name).append(".png").toString());
         }

         this.applyPalette(data);

         try {
            image = Image.createImage(data, 0, data.length);
         } catch (Exception error) {
         }
      } else {
         try {
            switch (project) {
               case 1:
                  image = Image.createImage(new String(new StringBuffer().append("/img/gameui/").append(name).append(".png").toString()));
                  break;
               default:
                  image = Image.createImage(new String(new StringBuffer().append("/img/png/").append(name).append(".png").toString()));
            }
         } catch (Exception error) {
         }
      }

      return image;
   }

   /**
    * Recolours one chunk of /img/path.mgd with the current pairs before decoding it, so it needs
    * initCrc first, as loadPng does with recolor.
    */
   public final Image loadMgdImage(byte index, String path) {
      Image result = null;
      byte[] buffer = this.loadChunk(index, new StringBuffer().append("/img/").append(path).append(".mgd").toString());
      this.applyPalette(buffer);

      try {
         result = Image.createImage(buffer, 0, buffer.length);
      } catch (Exception error) {
      }

      return result;
   }

   // Replaces matching colours in the PNG palette chunk and rewrites its CRC.
   private void applyPalette(byte[] data) {
      // Under the PNG layout, the four bytes before the PLTE type are the big-endian data length
      // and the CRC follows the data. For 2 entries the length is 6, and the new CRC over the 10
      // bytes of type and data is written at chunkStart + 10. The first matching pair wins for
      // each entry.
      int position;
      int chunkStart = position = this.indexOf(data, "PLTE");
      int entries = readIntBE(data, position - 4) / 3;
      position += 4;

      for(int i = 0; i < entries; ++i) {
         // readIntBE also takes the byte after the entry, and >>> 8 drops it, leaving the entry's
         // 0xRRGGBB.
         int color = readIntBE(data, position) >>> 8;

         for(int j = 0; j < this.paletteCount; ++j) {
            if (color == this.paletteFrom[j]) {
               data[position] = (byte)(this.paletteTo[j] >>> 16 & 255);
               data[position + 1] = (byte)(this.paletteTo[j] >>> 8 & 255);
               data[position + 2] = (byte)(this.paletteTo[j] & 255);
               break;
            }
         }

         position += 3;
      }

      writeInt32(data, chunkStart + entries * 3 + 4, this.computeCrc(data, chunkStart, entries * 3 + 4));
   }

   private int indexOf(byte[] data, String text) {
      return indexOfBytes(data, text.getBytes());
   }

   /**
    * Returns the position where the first full match begins; after a mismatch, matching starts
    * again at the next position.
    */
   private static int indexOfBytes(byte[] data, byte[] pattern) {
      for(int i = 0; i < data.length; ++i) {
         int matched = 0;

         while(data[i + matched] == pattern[matched]) {
            ++matched;
            if (matched == pattern.length) {
               return i;
            }
         }
      }

      return -1;
   }

   /**
    * Big-endian, the byte order PNG uses, so bytes 0, 0, 1, 0 give 256.
    */
   private static int readIntBE(byte[] data, int index) {
      return ((data[index] & 255) << 24)
              + ((data[index + 1] & 255) << 16)
              + ((data[index + 2] & 255) << 8)
              + (data[index + 3] & 255);
   }

   /**
    * Mirrors readIntBE: the most significant byte goes to index, so 256 writes 0, 0, 1, 0.
    */
   private static void writeInt32(byte[] data, int index, int value) {
      data[index + 3] = (byte)(value & 255);
      data[index + 2] = (byte)(value >> 8 & 255);
      data[index + 1] = (byte)(value >> 16 & 255);
      data[index] = (byte)(value >> 24 & 255);
   }

   /**
    * Table-driven CRC-32 over length bytes from offset. XOR with a signed byte sign-extends, but &
    * 255 keeps only the low eight bits, which is all the table index needs.
    */
   private int updateCrc(int crc, byte[] data, int offset, int length) {
      int value = crc;

      for(int i = 0; i < length; ++i) {
         value = this.crcTable[(value ^ data[i + offset]) & 255] ^ value >>> 8;
      }

      return value;
   }

   /**
    * Starting from all ones and inverting the result is the standard CRC-32 pre- and
    * post-conditioning that PNG chunk CRCs use.
    */
   private int computeCrc(byte[] data, int offset, int length) {
      return ~this.updateCrc(-1, data, offset, length);
   }

   /**
    * Reads 4096 bytes at a time and regrows the result by copying it into a new array of the
    * running total, so a 5000-byte file takes a 4096-byte pass and then a 904-byte pass. The loop
    * stops when read returns 0 or -1. A resource that cannot be opened or yields no bytes returns
    * null.
    */
   private byte[] readFileBytes(String path) {
      byte[] result = null;
      int total = 0;
      InputStream stream = null;
      int readLen = 0;

      try {
         stream = this.getClass().getResourceAsStream(path);
         byte[] chunk = new byte[4096];

         while((readLen = stream.read(chunk)) > 0) {
            total += readLen;
            if (result != null) {
               byte[] previous = new byte[result.length];
               System.arraycopy(result, 0, previous, 0, result.length);
               result = null;
               result = new byte[total];
               System.arraycopy(previous, 0, result, 0, previous.length);
               System.arraycopy(chunk, 0, result, total - readLen, readLen);
            } else {
               result = new byte[readLen];
               System.arraycopy(chunk, 0, result, 0, result.length);
            }
         }
         stream.close();
      } catch (Exception error) {
      }

      return result;
   }

   /**
    * Must run before addPalette, applyPalette, loadPng with recolor or loadMgdImage, because it
    * builds the CRC table they use and clears any earlier pairs.
    */
   public final void initCrc(int capacity) {
      // paletteCapacity only sizes paletteFrom and paletteTo, so it caps how many addPalette calls may
      // follow before the next reset.
      this.paletteCapacity = capacity;
      this.resetCrcTable();
      this.buildCrcTable();
   }

   /**
    * Also forgets every colour pair, so applyPalette cannot run again until initCrc rebuilds the
    * table. setupBackground calls it right after recolouring the cloud.
    */
   public final void resetCrcTable() {
      this.paletteFrom = null;
      this.paletteTo = null;
      this.crcTable = null;
      this.paletteCount = 0;
   }

   /**
    * -306674912 is 0xEDB88320 as a signed int, the reflected CRC-32 polynomial. Each entry is its
    * index shifted right eight times, XORed with the polynomial whenever a 1 bit falls off.
    */
   private void buildCrcTable() {
      this.crcTable = new int[256];

      for(int i = 0; i < 256; ++i) {
         int value = i;

         for(int j = 0; j < 8; ++j) {
            if ((value & 1) == 1) {
               value = -306674912 ^ value >>> 1;
            } else {
               value >>>= 1;
            }
         }

         this.crcTable[i] = value;
      }

   }

   public final void addPalette(int fromColor, int toColor) {
      // The pair arrays are allocated on the first add after a reset. Adding more than paletteCapacity
      // pairs throws ArrayIndexOutOfBoundsException.
      if (this.paletteFrom == null) {
         this.paletteFrom = new int[this.paletteCapacity];
         this.paletteTo = new int[this.paletteCapacity];
      }

      this.paletteFrom[this.paletteCount] = fromColor;
      this.paletteTo[this.paletteCount++] = toColor;
   }

   /**
    * Chooses themeIndex and raining for the current hole, reloads the background images, loads the
    * cloud, recoloured for themes 1 and 2, loads the hole's scenery layout and measures
    * maxSceneryWidth. At hole 10, theme 2 flips to 0 and gets the plain cloud, while theme 0 flips
    * to 1 and is then redrawn as 1 or 2.
    */
   public final void setupBackground() {
      // Hole 1 or below draws a fresh theme, hole 10 flips it, and other holes keep it. In
      // tournament play with restoreTheme set, the saved theme in holeValues[1] wins.
      if (levelInfo[2] <= 1) {
         Assets.game.themeIndex = (byte)randomInt(2);
         if (tournamentMode && Assets.game.restoreTheme) {
            Assets.game.themeIndex = (byte)holeValues[1];
         }

         this.raining = false;
      } else if (levelInfo[2] == 10) {
         if (Assets.game.themeIndex == 0) {
            Assets.game.themeIndex = 1;
         } else {
            Assets.game.themeIndex = 0;
         }

         if (tournamentMode && Assets.game.restoreTheme) {
            Assets.game.themeIndex = (byte)holeValues[1];
         }

         this.raining = false;
      } else {
         Assets.game.themeIndex = Assets.game.themeIndex;
      }

      if (backGroundImages != null) {
         backGroundImages = null;
      }

      backGroundImages = Assets.game.loadImages(backGroundImages, "backGroundObject_img");
      if (cloudImage != null) {
         cloudImage = null;
      }

      // Theme 0 uses the plain cloud. Any other value is redrawn here as 1 or 2 at random, and
      // raining marks 2.
      if (Assets.game.themeIndex == 0) {
         cloudImage = Assets.game.loadPng("cloud", (byte)0, false);
      } else {
         this.raining = false;
         Assets.game.themeIndex = 1;
         if (randomInt(2) != 0) {
            Assets.game.themeIndex = 2;
            this.raining = true;
         }

         // Seven pairs map themeRamps row 0 onto the chosen row, which is why the capacity is 7.
         Assets.game.initCrc(7);

         for(int i = 0; i < 7; ++i) {
            Assets.game.addPalette(Assets.game.themeRamps[0][i], Assets.game.themeRamps[Assets.game.themeIndex][i]);
         }

         cloudImage = Assets.game.loadPng("cloud", (byte)0, true);
         Assets.game.resetCrcTable();
      }

      // sceneryLayouts needs levelInfo[2] in 1..18.
      loadScenery(sceneryLayouts[levelInfo[2] - 1]);
      int length = backGroundImages.length;
      // Needs at least one background image; maxSceneryWidth ends as the widest of them.
      this.maxSceneryWidth = backGroundImages[0].getWidth();

      for(int i = 1; i < length; ++i) {
         int width = backGroundImages[i].getWidth();
         if (this.maxSceneryWidth <= width) {
            this.maxSceneryWidth = width;
         }
      }

   }

   /**
    * screenState 0 is the top menu, 1 the settings and 2 the scrolling text, and menuCursor is the
    * cursor in each. Returns true only when item 0 is confirmed on the top menu.
    */
   public final boolean updateMenu() {
      switch (screenState) {
         case 0:
            // On the top menu, mask 16480 confirms. Item 0 returns true, item 3 clears the ball
            // and gauge state and switches to screen 0, and items 1 and 2 open their screens with
            // the cursor at 0. Masks 131074 and 2056 increment and decrement the cursor through
            // 0..3 with wraparound.
            if (Input.pressed(16480)) {
               if (menuCursor == 0) {
                  return true;
               }

               if (menuCursor == 3) {
                  Assets.golfer.setOutfit(0);
                  if (gameMode == 3) {
                     challengeReturnMarker = -1000;
                  }

                  inBunker = false;
                  ballStopped = false;
                  ballInHole = false;
                  this.ballTimer = 0;
                  MainRenderer.resetGauge();
                  MainRenderer.powerFill = 0;
                  MainRenderer.accuracyFill = 0;
                  screenState = 0;
                  Assets.setScreen(0);
                  return false;
               }

               screenState = menuCursor;
               menuCursor = 0;
               if (screenState == 2) {
                  // Item 2 lays out message 0 of text bank 2 in a 136 by 160 area before its
                  // screen is shown.
                  layoutMessage(2, 0, 68, 80);
               }
            } else if (Input.pressed(131074)) {
               menuCursor = (byte)clamp(0, 3, menuCursor + 1, true);
            } else if (Input.pressed(2056)) {
               menuCursor = (byte)clamp(0, 3, menuCursor - 1, true);
            }

            return false;
         case 1:
            // Confirming the settings applies them, saves Config and reloads both text files named
            // after config 1, so a config 1 of 2 loads game_2 and uni_2.
            if (Input.pressed(16)) {
               applySettings();
               saveRecord(0);
               Assets.game.loadTextBlocks(new StringBuffer().append("game_").append(getConfig(1)).toString());
               Assets.game.loadTextSet(new StringBuffer().append("uni_").append(getConfig(1)).toString());
               screenState = 0;
               menuCursor = 0;
               cursorIndex = 0;
            } else if (Input.pressed(131074)) {
               menuCursor = (byte)clamp(0, 3, menuCursor + 1, true);
               // cursorIndex mirrors the value of the config that menuCursor picks.
               cursorIndex = getConfig(0 + menuCursor);
            } else if (Input.pressed(2056)) {
               menuCursor = (byte)clamp(0, 3, menuCursor - 1, true);
               cursorIndex = getConfig(0 + menuCursor);
            } else if (Input.pressed(8193)) {
               // Mask 8193 decrements and 32772 increments the value under the cursor, wrapping
               // within each item's range: items 0 and 3 use 0..1, item 1 uses 0..5 and item 2
               // uses 0..2. Each change goes straight into configValues.
               switch (menuCursor) {
                  case 1:
                     cursorIndex = (byte)clamp(0, 5, cursorIndex - 1, true);
                     setConfig(1, cursorIndex);
                     break;
                  case 2:
                     cursorIndex = (byte)clamp(0, 2, cursorIndex - 1, true);
                     setConfig(2, cursorIndex);
                     break;
                  case 3:
                     cursorIndex = (byte)clamp(0, 1, cursorIndex - 1, true);
                     setConfig(3, cursorIndex);
                     break;
                  default:
                     cursorIndex = (byte)clamp(0, 1, cursorIndex - 1, true);
                     setConfig(0, cursorIndex);
                     break;
               }
            } else if (Input.pressed(32772)) {
               switch (menuCursor) {
                  case 1:
                     cursorIndex = (byte)clamp(0, 5, cursorIndex + 1, true);
                     setConfig(1, cursorIndex);
                     break;
                  case 2:
                     cursorIndex = (byte)clamp(0, 2, cursorIndex + 1, true);
                     setConfig(2, cursorIndex);
                     break;
                  case 3:
                     cursorIndex = (byte)clamp(0, 1, cursorIndex + 1, true);
                     setConfig(3, cursorIndex);
                     break;
                  default:
                     cursorIndex = (byte)clamp(0, 1, cursorIndex + 1, true);
                     setConfig(0, cursorIndex);
                     break;
               }
            }

            return false;
         case 2:
            if (Input.pressed(16)) {
               screenState = 0;
               menuCursor = 0;
               cursorIndex = 0;
               // entries is cleared on leaving, so scrolling works only after layoutMessage has
               // filled it again.
               MainRenderer.entries = (byte[][])null;
            } else if (Input.pressed(131074)) {
               // The highest scroll position is entries.length - visibleRows + 1, so 10 entries
               // with 4 visible rows stop at 7.
               ++menuCursor;
               if (menuCursor >= MainRenderer.entries.length - (MainRenderer.visibleRows - 1)) {
                  menuCursor = MainRenderer.entries.length - (MainRenderer.visibleRows - 1);
               }
            } else if (Input.pressed(2056)) {
               --menuCursor;
               if (menuCursor <= 0) {
                  menuCursor = 0;
               }
            }
            break;
         default:
            break;
      }

      return false;
   }

   static {
      // Five entries from -2 to 2, centred on index 2.
      rivalScoreOffsets = new int[]{-2, -1, 0, 1, 2};
      holeLabel = new byte[]{32, 32, 72, 111, 108, 101};
      roundLengths = new byte[]{3, 6, 9, 18};
      roundLengthLabels = new byte[][]{{32, 51}, {32, 54}, {32, 57}, {49, 56}};
      char[][] teeNames = new char[][]{{'W', 'h', 'i', 't', 'e'}, {'G', 'r', 'e', 'e', 'n'}, {'R', 'e', 'd'}};
      menuItems = new byte[][]{{82, 101, 115, 117, 109, 101}, {72, 111, 108, 101, 32, 78, 117, 109, 98, 101, 114}, {65, 112, 112, 108, 121, 33, 33}};
      coinCount = 0;
      coinRewards = new int[][]{{200, 150, 100, 80, 50}, {80, 60, 50, 40, 20}, {1, 2, 3, 5, 10}};
      creditCount = 0;
      creditRewards = new int[][]{{1000, 1000, 1000, 1000, 1000}, {300, 200, 100, 0, 0}, {1, 2, 3, 5, 10}};
      distancePenalties = new int[]{-21, -17, -13, -8, -4, 0};
      fillRateTable = new byte[][]{{6, 7, 8}, {5, 7, 8}, {5, 6, 8}, {5, 6, 7}, {4, 6, 7}, {4, 5, 7}};
      // clubDistances, clubYards, clubLabelFrames, clubImageIndexes and bounceHeights each hold 14 entries indexed
      // by getClubIndex, so their lengths must stay in step.
      clubDistances = new int[]{202, 185, 156, 150, 146, 139, 133, 128, 119, 110, 82, 54, 43, 17};
      clubYards = new int[]{240, 220, 185, 175, 170, 165, 160, 150, 140, 130, 90, 60, 50, 20};
      clubLabelFrames = new byte[][]{{0, 11}, {0, 13}, {1, 12}, {1, 13}, {1, 14}, {1, 15}, {1, 16}, {1, 17}, {1, 18}, {1, 19}, {2, 0}, {4, 0}, {5, 0}, {2, 6}};
      clubImageIndexes = new byte[]{14, 14, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 15};
      // teeYardsAndPars, backTeeStarts, aimAngles, holeWindDirections, sceneryOffsets and sceneryLayouts hold one entry per
      // hole, 18 each, indexed by levelInfo[2] - 1.
      teeYardsAndPars = new int[][]{{449, 454, 359, 4, 4, 4}, {434, 436, 346, 4, 4, 4}, {427, 429, 395, 4, 4, 5}, {371, 372, 334, 4, 4, 4}, {528, 528, 455, 5, 5, 5}, {200, 202, 124, 3, 3, 3}, {451, 453, 352, 4, 4, 4}, {421, 423, 348, 4, 4, 4}, {196, 198, 152, 3, 3, 3}, {534, 534, 447, 5, 5, 5}, {390, 393, 310, 4, 4, 4}, {446, 448, 310, 4, 4, 4}, {193, 198, 142, 3, 3, 3}, {454, 456, 327, 4, 4, 4}, {158, 161, 131, 3, 3, 3}, {552, 554, 462, 5, 5, 5}, {457, 459, 410, 4, 4, 4}, {558, 560, 460, 5, 5, 5}};
      backTeeStarts = new int[][]{{196, 73, 487}, {181, 108, 460}, {175, 108, 482}, {184, 86, 472}, {207, 20, 490}, {195, 48, 341}, {184, 88, 486}, {197, 39, 482}, {182, 97, 371}, {189, 85, 486}, {185, 83, 476}, {202, 45, 483}, {189, 73, 372}, {205, 22, 486}, {192, 56, 352}, {183, 95, 489}, {196, 53, 459}, {184, 94, 492}};
      aimAngles = new int[][]{{196, 0, 0, 0, 0, 0}, {182, 194, 0, 185, 0, 0}, {175, 0, 197, 0, 0, 0}, {184, 184, 195, 187, 0, 209}, {207, 0, 0, 0, 0, 0}, {195, 0, 0, 0, 197, 187}, {184, 0, 192, 0, 177, 0}, {197, 0, 188, 0, 0, 0}, {187, 0, 0, 0, 175, 0}, {190, 184, 0, 0, 0, 0}, {186, 195, 0, 0, 0, 0}, {202, 0, 0, 0, 0, 0}, {194, 0, 0, 0, 194, 0}, {205, 0, 0, 199, 0, 0}, {190, 0, 0, 190, 0, 0}, {183, 0, 0, 0, 0, 213}, {196, 0, 0, 0, 0, 0}, {189, 0, 0, 0, 0, 0}};
      // Twenty-four rows of eight, covering challengeRow 0..23. Column 5 is 3 in every row, and
      // within each block of four rows columns 6 and 7 hold the same values.
      challengeTable = new int[][]{{1, 73, 484, 34, 107, 3, 250, 2}, {2, 106, 460, 42, 100, 3, 250, 2}, {10, 85, 486, 49, 39, 3, 250, 2}, {11, 82, 473, 53, 146, 3, 250, 2}, {4, 86, 300, 67, 160, 3, 140, 2}, {2, 36, 260, 42, 100, 3, 140, 2}, {10, 82, 200, 49, 39, 3, 140, 2}, {11, 32, 310, 53, 147, 3, 140, 2}, {3, 60, 320, 86, 122, 3, 200, 3}, {4, 46, 371, 67, 160, 3, 200, 3}, {8, 69, 330, 44, 127, 3, 200, 3}, {7, 68, 316, 67, 106, 3, 200, 3}, {2, 74, 389, 42, 100, 3, 50, 4}, {4, 66, 371, 67, 160, 3, 50, 4}, {14, 74, 374, 26, 103, 3, 50, 4}, {15, 60, 350, 54, 217, 3, 50, 4}, {6, 48, 239, 57, 171, 3, 10, 3}, {7, 98, 184, 67, 106, 3, 10, 3}, {9, 84, 275, 56, 210, 3, 10, 3}, {13, 54, 300, 60, 206, 3, 10, 3}, {6, 63, 219, 57, 171, 3, 10, 3}, {16, 58, 104, 100, 24, 3, 10, 3}, {4, 32, 234, 67, 160, 3, 10, 3}, {6, 63, 219, 57, 171, 3, 10, 3}};
      // Set 1 lists clubs 0..12 and set 4 clubs 0..9, sets 0 and 3 start at club 2, and set 2
      // holds only club 13.
      clubSets = new int[][]{{2, 3, 4, 5, 6, 7, 8, 9}, {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12}, {13}, {2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12}, {0, 1, 2, 3, 4, 5, 6, 7, 8, 9}};
      holeWindDirections = new int[]{4, 4, 0, 5, 6, 5, 3, 2, 3, 1, 0, 7, 3, 0, 4, 0, 4, 7};
      // These are eight values 32 apart on the 0..255 scale that curveHeading wraps. holeWindDirections
      // entries must stay 0..7.
      windAngles = new int[]{192, 224, 0, 32, 64, 96, 128, 160};
      bounceHeights = new int[]{5, 10, 20, 30, 20, 10, 5, 0, 5, 10, 5, 0, 5, 0};
      spinOffsets = new int[]{5, 3, 0, -3, -5};
      curveTable = new int[]{2, 1, 0, -1, -2};
      int[] spareValues = new int[]{3, 1, 0, 0};
      lieType = 0;
      lieFactors = new byte[][]{{110, 100, 90, 50}, {85, 80, 70, 50}, {75, 70, 65, 50}, {95, 90, 85, 50}};
      cloudPositions = new int[][]{{5, 33}, {41, 49}, {58, 53}, {37, 56}, {78, 27}, {98, 30}, {121, 63}, {143, 60}, {144, 66}, {147, 37}};
      rivalStrength = 0;
      // Five rows of five, each non-decreasing and ending at 100 or 110.
      rivalRollThresholds = new int[][]{{5, 30, 85, 95, 100}, {10, 40, 85, 95, 100}, {10, 40, 85, 100, 110}, {10, 50, 90, 100, 110}, {10, 60, 100, 110, 110}};
      freeEvent = false;
      challengeMode = false;
      tournamentRound = 0;
      // Starts below 3; loadState then overwrites it from the status record or with
      // resetState(1)'s default of 3.
      tournamentState = 2;
      madeCut = false;
      resultPage = 0;
      inBunker = false;
      ballStopped = false;
      ballInHole = false;
      noticeIndex = 0;
      sceneryOffsets = new int[]{0, 122, 50, 80, 35, 160, 200, 70, 100, 80, 0, 120, 100, 129, 200, 190, 0, 180};
      sceneryLayouts = new byte[]{0, 1, 0, 0, 0, 2, 2, 1, 1, 1, 1, 2, 2, 2, 1, 1, 0, 1};
      cloudImage = null;
      trophyImage = null;
      closeUpPanelImage = null;
      // Three slots, so loadPalette takes index 0..2.
      paletteTable = new int[3][];
      // This size bounds the results of concat, formatTextNumber and formatNumberText.
      sharedBuffer = new byte[20];
      softKeyHeight = 10;
      mainMenuItemCount = 8;
      slideStep = 40;
      showStatus = true;
      puttChallenge = false;
   }
}
