/*
 * Drives Actor.updateMovement on a Hero in a small empty grid with 24-pixel tiles. It checks where
 * a step stops at the map edges, what the halving flag and kind 3 change, and which row of the
 * links table a move writes. The grid and map size live in GameState and are shared, so walker
 * replaces them before each hero is built.
 */
package game;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidletRunner.class)
public class ActorTest
{
	static final byte[][] HEADER = { { 0, 0, 5, 5, 24, 24 }, { 0, 0, 5, 5, 24, 24 } };

	/**
	 * Replaces the shared grid with an empty 5 x 5 one, since updateMovement reads GameState.tiles
	 * and mapSize, then places the hero at tile (x, y) with the given facing and speed.
	 */
	static Hero walker(int x, int y, int direction, int speed)
	{
		GameState.tiles = new byte[5][5];
		GameState.mapSize = new byte[] { 5, 5 };
		Hero hero = new Hero();
		hero.setup(x, y, 1, speed);
		hero.direction = direction;
		return hero;
	}

	static void step(Actor actor, int[][] links, int kind)
	{
		actor.updateMovement(HEADER, null, null, new byte[0], (byte) 1, new byte[0][], GameState.mapSize, links, new Actor[] { actor }, 0, new ByteChunks(), kind, false);
	}

	@Test
	public void stopsOneTileShortOfTheRightEdgeAndAtTheLeftEdge()
	{
		// A speed of 30 from column 3 would carry past column 4, but the step ends at column 4
		// with no offset, and pathBuffer[3] is cleared.
		Hero hero = walker(3, 2, 3, 30);
		step(hero, null, 4);
		assertEquals(4, hero.tileX);
		assertEquals(0, hero.offsetX);
		assertEquals(0, hero.pathBuffer[3]);
		// Moving in direction 2 from column 0 with offset 4 and speed 10 clamps at pixel 0 instead
		// of going negative.
		hero = walker(0, 2, 2, 10);
		hero.offsetX = 4;
		step(hero, null, 4);
		assertEquals(0, hero.getPixelX());
		assertEquals(0, hero.pathBuffer[2]);
	}

	@Test
	public void halfSpeedAndTheTopEdgeOfKindThree()
	{
		Hero hero = walker(1, 2, 1, 5);
		// With the final flag true, speed 5 moves the hero only 2 pixels from row 2: 5 / 2 rounded
		// down, so y is 2 * 24 + 2.
		hero.updateMovement(HEADER, null, null, new byte[0], (byte) 1, new byte[0][], GameState.mapSize, null, new Actor[] { hero }, 0, new ByteChunks(), 4, true);
		assertEquals(2 * 24 + 2, hero.getPixelY());
		hero = walker(1, 2, 0, 12);
		// Under kind 3, the hero facing direction 0 at row 2 does not move at all, so for that
		// kind row 2 acts as the edge.
		step(hero, null, 3);
		assertEquals(2, hero.tileY);
		assertEquals(0, hero.offsetY);
	}

	@Test
	public void dragsTheLinkedRowsOfItsKind()
	{
		Hero hero = walker(1, 3, 3, 6);
		int[][] links = { { 0, 0, 0, 0 }, { 2, 0, 0, 0 }, { 1, 0, 0, 0 } };
		// Kind 4 writes row 0 with the hero's new x, 24 + 6 = 30, and 3 * 24 + 24 = 96. Kind 3
		// writes row 1 instead, keeping its first entry 2, and takes x one step further, to 36.
		step(hero, links, 4);
		assertArrayEquals(new int[] { 0, 0, 30, 96 }, links[0]);
		assertArrayEquals(new int[] { 2, 0, 0, 0 }, links[1]);
		step(hero, links, 3);
		assertArrayEquals(new int[] { 2, 0, 36, 96 }, links[1]);
		assertArrayEquals(new int[] { 1, 0, 0, 0 }, links[2]);
	}
}
