/*
 * Holds a map actor's position as a tile plus a pixel offset inside a 24-pixel tile, together with
 * its collision bounds, stats and animation state. updateMovement asks the shared MovementRules
 * for per-direction step distances and copies them into pathBuffer. It may then turn the actor
 * onto a sliding direction, applies one step, renormalises tile and offset, clamps the actor to
 * the map edges and drags linked objects along. pathBuffer must hold at least five entries before
 * updateMovement runs.
 */
package game;

public class Actor
{
	/**
	 * Both static fields are shared by every actor and are reassigned by each constructor call.
	 */
	public static EntityMover resources;
	public static MovementRules movement;
	public short animMode,
	mode,
				animLength,
				action,
				animTicks,
				tileX,
				tileY,
				offsetX,
				offsetY,
				drawOffsetX,
				drawOffsetY,
				boundLeft,
				boundTop,
				boundRight,
				boundBottom,
				animCountdown;
	public int facing,
				clipX,
				clipY,
				hitPoints,
				frameOffsetY,
				energy,
				frameHeight,
				stepSize,
				direction,
				targetDirection,
				lastDirection,
				health,
				timer,
				goalX,
				goalY,
				kind;
	public int[] pathBuffer,
					flags;

	public Actor()
	{
		movement = MovementRules.getInstance();
		resources = EntityMover.getInstance();
		// Mode stays -1 until initActor sets it to 1.
		this.mode = -1;

		if (this.flags != null)
		{
			this.flags[28] = -1;
		}
	}

	/**
	 * Sets mode 1 and animMode 1 and clears the animation's length and countdown; direction and timer start at
	 * -1, meaning none.
	 */
	public final void initActor(int tileX, int tileY, int offsetX, int offsetY, int facing, int drawOffsetX, int drawOffsetY, int action, int reserved)
	{
		this.mode = 1;
		this.setTilePosition(tileX, tileY, offsetX, offsetY, facing, drawOffsetX, drawOffsetY);
		this.animMode = 1;
		this.action = (short)action;
		this.animLength = 0;
		this.animCountdown = 0;
		this.direction = -1;
		this.timer = -1;
	}

	public final void setTilePosition(int tileX, int tileY, int offsetX, int offsetY, int facing, int drawOffsetX, int drawOffsetY)
	{
		this.tileX = (short)tileX;
		this.tileY = (short)tileY;
		this.offsetX = (short)offsetX;
		this.offsetY = (short)offsetY;
		this.drawOffsetX = (short)drawOffsetX;
		this.drawOffsetY = (short)drawOffsetY;
		this.facing = facing;
	}

	public final void setBounds(int left, int top, int right, int bottom)
	{
		this.boundLeft = (short)left;
		this.boundTop = (short)top;
		this.boundRight = (short)right;
		this.boundBottom = (short)bottom;
	}

	public final void setStats(int hitPoints, int frameOffsetY, int energy, int frameHeight, int clipX, int clipY)
	{
		this.hitPoints = hitPoints;
		this.frameOffsetY = frameOffsetY;
		this.energy = energy;
		this.frameHeight = frameHeight;
		this.clipX = clipX;
		this.clipY = clipY;
	}

	/**
	 * Moves the actor one step in its current direction at stepSize pixels, or half that. The
	 * collision box passed down has its bottom edge at the row below tileY. Type 9 actors use a
	 * fixed 24 by 24 box instead of boundLeft and boundTop.
	 */
	public final void updateMovement(byte[][] mapHeader, byte[][] secondaryLayer, byte[][] tertiaryLayer, byte[] blockingTiles, byte collisionMode, byte[][] tileProperties, byte[] mapSize, int[][] linkedObjects, Actor[] actors, int actorIndex, ByteChunks pickups, int actorType, boolean halfSpeed)
	{
		int moveSpeed = 0;

		if(halfSpeed)
		{
			// Half speed uses integer division, so a stepSize of 5 moves 2 pixels.
			moveSpeed = this.stepSize / 2;
		}
		else
		{
			moveSpeed = this.stepSize;
		}
		int[] deltas;

		if (actorType == 9)
		{
			deltas = movement.computeMoveDeltas(this.tileX, (short)(this.tileY + 1), this.offsetX, this.offsetY, (short)24, (short)24, (short)this.direction, (short)moveSpeed, mapHeader, secondaryLayer, tertiaryLayer, blockingTiles, collisionMode, tileProperties, pickups);
		}
		else
		{
			deltas = movement.computeMoveDeltas(this.tileX, (short)(this.tileY + 1), this.offsetX, this.offsetY, this.boundLeft, this.boundTop, (short)this.direction, (short)moveSpeed, mapHeader, secondaryLayer, tertiaryLayer, blockingTiles, collisionMode, tileProperties, pickups);
		}

		// pathBuffer receives all five entries: up, down, left, right and a free-move flag.
		for (int i = 0; i < deltas.length; ++i)
		{
			this.pathBuffer[i] = deltas[i];
		}

		// directions: 0 = up, 1 = down, 2 = left, 3 = right
		if(this.direction == 0)
		{
			// computeMoveDeltas reports a corner slide as a nonzero entry at right angles to the
			// move. When it does, the actor turns to that direction and the slide distance is
			// applied instead of the forward one. The new direction stays set for later calls.
			if(this.pathBuffer[2] != 0)
			{
				this.direction = 2;
			}
			else if(this.pathBuffer[3] != 0)
			{
				this.direction = 3;
			}
		}
		else if(this.direction == 1)
		{
			if(this.pathBuffer[2] != 0)
			{
				this.direction = 2;
			}
			else if(this.pathBuffer[3] != 0)
			{
				this.direction = 3;
			}
		}
		else if(this.direction == 2)
		{
			if(this.pathBuffer[0] != 0)
			{
				this.direction = 0;
			}
			else if(this.pathBuffer[1] != 0)
			{
				this.direction = 1;
			}
		}
		else if(this.direction == 3)
		{
			if(this.pathBuffer[0] != 0)
			{
				this.direction = 0;
			}
			else if(this.pathBuffer[1] != 0)
			{
				this.direction = 1;
			}
		}

		// Only one axis moves per call. For example, moving up toward a wall 2 pixels away with no
		// slide gives pathBuffer[0] of 2, so offsetY drops by 2 and may go negative until the next
		// call renormalises it.
		switch(this.direction)
		{
			case 0:
				this.offsetY -= this.pathBuffer[0];
				break;
			case 1:
				this.offsetY += this.pathBuffer[1];
				break;
			case 2:
				this.offsetX -= this.pathBuffer[2];
				break;
			case 3:
				this.offsetX += this.pathBuffer[3];
		}

		// The arguments are not read, because the tile size is fixed at 24.
		this.syncTileFromPixel((byte)24, (byte)24);

		// Clamps the actor to the map. With mapSize[0] of 20 the pixel X limit is 456, where the
		// actor snaps to tile 19, offset 0, and the rightward entry is zeroed to record that no
		// move happened on that side.
		if(this.getPixelX() >= (mapSize[0] - 1) * 24)
		{
			this.tileX = (short)(mapSize[0] - 1);
			this.offsetX = 0;
			this.pathBuffer[3] = 0;
		}
		else if(this.getPixelX() <= 0)
		{
			this.tileX = 0;
			this.offsetX = 0;
			this.pathBuffer[2] = 0;
		}

		if(this.getPixelY() + 24 >= mapSize[1] * 24)
		{
			this.tileY = (short)(mapSize[1] - 1);
			this.offsetY = 0;
			this.pathBuffer[1] = 0;
		}
		else if(this.getPixelY() + 24 <= (actorType == 3 ? 3 * 24 : 24))
		{
			this.tileY = (short)(actorType == 3 ? 2 : 0);
			this.offsetY = 0;
			this.pathBuffer[0] = 0;
		}

		// move the objects attached to this actor along with it
		if (linkedObjects != null)
		{
			int i;
			// Each linked entry is read as kind, owner index, x and y, and is moved to the pixel X
			// of actors[actorIndex] and to its pixel Y plus 24. For type 4, every kind 0 entry
			// follows whatever its owner. Types 23, 3 and 26 move kinds 1, 2 and 6 only when the
			// owner equals actorIndex.
			if(actorType == 4)
			{
				for (i = 0; i < linkedObjects.length; ++i)
				{
					if (linkedObjects[i][0] == 0)
					{
						linkedObjects[i][2] = actors[actorIndex].getPixelX();
						linkedObjects[i][3] = actors[actorIndex].getPixelY() + 24;
					}
				}
			}
			else if(actorType == 23)
			{
				for (i = 0; i < linkedObjects.length; ++i)
				{
					if (linkedObjects[i][0] == 1 && linkedObjects[i][1] == actorIndex)
					{
						linkedObjects[i][2] = actors[actorIndex].getPixelX();
						linkedObjects[i][3] = actors[actorIndex].getPixelY() + 24;
					}
				}
			}
			else if(actorType == 3)
			{
				for (i = 0; i < linkedObjects.length; ++i)
				{
					if (linkedObjects[i][0] == 2 && linkedObjects[i][1] == actorIndex)
					{
						linkedObjects[i][2] = actors[actorIndex].getPixelX();
						linkedObjects[i][3] = actors[actorIndex].getPixelY() + 24;
					}
				}
			}
			else if(actorType == 26)
			{
				for (i = 0; i < linkedObjects.length; ++i)
				{
					if (linkedObjects[i][0] == 6 && linkedObjects[i][1] == actorIndex)
					{
						linkedObjects[i][2] = actors[actorIndex].getPixelX();
						linkedObjects[i][3] = actors[actorIndex].getPixelY() + 24;
					}
				}
			}
		}

	}

	/**
	 * Folds any overflowing or negative offset back into the tile. Pixel Y 45 (tileY 2, offsetY
	 * -3) becomes tileY 1, offsetY 21, and pixel X 53 becomes tile 2, offset 5.
	 */
	public final void syncTileFromPixel(byte tileWidth, byte tileHeight)
	{
		short newTileX = (short)(this.getPixelX() / 24);
		short newOffsetX = (short)(this.getPixelX() % 24);
		this.tileX = newTileX;
		this.offsetX = newOffsetX;
		short newTileY = (short)(this.getPixelY() / 24);
		short newOffsetY = (short)(this.getPixelY() % 24);
		this.tileY = newTileY;
		this.offsetY = newOffsetY;
	}

	/**
	 * True when tileX lies from camera[0][4] - marginLeft to camera[0][6] + 2 and tileY lies from
	 * camera[0][5] - 2 to camera[0][7] + marginBottom, both inclusive.
	 */
	public final boolean isInRange(short[][] camera, int ignored, int marginLeft, int marginBottom)
	{
		if(this.tileX <= camera[0][6] + 2 && this.tileX >= camera[0][4] - marginLeft && this.tileY <= camera[0][7] + marginBottom && this.tileY >= camera[0][5] - 2)
		{
			return true;
		}

		return false;
	}

	public final void resetPath()
	{
		this.direction = -1;
		this.targetDirection = -1;
	}

	/**
	 * Gives the absolute pixel coordinate; 24 is the tile size used throughout.
	 */
	public final int getPixelX()
	{
		return this.tileX * 24 + this.offsetX;
	}

	public final int getPixelY()
	{
		return this.tileY * 24 + this.offsetY;
	}
}
