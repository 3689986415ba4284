package game;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidletRunner.class)
public class MovementRulesTest
{
	static final byte[][] HEADER = { { 0, 0, 5, 5, 24, 24 }, { 0, 0, 5, 5, 24, 24 } };
	static final byte[] BLOCKING = { 1, 2 };
	static final byte[][] PROPERTIES = { { 1, 0, 0, 0, -1 }, { 2, 0, 1, 0, -1 } };

	/** A 5 x 5 grid with the given tile at column 2, row 1. */
	static void grid(int tile)
	{
		GameState.tiles = new byte[5][5];
		GameState.tiles[1][2] = (byte) tile;
		GameState.mapSize = new byte[] { 5, 5 };
	}

	/** Moves the 24 x 24 box whose top-left is pixel (24, 24) one step of 4 in the direction. */
	static int[] move(int direction, byte mode, byte[][] properties, ByteChunks picked)
	{
		return MovementRules.getInstance().computeMoveDeltas((short) 1, (short) 2, (short) 0, (short) 0, (short) 24, (short) 24, (short) direction, (short) 4, HEADER, null, null, BLOCKING, mode, properties, picked);
	}

	@Test
	public void blockingTileStopsAndFreeSideMoves()
	{
		grid(1);
		assertArrayEquals(new int[] { 0, 0, 0, 0, 1 }, move(3, (byte) 1, PROPERTIES, new ByteChunks()));
		assertArrayEquals(new int[] { 0, 0, 4, 0, 0 }, move(2, (byte) 1, PROPERTIES, new ByteChunks()));
	}

	@Test
	public void blockingTileWithoutPropertiesDoesNotBlock()
	{
		grid(1);
		assertArrayEquals(new int[] { 0, 0, 0, 4, 0 }, move(3, (byte) 1, new byte[][] { PROPERTIES[1] }, new ByteChunks()));
	}

	@Test
	public void modeTwoPicksUpAndClearsAPickableTile()
	{
		grid(2);
		ByteChunks picked = new ByteChunks();
		int[] deltas = move(3, (byte) 2, PROPERTIES, picked);
		assertEquals(1, deltas[4]);
		assertEquals(1, picked.rowCount);
		assertEquals(5 * 1 + 2, GameUtil.readInt(picked.rows[0]));
		assertEquals(0, GameState.tiles[1][2]);
		assertEquals(0, MovementRules.getInstance().getCollisionFlag());
		// with one tile in the crate's place, modes other than 2 only block
		grid(2);
		move(3, (byte) 1, PROPERTIES, picked);
		assertEquals(2, GameState.tiles[1][2]);
	}

	@Test
	public void pickedTilesGrowPastTenRows()
	{
		ByteChunks picked = new ByteChunks();
		for (int i = 0; i < 12; i++)
		{
			grid(2);
			move(3, (byte) 2, PROPERTIES, picked);
		}
		assertEquals(12, picked.rowCount);
		assertEquals(20, picked.rows.length);
		assertEquals(7, GameUtil.readInt(picked.rows[11]));
	}

	@Test
	public void modeTwoSetsTheCollisionFlagUnlessThePropertyLetsItPass()
	{
		grid(1);
		MovementRules rules = MovementRules.getInstance();
		rules.resetCollisionFlag(0);
		assertEquals(1, move(3, (byte) 2, PROPERTIES, new ByteChunks())[4]);
		assertEquals(1, rules.getCollisionFlag());
		rules.resetCollisionFlag(0);
		assertEquals(0, rules.getCollisionFlag());
		byte[][] passable = { { 1, 0, 0, 0, 3 }, PROPERTIES[1] };
		assertArrayEquals(new int[] { 0, 0, 0, 4, 0 }, move(3, (byte) 2, passable, new ByteChunks()));
	}

	@Test
	public void aBoxHalfPastABlockedCornerSidesteps()
	{
		grid(1);
		// moving up from a box whose top is at y 48: columns 0 and 1 are free above it
		int[] free = MovementRules.getInstance().computeMoveDeltas((short) 0, (short) 3, (short) 14, (short) 0, (short) 24, (short) 24, (short) 0, (short) 4, HEADER, null, null, BLOCKING, (byte) 1, PROPERTIES, new ByteChunks());
		assertArrayEquals(new int[] { 4, 0, 0, 0, 0 }, free);
		// a box at x 30 to 54: its right corner is under the wall in column 2, 6 px into that
		// column, so the box is led left by a step instead
		int[] side = MovementRules.getInstance().computeMoveDeltas((short) 1, (short) 3, (short) 6, (short) 0, (short) 24, (short) 24, (short) 0, (short) 4, HEADER, null, null, BLOCKING, (byte) 1, PROPERTIES, new ByteChunks());
		assertEquals(1, side[4]);
		assertEquals(4, side[2]);
	}
}
