/*
 * Static helpers for the game: big-endian byte conversions, resource loading into byte arrays and
 * images, readers that decode arrays from one byte buffer, integer square roots, rectangle overlap
 * and one shared random source. The read* methods share an int[1] cursor that each read advances,
 * so calls must follow the data layout in order. Each array starts with a two-byte big-endian
 * length from readShortAt, while numeric elements are stored low byte first.
 */
package game;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Image;

public final class GameUtil
{
	public final static int[] pieceTransforms = { 0, 5, 3, 6, 2, 4, 1, 7 };
	public final static int[] tileTransforms = { 0, 6, 3, 5, 2, 7, 1, 4 };
	private static Random random = new Random();
	/**
	 * Big-endian: data[0] is the high byte; e.g. {0,0,1,2} gives 258.
	 */
	public static int readInt(byte [] data) { return data[3] & 0xFF | (data[2] & 0xFF) << 8 | (data[1] & 0xFF) << 16 | (data[0] & 0xFF) << 24; }
	public static byte[] intToBytes(int value) { byte[] data=new byte[4]; data[0]=(byte)(value>>24); data[1]=(byte)(value>>16); data[2]=(byte)(value>>8); data[3]=(byte)value; return data; }
	/**
	 * The short cast keeps the sign; {0xFF,0xFF} gives -1.
	 */
	public static short readShort(byte [] data) { return (short)(data[1] & 0xFF | (data[0] & 0xFF) << 8); }
	public static byte[] shortToBytes(short value) { byte[] data=new byte[2]; data[0]=(byte)(value>>8); data[1]=(byte)value; return data; }
	public static int min(int a, int b) { return a > b ? b : a; }
	public static int max(int a, int b) { return a < b ? b : a; }
	public static int sum(int[] array, int offset, int count) { int sum = 0; for (int i = 0; i < count; i++) sum += array[i]; return sum; }

	/**
	 * Reads until bytes is full or the stream ends; offset is ignored.
	 */
	public static void loadResource(byte[] bytes, String filename, int offset)
	{
		try
		{
			InputStream stream = new Object().getClass().getResourceAsStream("/" + filename);
			DataInputStream data = new DataInputStream(stream);
			// read may return fewer bytes than asked, so the loop adds each partial count until
			// bytes is full or read returns 0 or -1.
			for (int n = 0, got; n < bytes.length && (got = data.read(bytes, n, bytes.length - n)) > 0; n += got);
			data.close();
		}
		catch (Exception e) { System.out.println("GameInf err at getStream()  :  " + e); }
	}

	public static byte[][] loadByteArrays(byte[][] array, String filename)
	{
		try
		{
			InputStream stream = new Object().getClass().getResourceAsStream("/" + filename);
			DataInputStream data = new DataInputStream(stream);
			// The count byte is stored minus 100, so a stored -95 means 5 entries; each entry is a
			// two-byte big-endian length followed by that many bytes.
			int size = data.readByte() + 100;
			array = new byte[size][];
			for (int i = 0; i < size; i++)
			{
				array[i] = new byte[data.readShort()];
				data.readFully(array[i]);
			}
			data.close();
		}
		catch (Exception e) { e.printStackTrace(); }
		// On an error the trace is printed and the array is returned as far as built, or the
		// argument itself if the header read failed.
		return array;
	}

	public static String bytesToString(byte[] bytes)
	{
		// Each byte pair gives one char, high byte first; e.g. {0x00,0x41} gives 'A'.
		char[] text = new char[bytes.length >> 1];
		for (int i = 0; i < bytes.length; i += 2)
			text[i >> 1] = (char)(bytes[i] << 8 | bytes[i + 1] & 0xFF);
		return new String(text);
	}

	public static byte[] stringToBytes(byte[] bytes, String str)
	{
		int size = str.length();
		// The bytes argument is replaced, so callers must use the return value.
		bytes = new byte[size << 1];
		for (int i = 0; i < size; i++)
		{
			bytes[i << 1] = (byte)(str.charAt(i) >> 8);
			bytes[(i << 1)+1] = (byte)str.charAt(i);
		}
		return bytes;
	}

	public static short[][][] readShort3D(byte[] bytes, short[][][] array, int[] offset)
	{
		// Three nested length prefixes come before the elements, and each element is stored low
		// byte first; e.g. bytes 0x34,0x12 give 0x1234.
		array = new short[readShortAt(bytes, offset)][][];
		for (int i = 0; i < array.length; i++)
		{
			array[i] = new short[readShortAt(bytes, offset)][];
			for (int j = 0; j < array[i].length; j++)
			{
				array[i][j] = new short[readShortAt(bytes, offset)];
				for (int k = 0; k < array[i][j].length; k++)
				{
					array[i][j][k] = (short)(bytes[offset[0]++] & 0xFF | bytes[offset[0]++] << 8);
				}
			}
		}
		return array;
	}

	public static short[][] readShort2D(byte[] bytes, short[][] array, int[] offset)
	{
		array = new short[readShortAt(bytes, offset)][];
		for (int j = 0; j < array.length; j++)
		{
			array[j] = new short[readShortAt(bytes, offset)];
			for (int k = 0; k < array[j].length; k++)
			{
				array[j][k] = (short)(bytes[offset[0]++] & 0xFF | bytes[offset[0]++] << 8);
			}
		}
		return array;
	}

	public static short[] readShortArray(byte[] bytes, short[] array, int[] offset)
	{
		array = new short[readShortAt(bytes, offset)];
		for (int i = 0; i < array.length; i++)
		{
			array[i] = (short)(bytes[offset[0]++] & 0xFF | bytes[offset[0]++] << 8);
		}
		return array;
	}

	public static int[] readIntArray(byte[] bytes, int[] array, int[] offset)
	{
		array = new int[readShortAt(bytes, offset)];
		for (int i = 0; i < array.length; i++)
		{
			// Ints are stored little-endian, four bytes each.
			array[i] = bytes[offset[0]++] & 0xFF | (bytes[offset[0]++] & 0xFF) << 8 | (bytes[offset[0]++] & 0xFF) << 16 | (bytes[offset[0]++] & 0xFF) << 24;
		}
		return array;
	}

	public static String[] readStringArray(byte[] bytes, String[] array, int[] offset)
	{
		array = new String[readShortAt(bytes, offset)];
		for (int i = 0; i < array.length; i++)
		{
			StringBuffer stringBuffer = new StringBuffer();
			// The length is one signed byte counting chars, and each char is two bytes, high byte
			// first, unlike the low-byte-first numbers.
			int length = bytes[offset[0]++];
			for (int j = 0; j < length; j++)
			{
				stringBuffer.append((char)(bytes[offset[0]] << 8 | bytes[offset[0]+1] & 0xFF)); offset[0] += 2;
			}
			array[i] = stringBuffer.toString();
		}
		return array;
	}

	public static byte[][] readByte2D(byte[] bytes, byte[][] array, int[] offset)
	{
		array = new byte[readShortAt(bytes, offset)][];
		for (int j = 0; j < array.length; j++)
		{
			array[j] = new byte[readShortAt(bytes, offset)];
			for (int k = 0; k < array[j].length; k++)
			{
				array[j][k] = bytes[offset[0]++];
			}
		}
		return array;
	}

	public static byte[] readByteArray(byte[] bytes, byte[] array,  int[] offset)
	{
		array = new byte[readShortAt(bytes, offset)];
		for (int i = 0; i < array.length; i++)
		{
			array[i] = bytes[offset[0]++];
		}
		return array;
	}

	private static short readShortAt(byte[] bytes, int[] offset)
	{
		// Reads two bytes big-endian and advances the cursor by 2; e.g. 0x00,0x03 gives 3.
		return (short)((bytes[offset[0]++] & 0xFF) << 8 | bytes[offset[0]++] & 0xFF);
	}

	public static byte findSegment(int type, byte [][][] rangeTables,int value)
	{
		byte segmentIndex=-1;
		// Bounds come from rangeTables[type][0], taken pairwise as s and s+1, while the segment
		// count is the length of rangeTables[type][1]. Both ends are inclusive, so with bounds
		// {0,10,20} the value 10 matches segment 0; -1 means no segment matched.
		for(int s=0;s<rangeTables[type][1].length;s++)
		{
			if(value>=rangeTables[type][0][s]&& value<=rangeTables[type][0][s+1])
			{
				segmentIndex = (byte) s;
				break;
			}
		}
		return segmentIndex;
	}

	// integer square root of the squared distance
	public static int distance(int x1, int y1, int x2, int y2)
	{
		// Bit-by-bit integer square root rounded down; e.g. points (0,0) and (3,5) give 34, and
		// the result is 5.
		int value = (x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2),
			result = 0;
		for (int i = 1 << 30; i > 0; i >>= 2)
		{
			if (value >= result + i)
			{
				value -= result + i;
				result = (result >> 1) + i;
			}
			else result >>= 1;
		}
		return result;
	}

	public static int hypot(int x, int y)
	{
		// Same square-root loop as distance, applied to x*x + y*y; e.g. (3,4) gives 5.
		int value = x*x + y*y, result = 0;
		for (int i = 1<<30; i > 0; i >>= 2)
		{
			if (value >= result + i)
			{
				value -= result + i;
				result = (result >> 1) + i;
			}
			else result >>= 1;
		}
		return result;
	}

	/**
	 * For non-negative values this flips the lowest bit, e.g. 4 becomes 5 and 5 becomes 4.
	 */
	public static int adjustParity(int value) { return 1 - value % 2 + (value >> 1 << 1); }

	public static boolean rectsIntersect(int x1, int y1, int width1, int height1, int x2, int y2, int width2, int height2)
	{
		// Edges that only touch do not count: x1=0, width1=10 and x2=10 give false.
		if ((x1 + width1 > x2) && (x1 < x2 + width2) && (y1 + height1 > y2) && (y1 < y2 + height2)) return true;
		return false;
	}

	public static int abs(int value) { return value >= 0 ? value : -value; }
	/**
	 * Draws from the one shared generator; the result is in 0..b, and a is not used.
	 */
	public static int randomInt(int a, int b) { return Math.abs(random.nextInt() % (b + 1)); }

	public static Image loadImage(Image image, String filename, int index)
	{
		// Reads the whole archive through loadByteArrays, then decodes only entry index.
		byte[][] entries = loadByteArrays(null, filename);
		return Image.createImage(entries[index], 0, entries[index].length);
	}

	public static Image[] loadImages(Image[] images, String filename, int[] indices)
	{
		byte[][] entries = loadByteArrays(null, filename);
		// Entry i is decoded into images[indices[i]], so indices needs one slot per archive entry.
		for (int i = 0; i < entries.length; i++)
		{
			images[indices[i]] = Image.createImage(entries[i], 0, entries[i].length);
		}
		return images;
	}
}
