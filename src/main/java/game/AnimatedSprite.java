/*
 * Actor subclass whose initSprite turns a type code into a category row by searching typeTable,
 * then starts the actor with the frameTable entry from that row that the facing selects. The row
 * index of typeTable is the same index used into frameTable, so both tables must keep their rows
 * aligned.
 */
package game;

public final class AnimatedSprite extends Actor
{
	/**
	 * Indexed first by the category row found in typeTable, then by the facing-derived entry; the
	 * table is public and shared by all sprites.
	 */
	public static byte[][] frameTable =
	{
		{ 0, 0 }, { 1, 1 }, { 2, 2 }, { 3, 3 }, { 4, 5, 6, 7, 8, 9, 10, 11, 12, 13 },
		{ 14, 15, 16, 17, 18, 19 }, { 20, 21, 22, 23 }, { 24, 25, 26, 27 }, { 28, 29, 30, 31 }, { 32, 33, 34, 35 },
		{ 36, 37, 38, 39, -2, -2, 40, 41, 42, 43 }, { 44, 45, 46, 47, 50, 51, -2, -2, 48, 49 },
		{ 52, 53, 54, 55, 58, 59, -2, -2, 56, 57 }, { 60, 61, 62, 63, 66, 67, -2, -2, 64, 65 },
		{ 68, 69, 70, 71, -2, -2, -2, -2, 72, 73 },
		{ 74, 75, 76, 77, 78, 79 }, { 80, 81, 82, 83, 84, 85 },
		{ },{ },{ },{ },
		{ 8, 9, 10, 11, 12, 13 },
	};
	private static byte[][] typeTable =
	{
		{ }, { }, { }, { }, { 86 }, { 85, 15, 17 }, { 127 }, { }, { }, { 77 }, { 88, 102 },
		{ 81, 78, 103, 104, 105, 106, 110, 111 }, { 87 }, { 84 }, { 82, 112 }, { 89, 80 },
		{ 79, 10, 74 }, { }, { }, { }, { }, { 83, 99, 14, 16 },
	};
	public int frameIndex2, stepCount, spriteId, category, colorIndex, lastFrame, pose, depth, questFlag;
	public final void initSprite(int type, int x, int y, int facing, int stepSize)
	{
		// The flag and path arrays are allocated before the type check, so a type of -1 still gets
		// fresh arrays but no actor setup.
		flags = new int[30]; flags[28] = -1; pathBuffer = new int[5];
		if (type == -1) return;
		// row stays -1 when the type is in no row. The break leaves only the inner loop, so if a
		// type appeared in several rows the last match would win.
		int row = -1;
		// find the category row of typeTable that contains this type
		for (int i = 0; i < typeTable.length; i++)
			for (int j = 0; j < typeTable[i].length; j++)
				if (type == typeTable[i][j])
				{
					row = i;
					break;
				}
		category = row;
		spriteId = type;
		lastFrame = -1;
		// facing 0 and 1 pick their own entry; 2 and above are shifted down by 2, so 3 uses entry 1.
		initActor(x, y, 0, 0, facing, 0, 24, frameTable[row][facing >= 2 ? facing - 2 : facing], 1);
		this.stepSize = stepSize;
		setStats(1000, 1000, 0, 0, 0, 0);
	}
}
