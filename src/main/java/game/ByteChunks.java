/*
 * Growable list of byte rows, where rowCount counts the filled rows.
 */
package game;

public final class ByteChunks
{
	byte[][] rows = new byte[10][];
	int rowCount = 0;

	public ByteChunks()
	{
	}
}
