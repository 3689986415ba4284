/*
 * Checks PathFinder.computeRoute on an empty 5 x 5 grid whose size is also set in
 * GameState.mapSize: it writes step codes into the buffer and returns the index of the last one,
 * or a negative code on failure.
 */
package game;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidletRunner.class)
public class PathFinderTest
{
	static byte[][] grid()
	{
		GameState.mapSize = new byte[] { 5, 5 };
		return new byte[5][5];
	}

	static byte route(byte[][] grid, int fromX, int fromY, int toX, int toY, byte[] route)
	{
		return PathFinder.computeRoute((byte) fromX, (byte) fromY, (byte) toX, (byte) toY, grid, route, (byte) 0, (byte) 0);
	}

	@Test
	public void aStraightRouteHeadsForTheGoal()
	{
		byte[] route = new byte[10];
		assertEquals(2, route(grid(), 0, 0, 3, 0, route));
		assertArrayEquals(new byte[] { 4, 4, 4, 0, 0, 0, 0, 0, 0, 0 }, route);
	}

	@Test
	public void aWallIsWalkedAroundWithoutCrossingIt()
	{
		byte[][] grid = grid();
		for (int y = 0; y < 4; y++) grid[y][2] = 1;
		byte[] route = new byte[20];
		int last = route(grid, 0, 0, 4, 0, route);
		assertTrue(last > 0);
		// Step codes 1 to 4 move up, down, left and right, as decoded here; the walk must stay on
		// free tiles and end on the goal.
		int[][] steps = { { 0, -1 }, { 0, 1 }, { -1, 0 }, { 1, 0 } };
		int x = 0, y = 0;
		for (int i = 0; i <= last; i++)
		{
			x += steps[route[i] - 1][0];
			y += steps[route[i] - 1][1];
			assertEquals(0, grid[y][x]);
		}
		assertEquals(4, x);
		assertEquals(0, y);
	}

	@Test
	public void anEnclosedStartAndAShortRouteFail()
	{
		byte[][] grid = grid();
		grid[0][1] = 1;
		grid[1][0] = 1;
		assertEquals(-1, route(grid, 0, 0, 4, 4, new byte[20]));
		assertEquals(-2, route(grid(), 0, 0, 4, 4, new byte[3]));
	}
}
