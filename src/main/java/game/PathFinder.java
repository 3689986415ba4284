/*
 * Searches a grid for a 4-connected route using a greedy depth-first walk that backtracks from
 * dead ends. route holds one entry per step: 0 for untried, 1 to 4 for a move (up, down, left,
 * right) and 5 for exhausted, so a fresh search needs a zeroed array. Nonzero grid cells block,
 * cells already on the path are skipped, and bounds come from GameState.mapSize. Returns the index
 * of the last move (0 for a one-move path), -2 when route fills up, and -1 when the search backs
 * up to the first step.
 */
package game;

public final class PathFinder
{
	public static byte computeRoute(byte startX, byte startY, byte goalX, byte goalY, byte[][] grid, byte[] route, byte reserved1, byte reserved2)
	{
		int step = 0;
		int slot = 0;
		int[] position = new int[]{startX, startY};
		int[] goal = new int[]{goalX, goalY};
		int[] gridSize = new int[]{grid[0].length, grid.length};
		int[] stepX = new int[]{0, 0, -1, 1};
		int[] stepY = new int[]{-1, 1, 0, 0};
		boolean[][] visited = new boolean[gridSize[1]][gridSize[0]];
		visited[position[1]][position[0]] = true;
		step = -1;
		int found = 0;

		while(found == 0)
		{
			++step;

			if(step >= route.length)
			{
				return (byte)-2;
			}

			boolean advanced = false;

			while(!advanced)
			{
				int[] distances = new int[4];
				int[] order = new int[4];
				int best = Short.MAX_VALUE;
				slot = 2;

				int dir;
				for(dir = 0; dir < 4; ++dir)
				{
					// Manhattan distance from each neighbour to the goal. From (2,2) toward (5,2),
					// up, down and left each give 4 and right gives 2, so right (4) is tried
					// first.
					distances[dir] = Math.abs(position[0] + stepX[dir] - goal[0]) + Math.abs(position[1] + stepY[dir] - goal[1]);
				}

				for(dir = 0; dir < 4; ++dir)
				{
					if(distances[dir] < best)
					{
						order[0] = dir + 1;
						best = distances[dir];
					}
				}

				byte choice;

				// a route entry of 1-4 is a direction; 5 means every direction has been tried
				if(route[step] != 0)
				{
					// On a revisit, the direction already tried is replaced by the next one in
					// order: a tied best direction first, then the remaining ones, and 5 once the
					// list runs out.
					order[1] = -1;

					for(dir = 0; dir < 4; ++dir)
					{
						if(distances[dir] == best && dir != order[0] - 1)
						{
							order[1] = dir + 1;
							break;
						}
					}

					if(order[1] != -1)
					{
						for(dir = 0; dir < 4; ++dir)
						{
							if(distances[dir] != best)
							{
								order[slot] = dir + 1;
								++slot;
							}
						}
					}
					else
					{
						for(dir = 0; dir < 4; ++dir)
						{
							if(distances[dir] != best)
							{
								order[slot - 1] = dir + 1;
								++slot;
							}
						}
					}

					choice = route[step] == order[0]?(byte)order[1]:(route[step] == order[1]?(byte)order[2]:(route[step] == order[2]?(byte)order[3]:(byte)5));
				}
				else
				{
					choice = (byte)order[0];
				}

				route[step] = choice;

				// A failed move leaves the choice in route[step], so the next pass of the inner
				// loop tries the following direction.
				if(route[step] <= 4)
				{
					int nextX = position[0] + stepX[route[step] - 1];
					int nextY = position[1] + stepY[route[step] - 1];
					int moved;

					if(route[step] > 4)
					{
						moved = 0;
					}
					else if(nextX >= 0 && nextX <= GameState.mapSize[0] - 1 && nextY >= 0 && nextY <= GameState.mapSize[1] - 1)
					{
						if(visited[nextY][nextX])
						{
							moved = 0;
						}
						else if((grid[nextY][nextX] != 0))
						{
							moved = 0;
						}
						else
						{
							position[0] = nextX;
							position[1] = nextY;
							visited[position[1]][position[0]] = true;
							moved = 1;
						}
					}
					else
					{
						moved = 0;
					}

					if(moved != 0)
					{
						if(position[0] == goal[0] && position[1] == goal[1])
						{
							found = 1;
						}

						advanced = true;
					}
				}
				else
				{
					// dead end: step back to the previous tile
					if(route[step] > 4 && step - 1 >= 0)
					{
						// Undoes the previous move by reversing its step and clears this entry, so
						// the earlier step goes on to its next alternative.
						position[0] -= stepX[route[step - 1] - 1];
						position[1] -= stepY[route[step - 1] - 1];
						visited[position[1]][position[0]] = false;
						route[step] = 0;
						--step;
					}

					if(step <= 0)
					{
						return (byte)-1;
					}
				}
			}
		}

		return (byte)step;
	}
}
