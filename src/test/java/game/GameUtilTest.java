/*
 * Checks GameUtil's byte readers and writers, image loading into chosen slots, and its geometry
 * and random helpers. The array readers share one int[1] cursor that each call moves past what it
 * read, so they must be called in the order the data was written.
 */
package game;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidletRunner.class)
public class GameUtilTest
{
	static byte[] bytes(int... values)
	{
		byte[] bytes = new byte[values.length];
		for (int i = 0; i < values.length; i++) bytes[i] = (byte) values[i];
		return bytes;
	}

	@Test
	public void bigEndianIntsAndShortsRoundTrip()
	{
		// 0, 0, 1, 2 read big-endian is 1 * 256 + 2 = 258.
		assertEquals(258, GameUtil.readInt(bytes(0, 0, 1, 2)));
		assertEquals(-123456789, GameUtil.readInt(GameUtil.intToBytes(-123456789)));
		assertEquals(-2, GameUtil.readShort(GameUtil.shortToBytes((short) -2)));
	}

	@Test
	public void readersShareOneCursorWithBigEndianCountsAndLittleEndianValues()
	{
		// Each array starts with a two-byte count, high byte first. Short and int elements are low
		// byte first, so 0x34, 0x12 is 0x1234. A string is a one-byte character count followed by
		// two bytes per character, high byte first.
		byte[] data = bytes(0, 2, 0x34, 0x12, 0xff, 0xff, // shorts {0x1234, -1}
				0, 1, 2, 0x4e, 0x2d, 0, 0x41, // strings {"中A"}
				0, 1, 1, 0, 0, 0x80, // ints {0x80000001}
				0, 1, 0, 2, 0, 1, 5, 0, 0, 0, // shorts 3D {{{5}, {}}}
				0, 2, 7, -3); // bytes {7, -3}
		int[] at = { 0 };
		assertArrayEquals(new short[] { 0x1234, -1 }, GameUtil.readShortArray(data, null, at));
		assertArrayEquals(new String[] { "中A" }, GameUtil.readStringArray(data, null, at));
		assertArrayEquals(new int[] { 0x80000001 }, GameUtil.readIntArray(data, null, at));
		short[][][] table = GameUtil.readShort3D(data, null, at);
		assertEquals(1, table.length);
		assertArrayEquals(new short[] { 5 }, table[0][0]);
		assertEquals(0, table[0][1].length);
		assertArrayEquals(new byte[] { 7, -3 }, GameUtil.readByteArray(data, null, at));
		// The cursor ends exactly at the last byte, so no reader consumed more or less than its
		// own data.
		assertEquals(data.length, at[0]);
	}

	@Test
	public void imagePacksLoadIntoTheGivenSlots()
	{
		// Only the listed slots 1 to 14 are filled; slot 0 is not listed and stays null.
		Image[] images = GameUtil.loadImages(new Image[15], "img/minimap", new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14 });
		assertNull(images[0]);
		assertEquals(10, images[1].getWidth());
		assertEquals(12, images[2].getWidth());
		assertEquals(10, GameUtil.loadImage(null, "img/minimap", 3).getWidth());
	}

	@Test
	public void geometry()
	{
		// From (1, 1) to (4, 5) the sides are 3 and 4, giving 5, and hypot(6, -8) gives 10.
		assertEquals(5, GameUtil.distance(1, 1, 4, 5));
		assertEquals(10, GameUtil.hypot(6, -8));
		assertTrue(GameUtil.rectsIntersect(0, 0, 10, 10, 9, 9, 5, 5));
		// The first rectangle ends at x 10 where the second begins, so touching edges do not count
		// as an intersection.
		assertFalse(GameUtil.rectsIntersect(0, 0, 10, 10, 10, 0, 5, 5));
		// adjustParity flips the lowest bit: 4 becomes 5 and 5 becomes 4.
		assertEquals(5, GameUtil.adjustParity(4));
		assertEquals(4, GameUtil.adjustParity(5));
		byte[][][] points = { { { 0, 10, 20 }, { 0, 0 } } };
		// 15 lies between the bounds 10 and 20 of row 0's first list, giving segment 1; 25 is past
		// the last bound, giving -1.
		assertEquals(1, GameUtil.findSegment(0, points, 15));
		assertEquals(-1, GameUtil.findSegment(0, points, 25));
		for (int i = 0; i < 20; i++)
		{
			// With a limit of 3, every value lies in 0 to 3 inclusive.
			int value = GameUtil.randomInt(i, 3);
			assertTrue(value >= 0 && value <= 3);
		}
		// draws within one millisecond still differ
		java.util.Set<Integer> drawn = new java.util.HashSet<Integer>();
		for (int i = 0; i < 100; i++) drawn.add(Integer.valueOf(GameUtil.randomInt(7, 1000000)));
		// At least 51 of the 100 draws must differ.
		assertTrue(drawn.size() > 50);
	}
}
