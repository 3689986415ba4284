/*
 * Holds the game's fixed world data and loads its larger data tables only when they are needed.
 * Static arrays written into the class describe map nodes and their names, items and prices, and
 * several numeric tables. Instance fields filled by the constructor hold neighbour lists, slot
 * flags, encounter ranges and spawn lists. loadTable reads a resource into a byte buffer sized for
 * its category and unpacks it, in a fixed order, into three static tables, using loadedCategories
 * to skip categories already read. clearCategory and clearAll drop those tables and reset the
 * flags so the next loadTable reads them again.
 */
package game;

/**
 * Instances own only the neighbour, slot-flag, encounter and spawn arrays. Every loaded table is
 * static, so all instances share one copy, and clearing it affects every screen.
 */
public class BaseScreen {
   /**
    * Thirty bytes, all zero except indices 12 to 17. Nothing in this class changes them after
    * construction.
    */
   public byte[] slotFlags;
   /**
    * Indexed like nodeLinks, with 57 rows. Each row holds the same set of node indices as the four
    * link slots of the matching nodeLinks row, possibly in a different order. For example, row 44
    * is {10, 15, 51}, and nodeLinks row 44 links 51, 10 and 15. A row with no links is {-1}. Edit
    * both arrays together.
    */
   public byte[][] neighbors;
   /**
    * Each used row has nine values: its own index, four link slots where -1 leaves the slot empty,
    * then four further values. Rows 0, 5, 8, 16 and 37 are just {-1}. Links come in pairs: row 1
    * lists 6 in its first slot and row 6 lists 1 in its second, and row 1 lists 15 in its third
    * slot while row 15 lists 1 in its fourth.
    */
   public static short[][] nodeLinks = {{-1}, {1, 6, 3, 15, -1, 1075, 847, 72, 40}, {2, 7, -1, -1, 10, 753, 827, 60, 36}, {3, 1, 4, -1, -1, 1049, 899, 33, 43}, {4, 3, -1, 11, -1, 1027, 941, 60, 38}, {-1}, {6, 13, 1, -1, -1, 1095, 799, 33, 43}, {7, 9, 2, -1, -1, 757, 779, 38, 45}, {-1}, {9, -1, 7, 45, -1, 757, 729, 40, 48}, {10, -1, -1, 2, 44, 817, 825, 72, 33}, {11, -1, -1, 46, 4, 883, 927, 33, 72}, {12, -1, -1, 14, -1, 1195, 721, 33, 72}, {13, -1, 6, -1, 14, 1103, 741, 33, 43}, {14, -1, -1, 13, 12, 1145, 753, 43, 33}, {15, -1, -1, 44, 1, 1021, 825, 43, 33}, {-1}, {17, -1, 28, -1, 22, 345, 731, 43, 40}, {18, -1, -1, 20, 46, 607, 915, 60, 40}, {19, 26, 23, -1, -1, 469, 651, 38, 48}, {20, -1, -1, 21, 18, 549, 917, 48, 31}, {21, 24, -1, -1, 20, 503, 905, 33, 60}, {22, -1, -1, 17, 23, 405, 725, 43, 45}, {23, 19, -1, 22, 24, 461, 727, 50, 45}, {24, -1, 21, 23, 25, 515, 737, 33, 33}, {25, -1, -1, 24, 45, 551, 737, 69, 31}, {26, 27, 19, -1, -1, 473, 607, 31, 33}, {27, 29, 26, -1, -1, 473, 539, 28, 60}, {28, 17, 36, -1, -1, 337, 783, 52, 50}, {29, 33, 27, -1, -1, 473, 467, 36, 50}, {30, -1, 31, 35, -1, 399, 279, 57, 50}, {31, 30, 34, -1, -1, 369, 341, 55, 55}, {32, -1, -1, 47, 35, 241, 269, 60, 60}, {33, -1, 29, 34, -1, 461, 413, 48, 36}, {34, 31, -1, -1, 33, 369, 399, 43, 60}, {35, -1, -1, 32, 30, 317, 277, 72, 31}, {36, 28, -1, -1, -1, 309, 867, 120, 120}, {-1}, {38, 39, -1, -1, 47, 17, 255, 76, 74}, {39, 41, 38, -1, -1, 17, 141, 76, 74}, {40, -1, 42, 41, 43, 143, 23, 76, 74}, {41, -1, 39, -1, 40, 17, 23, 76, 74}, {42, 40, -1, -1, -1, 143, 121, 100, 98}, {43, -1, -1, 40, -1, 243, 23, 72, 72}, {44, 51, -1, 10, 15, 893, 825, 120, 33}, {45, 52, -1, 25, 9, 619, 733, 120, 33}, {46, -1, -1, 18, 11, 681, 919, 96, 33}, {47, -1, -1, 38, 32, 111, 283, 120, 33}, {48, -1, -1, -1, -1, 773, 265, 48, 24}, {49, -1, -1, -1, -1, 773, 265, 48, 24}, {50, -1, -1, -1, -1, 773, 265, 48, 24}, {51, -1, 44, -1, -1, 909, 783, 31, 24}, {52, -1, 45, -1, -1, 659, 703, 36, 24}, {53, -1, -1, -1, -1, 773, 265, 48, 24}, {54, -1, -1, -1, -1, 495, 993, 33, 43}, {55, -1, -1, -1, -1, 219, 895, 33, 40}, {56, -1, -1, -1, -1, 383, 45, 48, 48}};
   /**
    * Parallel to nodeLinks, with 57 entries at the same indices. The empty strings sit exactly at
    * the rows that are only {-1}.
    */
   public static String[] placeNames = {"", "三岔口", "沙地西廊", "永丰之路", "永丰大桥", "", "郊外平原", "静安东部", "", "静安东口", "沙地东廊", "永丰东口", "废弃之桥", "遗忘平原", "死亡之桥", "宁阳东口", "", "禁忌边缘", "永丰西口", "废弃矿洞", "永丰西山", "背叛之山", "禁忌之路", "荒山岔口", "静安桥头", "静安西口", "隧道桥头", "隧道入口", "秘洞入口", "隧道南口", "隧道北部", "隧道中心", "隧道北口", "发卡弯", "隧道南部", "休息站", "神秘山洞", "", "基地入口", "分歧路口", "休息区", "兵粮库", "资料库", "守卫处", "宁阳城", "静安城", "永丰城", "不夜城", "沈义屋", "沈云龙屋", "吴磊屋", "客卧室", "指挥部", "室内", "狭窄山道", "秘洞窄道", "演讲厅"};
   /**
    * Five groups. In the first four, each entry pairs a five-value row with a two-value row that
    * starts with -1. The third and fourth groups hold more entries than the first two. The last
    * group is a single row of three zeros, so a reader that expects the paired layout must not
    * index into it the same way.
    */
   public static short[][][][] eventTable = {{{{2000, 2, 1, 0, 0}, {-1, 0}}, {{3000, 3, 3, 0, 0}, {-1, 1}}, {{5000, 5, 0, 2, 0}, {-1, 2}}, {{8000, 0, 10, 0, 1}, {-1, 3}}, {{10000, 0, 0, 3, 5}, {-1, 4}}}, {{{1500, 1, 1, 0, 0}, {-1, 0}}, {{2500, 2, 3, 0, 0}, {-1, 1}}, {{4000, 0, 4, 1, 0}, {-1, 2}}, {{7000, 8, 0, 0, 1}, {-1, 3}}, {{10000, 0, 10, 0, 4}, {-1, 4}}}, {{{1000, 1, 2, 0, 0}, {-1, 1}}, {{1500, 2, 4, 0, 0}, {-1, 2}}, {{3000, 5, 3, 0, 0}, {-1, 3}}, {{6000, 0, 5, 0, 1}, {-1, 4}}, {{2000, 2, 2, 0, 0}, {-1, 1}}, {{3500, 4, 4, 0, 0}, {-1, 2}}, {{5000, 0, 4, 2, 0}, {-1, 3}}, {{9000, 8, 0, 4, 0}, {-1, 4}}, {{15000, 0, 0, 5, 3}, {-1, 5}}, {{1500, 1, 1, 0, 0}, {-1, 1}}, {{2000, 2, 4, 0, 0}, {-1, 2}}, {{3500, 0, 4, 1, 0}, {-1, 3}}, {{5000, 0, 6, 0, 1}, {-1, 4}}}, {{{3000, 3, 2, 0, 0}, {-1, 1}}, {{5000, 6, 4, 0, 0}, {-1, 2}}, {{8000, 8, 6, 0, 0}, {-1, 3}}, {{12000, 8, 0, 0, 2}, {-1, 4}}, {{15000, 0, 10, 0, 5}, {-1, 5}}, {{2000, 2, 3, 0, 0}, {-1, 1}}, {{4000, 4, 6, 0, 0}, {-1, 2}}, {{6000, 6, 0, 2, 0}, {-1, 3}}, {{8000, 8, 0, 0, 1}, {-1, 4}}, {{10000, 0, 6, 0, 2}, {-1, 5}}}, {{{0, 0, 0}}}};
   /**
    * Parallel to itemPrices, with 13 entries each. Index i names the item whose price is
    * itemPrices[i].
    */
   public static String[] itemNames = {"徽记", "军帽", "货物", "赃物", "精密仪器", "结构图", "白色合金", "绿色合金", "蓝色合金", "紫色合金", "热能定位器", "合金弹仓", "金钱"};
   /**
    * Stored as shorts, so a price above 32767 would not fit without changing the type. The last
    * entry is 0.
    */
   public static short[] itemPrices = {50, 50, 50, 50, 50, 50, 500, 1000, 1500, 5000, 1000, 1000, 0};
   /**
    * Nine groups of six rows. A full row has six values. Some groups begin with one or two {-1}
    * rows in place of a full row, so check a row's length or first value before reading past index
    * 0. The last row of every group has 0 in its fourth and sixth positions.
    */
   public static short[][][] shopTable = {{{750, 28, 10, 30, 4, 30}, {1300, 75, 25, 70, 4, 50}, {1800, 200, 40, 100, 4, 100}, {2600, 275, 55, 135, 4, 150}, {2000, 200, 50, 170, 4, 200}, {4000, 300, 60, 0, 4, 0}}, {{-1}, {1800, 82, 45, 50, 3, 70}, {2700, 300, 60, 125, 3, 130}, {3600, 580, 80, 140, 3, 180}, {2000, 280, 80, 180, 3, 250}, {4000, 350, 80, 0, 3, 0}}, {{950, 29, 15, 40, 5, 50}, {1700, 80, 30, 55, 5, 80}, {2300, 235, 45, 100, 5, 140}, {3100, 360, 60, 130, 5, 190}, {2000, 260, 70, 190, 3, 280}, {4000, 360, 70, 0, 3, 0}}, {{3200, 65, 30, 180, 8, 300}, {4800, 130, 50, 350, 8, 500}, {6000, 280, 70, 500, 8, 1000}, {8500, 480, 100, 600, 8, 2000}, {10000, 300, 50, 700, 8, 3000}, {15000, 360, 50, 0, 8, 0}}, {{-1}, {5500, 140, 50, 400, 8, 700}, {6600, 280, 70, 500, 8, 1400}, {8800, 480, 100, 600, 8, 2800}, {10000, 250, 100, 700, 8, 4200}, {13000, 370, 100, 0, 8, 0}}, {{-1}, {1600, 85, 30, 100, 3, 100}, {2400, 210, 40, 135, 3, 180}, {3300, 310, 50, 180, 3, 260}, {3000, 310, 50, 230, 3, 400}, {6000, 300, 50, 0, 3, 0}}, {{1100, 30, 10, 35, 5, 40}, {2000, 145, 30, 80, 5, 80}, {2600, 250, 35, 150, 5, 160}, {3300, 420, 50, 220, 5, 320}, {4000, 420, 50, 290, 5, 640}, {4000, 420, 50, 0, 5, 0}}, {{-1}, {2000, 80, 55, 120, 2, 120}, {3000, 240, 80, 250, 2, 180}, {4000, 370, 100, 300, 2, 350}, {5000, 370, 100, 330, 2, 700}, {8000, 370, 100, 0, 2, 0}}, {{-1}, {-1}, {7500, 300, 80, 500, 8, 2500}, {9000, 480, 100, 650, 8, 5000}, {30000, 480, 150, 800, 10, 10000}, {30000, 480, 600, 0, 10, 0}}};
   /**
    * Four rows of 4, 7, 4 and 7 byte values.
    */
   public static byte[][] groupIds = {{6, 102, 104, 103}, {47, 48, 105, 42, 50, 43, 46}, {11, 53, 34, 37}, {52, 53, 116, 30, 22, 29, 115}};
   /**
    * Four groups, each holding four index lists. The lists get longer from group to group, and
    * every value falls between 0 and 12.
    */
   public static byte[][][] indexPatterns = {{{0, 1}, {0, 1}, {0, 4, 9}, {0, 5}}, {{0, 1, 2}, {0, 1, 2}, {0, 1, 4, 5, 9, 10}, {0, 1, 5, 6}}, {{1, 2, 3}, {1, 2, 3}, {1, 2, 3, 5, 6, 7, 10, 11, 12}, {1, 2, 3, 6, 7, 8}}, {{0, 1, 2, 3}, {0, 1, 2, 3}, {0, 1, 2, 3, 4, 5, 6, 7, 9, 10, 11, 12}, {0, 1, 2, 3, 5, 6, 7, 8, 9}}};
   /**
    * Each entry pairs a range row with a value row. The range row rises from 0 to 100 and has one
    * more element than the value row, so neighbouring bounds mark one range per value. For
    * example, {0, 50, 55, 90, 100} with {1, 4, 5, 6} gives 0–50, 50–55, 55–90 and 90–100.
    */
   public byte[][][] encounterTables;
   /**
    * These tables are filled only by loadTable. They are null until their category is loaded, and
    * become null again after clearCategory or clearAll.
    */
   public static short[][][] digitTypes;
   public static short[][][] digitCats;
   public static short[][][] bubbleTypes;
   public static short[][][] bubbleCats;
   public static short[][][] fxTypes;
   public static short[][][] fxCats;
   private static short[][][] category14Types;
   private static short[][][] category14Cats;
   public static short[][][] bossTypes;
   public static short[][][] bossCats;
   public static short[][][] monsterFrames;
   public static short[][][] itemFrames;
   public static short[][] barFrames;
   public static short[][] bubbleFrames;
   public static short[][] digitFrames;
   private static short[][] category11Frames;
   private static short[][] category12Frames;
   public static short[][] flyerFrames;
   private static short[][] category13Frames;
   private static short[][] category14Frames;
   public static short[][] fxFrames;
   public static short[][] heroFrames;
   private static short[][] category22Frames;
   public static short[][] targetFrames;
   public static short[][] iconFrames;
   public static short[][] loadFrames;
   private static short[][] category19Frames;
   public static short[][] mapFrames;
   public static short[][] markerFrames;
   public static short[][] bossFrames;
   public static short[][] npcFrames;
   public static short[][] effectFrames;
   public static short[][] pickupFrames;
   public static short[][] shotFrames;
   public static short[][] animFrames;
   /**
    * 33 rows. Rows with nothing to spawn are zero-length arrays rather than null, so a loop over
    * them simply does nothing. One row starts with -1.
    */
   public int[][] spawnLists;
   /**
    * These per-zone tables start as null. loadTable creates the outer arrays for category 3 or 4,
    * and clearAll sets them back to null.
    */
   public static short[][][][] monsterTypes = null;
   public static short[][][][] monsterCats = null;
   public static short[][][][] itemTypes = null;
   public static short[][][][] itemCats = null;
   public static short[][][] barTypes = null;
   public static short[][][] barCats = null;
   private static short[][][] category11Types = null;
   private static short[][][] category11Cats = null;
   private static short[][][] category12Types = null;
   private static short[][][] category12Cats = null;
   public static short[][][] flyerTypes = null;
   public static short[][][] flyerCats = null;
   private static short[][][] category13Types = null;
   private static short[][][] category13Cats = null;
   private static short[][][] category22Types = null;
   private static short[][][] category22Cats = null;
   public static short[][][] targetTypes = null;
   public static short[][][] targetCats = null;
   public static short[][][] heroTypes = null;
   public static short[][][] heroCats = null;
   public static short[][][] iconTypes = null;
   public static short[][][] iconCats = null;
   public static short[][][] loadTypes = null;
   public static short[][][] loadCats = null;
   private static short[][][] category19Types = null;
   private static short[][][] category19Cats = null;
   public static short[][][] mapTypes = null;
   public static short[][][] mapCats = null;
   public static short[][][] markerTypes = null;
   public static short[][][] markerCats = null;
   public static short[][][] npcTypes = null;
   public static short[][][] npcCats = null;
   public static short[][][] effectTypes = null;
   public static short[][][] effectCats = null;
   public static short[][][] pickupTypes = null;
   public static short[][][] pickupCats = null;
   public static short[][][] shotTypes = null;
   public static short[][][] shotCats = null;
   public static short[][][] animTypes = null;
   public static short[][][] animCats = null;
   // Per category: -1 = not loaded, 1 = loaded
   private static int[] loadedCategories = new int[31];
   // Buffer sizes for category 4, indexed by zone
   private static int[] bufferSizes = {25642, 25642, 25642, 25642, 8782, 5766, 9960, 6936};
   // Buffer sizes for the other categories, indexed by category
   private static int[] chunkSizes;

   static {
      // One size per category, 31 in all, matching loadedCategories. A zero gives loadTable an
      // empty buffer for that category. Category 4 ignores this array and uses bufferSizes.
      chunkSizes = new int[]{0, 0, 0, 24194, 0, 15000, 4000, 6000, 0, 30000, 15000, 8348, 0, 0, 0, 2000, 3000, 5000, 3498, 230, 1000, 4000, 1464, 0, 1000, 4000, 0, 10000, 15000, 5000, 28000};
   }

   /**
    * Builds this instance's arrays. It also resets the shared loadedCategories flags, which has a
    * side effect on every instance.
    */
   public BaseScreen() {
      this.slotFlags = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 3, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
      this.neighbors = new byte[][]{{-1}, {3, 6, 15}, {7, 10}, {1, 4}, {3, 11}, {-1}, {1, 13}, {2, 9}, {-1}, {7, 45}, {2, 44}, {4, 46}, {14}, {6, 14}, {12, 13}, {1, 44}, {-1}, {22, 28}, {20, 46}, {23, 26}, {18, 21}, {20, 24}, {17, 23}, {22, 24, 19}, {21, 23, 25}, {24, 45}, {19, 27}, {26, 29}, {17, 36}, {27, 33}, {31, 35}, {30, 34}, {35, 47}, {29, 34}, {31, 33}, {30, 32}, {28}, {-1}, {39, 47}, {38, 41}, {41, 42, 43}, {39, 40}, {40}, {40}, {10, 15, 51}, {9, 25, 52}, {11, 18}, {32, 38}, {-1}, {-1}, {-1}, {44}, {45}, {-1}, {-1}, {-1}, {-1}};
      this.encounterTables = new byte[][][]{{{0, 50, 55, 90, 100}, {1, 4, 5, 6}}, {{0, 52, 60, 90, 100}, {1, 4, 5, 7}}, {{0, 50, 58, 90, 100}, {1, 4, 5, 8}}, {{0, 10, 100}, {1, 5}}, {{0, 15, 100}, {1, 5}}, {{0, 58, 65, 90, 100}, {1, 4, 5, 10}}, {{0, 58, 63, 88, 100}, {1, 4, 5, 9}}, {{0, 67, 78, 94, 100}, {1, 4, 5, 11}}, {{0, 5, 100}, {1, 5}}, {{0, 15, 36, 45, 100}, {1, 4, 5, 6}}, {{0, 20, 37, 40, 100}, {1, 4, 5, 7}}, {{0, 20, 34, 40, 100}, {1, 4, 5, 8}}, {{0, 50, 100}, {1, 5}}, {{0, 40, 100}, {1, 5}}, {{0, 20, 30, 35, 100}, {1, 4, 5, 10}}, {{0, 25, 35, 40, 100}, {1, 4, 5, 9}}, {{0, 30, 35, 45, 100}, {1, 4, 5, 11}}, {{0, 40, 100}, {1, 5}}, {{0, 45, 58, 90, 100}, {1, 4, 5, 6}}, {{0, 53, 60, 90, 100}, {1, 4, 5, 7}}, {{0, 55, 65, 90, 100}, {1, 4, 5, 8}}, {{0, 10, 100}, {1, 5}}, {{0, 15, 100}, {1, 5}}, {{0, 63, 78, 95, 100}, {1, 4, 5, 10}}, {{0, 69, 75, 90, 100}, {1, 4, 5, 9}}, {{0, 65, 76, 95, 100}, {1, 4, 5, 11}}, {{0, 5, 100}, {1, 5}}};
      this.spawnLists = new int[][]{{0, 1, 2, 3, 4, 5, 6, 7}, {44, 53, 54, 67}, {45, 54, 67}, {46, 53, 55, 67}, {47, 53, 67}, {48, 56, 67}, {49, 56, 67}, {50, 57, 56, 54, 53, 58, 67}, {51, 54, 59, 67}, {52, 56, 67}, new int[0], {-1, 16}, {41, 42, 43}, {9, 10, 11, 58}, {12}, {64, 65, 66}, new int[0], new int[0], {60}, new int[0], {62}, {70}, {68}, {69}, {67}, {71, 72, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82, 83, 84}, new int[0], {63, 9}, {18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 69}, {30, 31, 29, 69}, {0, 1, 2, 4, 5, 6, 3, 11}, {13, 14, 10}, {61}};

      // The flags are static, so creating any BaseScreen marks every category as not loaded.
      // Tables already in memory stay in place, but the next loadTable for each category reads its
      // resource again and replaces them.
      for(int i = 0; i < loadedCategories.length; ++i) {
         loadedCategories[i] = -1;
      }

   }

   /**
    * Loads category 0 to 30 into its static tables. For category 4, zoneIndex[0] picks the zone
    * and must be 0 to 7 to fit bufferSizes. For category 3, resourceName must parse as an integer,
    * or Integer.parseInt throws NumberFormatException. In both cases the zone must be below the
    * size of the per-zone arrays. zoneCount is used only when those arrays are first created.
    */
   public static void loadTable(int category, String resourceName, int[] zoneIndex, int zoneCount) {
      byte[] data;
      // The buffer size depends on the category. Zone 4 in category 4 gets 8782 bytes, and
      // category 5 gets chunkSizes[5], which is 15000.
      if (category == 4) {
         data = new byte[bufferSizes[zoneIndex[0]]];
      } else {
         data = new byte[chunkSizes[category]];
      }

      // One cursor is shared by all three readers in a case, so each read starts where the
      // previous one ended. The reads must stay in the order the resource stores them.
      int[] readHead = new int[]{0};
      // A category already marked 1 is skipped entirely. Categories 3 and 4 are never marked, so
      // they are read on every call.
      if (loadedCategories[category] == -1) {
         GameUtil.loadResource(data, resourceName, 0);
         // Categories 3 and 4 hold per-zone tables and stay unmarked
         if (category != 4 && category != 3) {
            loadedCategories[category] = 1;
         }

         // Each case reads a 2D table and then two 3D tables from consecutive parts of the buffer.
         // Categories with no case (0, 1, 2, 8, 23 and 26) still read their resource and get
         // marked as loaded, but nothing is unpacked from them.
         switch(category) {
         case 3:
            // The three per-zone arrays are created together whenever any one is null, which
            // throws away every zone loaded before. Once they exist, later calls reuse them even
            // if zoneCount differs, so the zone count is fixed by the first call after a clear.
            if (monsterFrames == null || monsterTypes == null || monsterCats == null) {
               monsterFrames = new short[zoneCount][][];
               monsterTypes = new short[zoneCount][][][];
               monsterCats = new short[zoneCount][][][];
            }

            // The zone comes from the resource name itself, so the name "2" fills zone 2 of all
            // three tables.
            int zoneIdx = Integer.parseInt(resourceName);
            monsterFrames[zoneIdx] = GameUtil.readShort2D(data, monsterFrames[zoneIdx], readHead);
            monsterTypes[zoneIdx] = GameUtil.readShort3D(data, monsterTypes[zoneIdx], readHead);
            monsterCats[zoneIdx] = GameUtil.readShort3D(data, monsterCats[zoneIdx], readHead);
            break;
         case 4:
            // Same rule as category 3. The three arrays are created as a set and keep the
            // zoneCount of the call that made them.
            if (itemFrames == null || itemTypes == null || itemCats == null) {
               itemFrames = new short[zoneCount][][];
               itemTypes = new short[zoneCount][][][];
               itemCats = new short[zoneCount][][][];
            }

            // Unlike category 3, the zone comes from zoneIndex[0], the same value that chose the
            // buffer size.
            itemFrames[zoneIndex[0]] = GameUtil.readShort2D(data, itemFrames[zoneIndex[0]], readHead);
            itemTypes[zoneIndex[0]] = GameUtil.readShort3D(data, itemTypes[zoneIndex[0]], readHead);
            itemCats[zoneIndex[0]] = GameUtil.readShort3D(data, itemCats[zoneIndex[0]], readHead);
            break;
         case 5:
            barFrames = GameUtil.readShort2D(data, barFrames, readHead);
            barTypes = GameUtil.readShort3D(data, barTypes, readHead);
            barCats = GameUtil.readShort3D(data, barCats, readHead);
            break;
         case 6:
            bubbleFrames = GameUtil.readShort2D(data, bubbleFrames, readHead);
            bubbleTypes = GameUtil.readShort3D(data, bubbleTypes, readHead);
            bubbleCats = GameUtil.readShort3D(data, bubbleCats, readHead);
            break;
         case 7:
            digitFrames = GameUtil.readShort2D(data, digitFrames, readHead);
            digitTypes = GameUtil.readShort3D(data, digitTypes, readHead);
            digitCats = GameUtil.readShort3D(data, digitCats, readHead);
            break;
         case 9:
            effectFrames = GameUtil.readShort2D(data, effectFrames, readHead);
            effectTypes = GameUtil.readShort3D(data, effectTypes, readHead);
            effectCats = GameUtil.readShort3D(data, effectCats, readHead);
            break;
         case 10:
            flyerFrames = GameUtil.readShort2D(data, flyerFrames, readHead);
            flyerTypes = GameUtil.readShort3D(data, flyerTypes, readHead);
            flyerCats = GameUtil.readShort3D(data, flyerCats, readHead);
            break;
         case 11:
            category11Frames = GameUtil.readShort2D(data, category11Frames, readHead);
            category11Types = GameUtil.readShort3D(data, category11Types, readHead);
            category11Cats = GameUtil.readShort3D(data, category11Cats, readHead);
            break;
         case 12:
            category12Frames = GameUtil.readShort2D(data, category12Frames, readHead);
            category12Types = GameUtil.readShort3D(data, category12Types, readHead);
            category12Cats = GameUtil.readShort3D(data, category12Cats, readHead);
            break;
         case 13:
            category13Frames = GameUtil.readShort2D(data, category13Frames, readHead);
            category13Types = GameUtil.readShort3D(data, category13Types, readHead);
            category13Cats = GameUtil.readShort3D(data, category13Cats, readHead);
            break;
         case 14:
            category14Frames = GameUtil.readShort2D(data, category14Frames, readHead);
            category14Types = GameUtil.readShort3D(data, category14Types, readHead);
            category14Cats = GameUtil.readShort3D(data, category14Cats, readHead);
            break;
         case 15:
            fxFrames = GameUtil.readShort2D(data, fxFrames, readHead);
            fxTypes = GameUtil.readShort3D(data, fxTypes, readHead);
            fxCats = GameUtil.readShort3D(data, fxCats, readHead);
            break;
         case 16:
            heroFrames = GameUtil.readShort2D(data, heroFrames, readHead);
            heroTypes = GameUtil.readShort3D(data, heroTypes, readHead);
            heroCats = GameUtil.readShort3D(data, heroCats, readHead);
            break;
         case 17:
            iconFrames = GameUtil.readShort2D(data, iconFrames, readHead);
            iconTypes = GameUtil.readShort3D(data, iconTypes, readHead);
            iconCats = GameUtil.readShort3D(data, iconCats, readHead);
            break;
         case 18:
            loadFrames = GameUtil.readShort2D(data, loadFrames, readHead);
            loadTypes = GameUtil.readShort3D(data, loadTypes, readHead);
            loadCats = GameUtil.readShort3D(data, loadCats, readHead);
            break;
         case 19:
            category19Frames = GameUtil.readShort2D(data, category19Frames, readHead);
            category19Types = GameUtil.readShort3D(data, category19Types, readHead);
            category19Cats = GameUtil.readShort3D(data, category19Cats, readHead);
            break;
         case 20:
            mapFrames = GameUtil.readShort2D(data, mapFrames, readHead);
            mapTypes = GameUtil.readShort3D(data, mapTypes, readHead);
            mapCats = GameUtil.readShort3D(data, mapCats, readHead);
            break;
         case 21:
            markerFrames = GameUtil.readShort2D(data, markerFrames, readHead);
            markerTypes = GameUtil.readShort3D(data, markerTypes, readHead);
            markerCats = GameUtil.readShort3D(data, markerCats, readHead);
            break;
         case 22:
            category22Frames = GameUtil.readShort2D(data, category22Frames, readHead);
            category22Types = GameUtil.readShort3D(data, category22Types, readHead);
            category22Cats = GameUtil.readShort3D(data, category22Cats, readHead);
            break;
         case 24:
            bossFrames = GameUtil.readShort2D(data, bossFrames, readHead);
            bossTypes = GameUtil.readShort3D(data, bossTypes, readHead);
            bossCats = GameUtil.readShort3D(data, bossCats, readHead);
            break;
         case 25:
            npcFrames = GameUtil.readShort2D(data, npcFrames, readHead);
            npcTypes = GameUtil.readShort3D(data, npcTypes, readHead);
            npcCats = GameUtil.readShort3D(data, npcCats, readHead);
            break;
         case 27:
            pickupFrames = GameUtil.readShort2D(data, pickupFrames, readHead);
            pickupTypes = GameUtil.readShort3D(data, pickupTypes, readHead);
            pickupCats = GameUtil.readShort3D(data, pickupCats, readHead);
            break;
         case 28:
            shotFrames = GameUtil.readShort2D(data, shotFrames, readHead);
            shotTypes = GameUtil.readShort3D(data, shotTypes, readHead);
            shotCats = GameUtil.readShort3D(data, shotCats, readHead);
            break;
         case 29:
            targetFrames = GameUtil.readShort2D(data, targetFrames, readHead);
            targetTypes = GameUtil.readShort3D(data, targetTypes, readHead);
            targetCats = GameUtil.readShort3D(data, targetCats, readHead);
            break;
         case 30:
            animFrames = GameUtil.readShort2D(data, animFrames, readHead);
            animTypes = GameUtil.readShort3D(data, animTypes, readHead);
            animCats = GameUtil.readShort3D(data, animCats, readHead);
            break;
         // Unknown categories fall through here with their resource read but nothing kept.
         default:
            break;
         }
      }

   }

   /**
    * Marks every category unloaded and nulls every loaded table, including the per-zone tables of
    * categories 3 and 4. Those two are never flagged, so this is the only method here that
    * releases them.
    */
   public static void clearAll() {
      for(int i = 0; i < loadedCategories.length; ++i) {
         loadedCategories[i] = -1;
      }

      itemFrames = null;
      itemTypes = null;
      itemCats = null;
      monsterFrames = null;
      monsterTypes = null;
      monsterCats = null;
      barFrames = null;
      barTypes = null;
      barCats = null;
      category11Frames = null;
      category11Types = null;
      category11Cats = null;
      category12Frames = null;
      category12Types = null;
      category12Cats = null;
      flyerFrames = null;
      flyerTypes = null;
      flyerCats = null;
      category13Frames = null;
      category13Types = null;
      category13Cats = null;
      category14Frames = null;
      category14Types = null;
      category14Cats = null;
      fxFrames = null;
      fxTypes = null;
      fxCats = null;
      digitFrames = null;
      digitTypes = null;
      digitCats = null;
      heroFrames = null;
      heroTypes = null;
      heroCats = null;
      bubbleFrames = null;
      bubbleTypes = null;
      bubbleCats = null;
      iconFrames = null;
      iconTypes = null;
      iconCats = null;
      loadFrames = null;
      loadTypes = null;
      loadCats = null;
      category19Frames = null;
      category19Types = null;
      category19Cats = null;
      mapFrames = null;
      mapTypes = null;
      mapCats = null;
      markerFrames = null;
      markerTypes = null;
      markerCats = null;
      category22Frames = null;
      category22Types = null;
      category22Cats = null;
      bossFrames = null;
      bossTypes = null;
      bossCats = null;
      npcFrames = null;
      npcTypes = null;
      npcCats = null;
      effectFrames = null;
      effectTypes = null;
      effectCats = null;
      pickupFrames = null;
      pickupTypes = null;
      pickupCats = null;
      shotFrames = null;
      shotTypes = null;
      shotCats = null;
      targetFrames = null;
      targetTypes = null;
      targetCats = null;
      animFrames = null;
      animTypes = null;
      animCats = null;
   }

   /**
    * Acts only on a category flagged 1. Categories 3 and 4 are never flagged, so their cases here
    * never run. A flagged category with no case has only its flag reset.
    */
   public static void clearCategory(int category) {
      if (loadedCategories[category] == 1) {
         switch(category) {
         case 3:
            monsterFrames = null;
            monsterTypes = null;
            monsterCats = null;
            break;
         case 4:
            itemFrames = null;
            itemTypes = null;
            itemCats = null;
            break;
         case 5:
            barFrames = null;
            barTypes = null;
            barCats = null;
            break;
         case 6:
            bubbleFrames = null;
            bubbleTypes = null;
            bubbleCats = null;
            break;
         case 7:
            digitFrames = null;
            digitTypes = null;
            digitCats = null;
            break;
         case 9:
            effectFrames = null;
            effectTypes = null;
            effectCats = null;
            break;
         case 10:
            flyerFrames = null;
            flyerTypes = null;
            flyerCats = null;
            break;
         case 11:
            category11Frames = null;
            category11Types = null;
            category11Cats = null;
            break;
         case 12:
            category12Frames = null;
            category12Types = null;
            category12Cats = null;
            break;
         case 13:
            category13Frames = null;
            category13Types = null;
            category13Cats = null;
            break;
         case 14:
            category14Frames = null;
            category14Types = null;
            category14Cats = null;
            break;
         case 15:
            fxFrames = null;
            fxTypes = null;
            fxCats = null;
            break;
         case 16:
            heroFrames = null;
            heroTypes = null;
            heroCats = null;
            break;
         case 17:
            iconFrames = null;
            iconTypes = null;
            iconCats = null;
            break;
         case 18:
            loadFrames = null;
            loadTypes = null;
            loadCats = null;
            break;
         case 19:
            category19Frames = null;
            category19Types = null;
            category19Cats = null;
            break;
         case 20:
            mapFrames = null;
            mapTypes = null;
            mapCats = null;
            break;
         case 21:
            markerFrames = null;
            markerTypes = null;
            markerCats = null;
            break;
         case 22:
            category22Frames = null;
            category22Types = null;
            category22Cats = null;
            break;
         case 24:
            bossFrames = null;
            bossTypes = null;
            bossCats = null;
            break;
         case 25:
            npcFrames = null;
            npcTypes = null;
            npcCats = null;
            break;
         case 27:
            pickupFrames = null;
            pickupTypes = null;
            pickupCats = null;
            break;
         case 28:
            shotFrames = null;
            shotTypes = null;
            shotCats = null;
            break;
         case 29:
            targetFrames = null;
            targetTypes = null;
            targetCats = null;
            break;
         case 30:
            animFrames = null;
            animTypes = null;
            animCats = null;
            break;
         default:
            break;
         }

         // Clearing the flag after the tables are nulled makes the next loadTable read this
         // category again instead of skipping it.
         loadedCategories[category] = -1;
      }

   }
}
