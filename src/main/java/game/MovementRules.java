/*
 * Resolves tile collisions for a box moving in one of four directions over 24-pixel tiles.
 * computeMoveDeltas probes the two leading corners through checkCollision, which tests the tile
 * one step ahead in GameState.tiles against the blocking list. In collision mode 2 that probe can
 * also collect pickup tiles or raise collisionFlag. The returned distances include a sideways
 * slide when only one corner is blocked. The single instance and its flag are shared by every
 * caller until resetCollisionFlag clears the flag.
 */
package game;

public final class MovementRules
{
	private static MovementRules instance = null;
	/**
	 * Set to 1 by a mode 2 hit on a tile whose property entry 4 is -1, and cleared only by
	 * resetCollisionFlag.
	 */
	private int collisionFlag = 0;

	public static synchronized MovementRules getInstance()
	{
		if(instance == null)
		{
			instance = new MovementRules();
		}

		return instance;
	}

	/**
	 * Returns 1 shifted left by the direction (1, 2, 4 or 8) when the tile one speed step ahead is
	 * a listed blocking tile with a tileProperties entry, otherwise 0. The probed cell is clamped
	 * into GameState.tiles, so probes off the map read an edge tile.
	 */
	private byte checkCollision(int x, int y, short speed, short direction, byte[][] mapHeader, byte[] blockingTiles, byte collisionMode, byte[][] tileProperties, ByteChunks pickups)
	{
		int propertyIndex = 0;
		byte none = 0;
		// Indexed by direction: 0 up, 1 down, 2 left, 3 right.
		int[][] offsets = new int[][]{{0, -speed}, {0, speed}, {-speed, 0}, {speed, 0}};

		int column = (x + offsets[direction][0]) / 24;
		int row = (y + offsets[direction][1]) / 24;

		if(row >= GameState.tiles.length)
		{
			row = GameState.tiles.length - 1;
		}
		else if(row <= 0)
		{
			row = 0;
		}

		if(column >= GameState.tiles[0].length)
		{
			column = GameState.tiles[0].length - 1;
		}
		else if(column <= 0)
		{
			column = 0;
		}

		// Blocking tiles are tried in list order and the first match decides. A tile with no
		// tileProperties row whose entry 0 matches it never blocks.
		for(int i = 0; i < blockingTiles.length; ++i)
		{
			propertyIndex = -1;

			for(int j = 0; j < tileProperties.length; ++j)
			{
				if(tileProperties[j][0] == blockingTiles[i])
				{
					propertyIndex = j;
					break;
				}
			}

			if(GameState.tiles[row][column] == blockingTiles[i] && propertyIndex != -1)
			{
				// In mode 2, a tile whose property entry 2 is 1 is collected: its index from the
				// map origin and width in mapHeader[1] is stored, and the map cell is set to 0.
				// For example, row 5, column 7, origin 0,0 and width 30 give 157. The blocked bit
				// is still returned for this probe.
				if(collisionMode == 2 && tileProperties[propertyIndex][2] == 1)
				{
					// record the picked-up tile and clear it from the map
					byte[] tileBytes = GameUtil.intToBytes(mapHeader[1][2] * (row - mapHeader[1][1]) + (column - mapHeader[1][0]));

					if(pickups.rowCount < pickups.rows.length)
					{
						pickups.rows[pickups.rowCount] = new byte[tileBytes.length];
						System.arraycopy(tileBytes, 0, pickups.rows[pickups.rowCount], 0, tileBytes.length);
					}
					else
					{
						// Grows the row array by 10 when it is full.
						byte[][] grown = new byte[pickups.rows.length + 10][];
						System.arraycopy(pickups.rows, 0, grown, 0, pickups.rows.length);
						grown[pickups.rowCount] = tileBytes;
						pickups.rows = grown;
					}

					++pickups.rowCount;
					GameState.tiles[row][column] = 0;
				}
				else
				{
					// In mode 2, a tile whose property entry 4 is not -1 lets the box through.
					if(collisionMode == 2 && tileProperties[propertyIndex][4] != -1)
					{
						return none;
					}

					if(collisionMode == 2)
					{
						this.collisionFlag = 1;
					}
				}

				return (byte)(1 << direction);
			}
		}

		return none;
	}

	public final int getCollisionFlag()
	{
		return this.collisionFlag;
	}

	public final void resetCollisionFlag(int ignored)
	{
		this.collisionFlag = 0;
	}

	/**
	 * Returns up, down, left and right distances plus a free flag. tileY and offsetY give the
	 * box's bottom edge, height reaches up from it and width reaches right. Entry 4 stays 1 unless
	 * both probed corners are clear, in which case the forward entry is the full speed.
	 */
	public final int[] computeMoveDeltas(short tileX, short tileY, short offsetX, short offsetY, short width, short height, short direction, short speed, byte[][] mapHeader, byte[][] secondaryLayer, byte[][] tertiaryLayer, byte[] blockingTiles, byte collisionMode, byte[][] tileProperties, ByteChunks pickups)
	{
		int leftTopX = 0;
		int leftTopY = 0;
		int leftBottomX = 0;
		int leftBottomY = 0;
		int rightTopX = 0;
		int rightTopY = 0;
		int rightBottomX = 0;
		int rightBottomY = 0;
		int hit = 0;
		int[] deltas = new int[]{0, 0, 0, 0, 1};
		leftTopX = tileX * 24 + offsetX;
		leftTopY = tileY * 24 + offsetY - height;
		leftBottomX = tileX * 24 + offsetX;
		leftBottomY = tileY * 24 + offsetY;
		rightTopX = tileX * 24 + offsetX + width;
		rightTopY = tileY * 24 + offsetY - height;
		rightBottomX = tileX * 24 + offsetX + width;
		rightBottomY = tileY * 24 + offsetY;
		switch(direction)
		{
			// Corners are probed one pixel inside the box, so a side lying flush on a tile line
			// does not test the neighbouring column or row.
			case 0:
				hit = this.checkCollision(leftTopX + 1, leftTopY, speed, direction, mapHeader, blockingTiles, collisionMode, tileProperties, pickups);

				if(hit == 1)
				{
					// Only the left corner is blocked and the box is past the column's middle, so
					// it slides right toward the next column line by at most speed. For x 62, 62 %
					// 24 = 14 leaves room 10, and with speed 4 the slide is 4.
					if(this.checkCollision(rightTopX - 1, rightTopY, speed, direction, mapHeader, blockingTiles, collisionMode, tileProperties, pickups) != 1 && leftTopX % 24 >= 12)
					{
						if(24 - leftTopX % 24 < speed)
						{
							deltas[3] = 24 - leftTopX % 24;
						}
						else
						{
							deltas[3] = speed;
						}
					}

				// The forward distance is what remains up to the blocking row's lower edge. A top
				// of 50 with speed 4 and origin row 0 gives 50 - (24 + 24) = 2.
				deltas[0] = leftTopY - mapHeader[1][1] * 24 - (24 * ((leftTopY - speed) / 24 - mapHeader[1][1]) + 24);
				}
				else
				{
				hit = this.checkCollision(rightTopX - 1, rightTopY, speed, direction, mapHeader, blockingTiles, collisionMode, tileProperties, pickups);

				if(hit == 1)
				{
				deltas[0] = leftTopY - mapHeader[1][1] * 24 - (24 * ((leftTopY - speed) / 24 - mapHeader[1][1]) + 24);

				// Mirror case: only the right corner blocks and the box is at or left of the
				// middle, so it slides left.
				if(rightTopX % 24 <= 12)
				{
				if(rightTopX % 24 < speed)
				{
				deltas[2] = rightTopX % 24;
		}
				else
				{
				deltas[2] = speed;
		}
		}
		}
				else
				{
				deltas[0] = speed;
				deltas[4] = 0;
		}
		}
				break;
			case 1:
				hit = this.checkCollision(leftBottomX + 1, leftBottomY, speed, direction, mapHeader, blockingTiles, collisionMode, tileProperties, pickups);
				if(hit == 2)
				{
					if(this.checkCollision(rightBottomX - 1, rightBottomY, speed, direction, mapHeader, blockingTiles, collisionMode, tileProperties, pickups) != 2 && leftBottomX % 24 >= 12)
					{
						if(24 - leftBottomX % 24 < speed)
						{
							deltas[3] = 24 - leftBottomX % 24;
						}
						else
						{
							deltas[3] = speed;
						}
					}

					// A bottom of 70 with speed 4 and origin row 0 gives 72 - 70 = 2 pixels down
					// to the tile line.
					deltas[1] = 24 * ((leftBottomY + speed) / 24 - mapHeader[1][1]) - (leftBottomY - mapHeader[1][1] * 24);
				}
				else
				{
					hit = this.checkCollision(rightBottomX - 1, rightBottomY, speed, direction, mapHeader, blockingTiles, collisionMode, tileProperties, pickups);

					if(hit == 2)
					{
					deltas[1] = 24 * ((leftBottomY + speed) / 24 - mapHeader[1][1]) - (leftBottomY - mapHeader[1][1] * 24);

					if(rightBottomX % 24 <= 12)
					{
					if(rightBottomX % 24 < speed)
					{
					deltas[2] = rightBottomX % 24;
		}
					else
					{
					deltas[2] = speed;
		}
		}
		}
					else
					{
					deltas[1] = speed;
					deltas[4] = 0;
		}
		}
				break;
			case 2:
				// Left and right moves probe the leading side's top and bottom, inset vertically
				// by one pixel, and slide down or up instead of sideways.
				hit = this.checkCollision(leftBottomX, leftTopY + 1, speed, direction, mapHeader, blockingTiles, collisionMode, tileProperties, pickups);

				if(hit == 4)
				{
					if(this.checkCollision(leftBottomX, leftBottomY - 1, speed, direction, mapHeader, blockingTiles, collisionMode, tileProperties, pickups) != 4 && leftTopY % 24 >= 12)
					{
						if(24 - leftTopY % 24 < speed)
						{
							deltas[1] = 24 - leftTopY % 24;
						}
						else
						{
							deltas[1] = speed;
						}
					}

					deltas[2] = leftBottomX - mapHeader[1][0] * 24 - (24 * ((leftBottomX - speed) / 24 - mapHeader[1][0]) + 24);
				}
				else
				{
					hit = this.checkCollision(leftBottomX, leftBottomY - 1, speed, direction, mapHeader, blockingTiles, collisionMode, tileProperties, pickups);

					if(hit == 4)
					{
					deltas[2] = leftBottomX - mapHeader[1][0] * 24 - (24 * ((leftBottomX - speed) / 24 - mapHeader[1][0]) + 24);

					if(leftBottomY % 24 <= 12)
					{
					if(leftBottomY % 24 < speed)
					{
					deltas[0] = leftBottomY % 24;
		}
					else
					{
					deltas[0] = speed;
		}
		}
		}
					else
					{
					deltas[2] = speed;
					deltas[4] = 0;
		}
		}
				break;
			case 3:
				hit = this.checkCollision(rightTopX, rightTopY + 1, speed, direction, mapHeader, blockingTiles, collisionMode, tileProperties, pickups);

				if(hit == 8)
				{
					if(this.checkCollision(rightBottomX, rightBottomY - 1, speed, direction, mapHeader, blockingTiles, collisionMode, tileProperties, pickups) != 8 && rightTopY % 24 >= 12)
					{
						if(24 - rightTopY % 24 < speed)
						{
							deltas[1] = 24 - rightTopY % 24;
						}
						else
						{
							deltas[1] = speed;
						}
					}

					// A right edge of 94 with speed 4 gives 96 - 94 = 2.
					deltas[3] = 24 * ((rightBottomX + speed) / 24 - mapHeader[1][0]) - (rightBottomX - mapHeader[1][0] * 24);
				}
				else
				{
					hit = this.checkCollision(rightBottomX, rightBottomY - 1, speed, direction, mapHeader, blockingTiles, collisionMode, tileProperties, pickups);

					if(hit == 8)
					{
					deltas[3] = 24 * ((rightBottomX + speed) / 24 - mapHeader[1][0]) - (rightBottomX - mapHeader[1][0] * 24);

					if(rightBottomY % 24 <= 12)
					{
					if(rightBottomY % 24 < speed)
					{
					deltas[0] = rightBottomY % 24;
		}
					else
					{
					deltas[0] = speed;
		}
		}
		}
					else
					{
					deltas[3] = speed;
					deltas[4] = 0;
		}
		}
		}

		return deltas;
	}
}
