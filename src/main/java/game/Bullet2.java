/*
 * Drives attack actors of types 0 to 10. setup picks a frame and a starting sprite size per type,
 * and setTypeAndFrame places a bounding box around the spawn point by direction. updateAttack
 * advances one bullet per tick, either applying an area hit or moving it and writing an outcome
 * into the shared static states array. updateAll then reads those outcomes, spawns impact effects,
 * retires bullets by setting mode to -1 and resets every state to -1. Type 3 bullets also share
 * activeCount and a chain of cooldowns that is walked whenever one of them ends.
 */
package game;

public final class Bullet2 extends Actor
{
    public static byte[] states;
    /**
     * Two entries per type, at type << 1 and (type << 1) + 1, so type must be 0 to 10.
     */
    private static short[] sizes = {
        6, 40, 15, 15, 10, 320, 20, 24, 2, 24, 10, 10, 8, 20, 4, 320, 4, 4, 20, 20, 4, 4
    };
    /**
     * Index of the bullet whose animLength and animCountdown are copied to any bullet whose
     * cooldown runs out. Every constructor resets it to -1, and it must hold a valid index
     * whenever a cooldown reaches zero.
     */
    public static int selected = -1;

    /**
     * Per type, six per-step amounts that updateAttack adds to stepSize, with steps past the
     * last reusing the final column. Example: type 0 grows by 0, 0, 1, 2 and 3, then by 3 on every
     * later tick.
     */
    private static int[][] stepGrowth = {
        {
            0, 0, 1, 2, 3, 3
        }, {
            0, 0, 1, 1, 1, 1
        }, {
            0, 0, 0, 0, 0, 0
        }, {
            0, 0, 0, 0, 0, 0
        }, {
            0, 0, 0, 0, 0, 0
        }, {
            0, 0, 0, 0, 0, 0
        }, {
            0, 0, 0, 0, 0, 0
        }, {
            0, 0, 0, 0, 0, 0
        }, {
            0, 0, 0, 0, 0, 0
        }, {
            0, 1, 0, 0, 1, 0
        }, {
            0, 0, 0, 0, 0, 0
        }
    };
    /**
     * Per type, six per-step factors that updateAttack multiplies by driftSpeed to drift the
     * bullet across its travel direction. Example: type 1 with driftSpeed 2 drifts 0, 0, 0, 10 and
     * 10 pixels, then 4 on every later tick.
     */
    private static int[][] driftFactors = {
        {
            0, 0, 1, 1, 1, 1
        }, {
            0, 0, 0, 5, 5, 2
        }, {
            0, 0, 0, 0, 0, 0
        }, {
            0, 0, 0, 0, 0, 0
        }, {
            0, 0, 0, 0, 0, 0
        }, {
            0, 0, 0, 0, 0, 0
        }, {
            0, 0, 0, 0, 0, 0
        }, {
            0, 0, 0, 0, 0, 0
        }, {
            9, 0, 0, 0, 0, 0
        }, {
            0, 1, 2, 1, 0, 0
        }, {
            8, 0, 0, 0, 0, 0
        }
    };
    /**
     * A value of -1 means not waiting. A non-negative value counts down in releaseCooldowns, and a
     * type 3 bullet that is set up while this is 0 takes the frame 29 plus direction.
     */
    public int cooldown;
    /**
     * Shared count of type 3 bullets. setup raises it, each type 3 retirement lowers it, and
     * constructing any Bullet2 resets it to 0.
     */
    public static int activeCount;
    private int stepDelta;
    private int driftSpeed;
    public int type;
    public int ammo;
    /**
     * Ticks moved so far. It only grows, and the table reads in updateAttack clamp it to the last
     * column.
     */
    private int stepIndex;
    public int ownerType;
    public int level;
    public Bullet2()
    {
        this.cooldown = -1;
        selected = -1;
        activeCount = 0;
    }
    
    public final void setup(int type, int x, int y, int direction, int speed, int ownerType, int level, int power)
    {
        this.pathBuffer = new int[5];
        this.ownerType = ownerType;
        this.level = level;
        this.driftSpeed = speed;
        short frame = 0;
        int size = 0;
        // The frame chosen here matches the action that setTypeAndFrame stores. A type
        // outside 0 to 10 keeps frame 0 and size 0.
        if(type == 0)
        {
            frame = (short)(0 + direction);
            size = 10;
        }
        else if(type == 1)
	{
            frame = 15;
            // Example: a speed of -4 gives a size of 12 - 4 = 8.
            size = 12 - GameUtil.abs(speed);
        }
	else if(type == 2)
	{
            frame = (short)(21 + direction);
            size = 0;
        }
	else if(type == 3)
	{
            // The two ammo let a type 3 bullet survive two blocked ticks in updateAll before it is
            // retired.
            ++activeCount;
            if(this.cooldown == 0)
	    {
                frame = (short)(29 + direction);
            }
	    else
	    {
                frame = (short)(17 + direction / 2);
            }
            size = 24;
            this.ammo = 2;
        }
	else if(type == 4)
	{
            frame = (short)(4 + direction);
            size = 16;
        }
	else if(type == 5)
	{
            frame = 8;
            size = 12;
        }
	else if(type == 6)
	{
            frame = (short)(19 + direction / 2);
            size = 16;
        }
	else if(type == 7)
	{
            frame = (short)(21 + direction);
            size = 0;
        }
	else if(type == 8 || type == 10)
	{
            frame = 13;
            size = 10;
        }
	else if(type == 9)
	{
            frame = (short)(9 + direction);
            size = 14;
        }
        // This must run before initActor, because it fills tileX, tileY, offsetX, offsetY,
        // boundLeft and boundTop, which the next two calls read.
        this.setTypeAndFrame(type, x, y, direction);
        this.initActor(this.tileX, this.tileY, this.offsetX, this.offsetY, direction, 0, 24, frame, 1);
        this.setBounds(this.boundLeft, this.boundTop, 24, 24);
        this.stepSize = size;
        this.setStats(1000, 1000, 0, 0, power, 0);
        this.stepIndex = 0;
    }
    
    /**
     * Stores in action the same per-type frame number that setup picks. It then places the box so
     * that the stored vertical position is its bottom edge, which updateAttack relies on when it
     * subtracts boundTop.
     */
    public final void setTypeAndFrame(int type, int x, int y, int direction)
    {
        if(type == 0)
	{
            this.action = (short)(0 + direction);
        }
	else if(type == 1)
	{
            this.action = 15;
        }
	else if(type == 2)
	{
            this.action = (short)(21 + direction);
        }
	else if(type == 3)
	{
            if(this.cooldown == 0)
	    {
                this.action = (short)(29 + direction);
            } else
	    {
                this.action = (short)(17 + direction / 2);
            }
        }
	else if(type == 4)
	{
            this.action = (short)(4 + direction);
        }
	else if(type == 5)
	{
            this.action = 8;
        }
	else if(type == 6)
	{
            this.action = (short)(19 + direction / 2);
        }
	else if(type == 7)
	{
            this.action = (short)(21 + direction);
        }
	else if(type == 8 || type == 10)
	{
            this.action = 13;
        }
	else if(type == 9)
	{
            this.action = (short)(9 + direction);
        }
        this.type = type;
        int left = 0;
        int top = 0;
        // Sizes are stored per type as (width, height) and swapped for horizontal directions
        switch(direction)
	{
            // Direction 0 centres the box on x with its bottom at y, so it extends upward.
            // Example: type 2 gives a box 10 wide and 320 tall, spanning x - 5 to x + 5.
            case 0:
                this.boundLeft = sizes[type << 1];
                this.boundTop = sizes[(type << 1) + 1];
                left = x - (this.boundLeft >> 1);
                top = y;
                break;
            // Direction 1 puts the bottom one box height below y, so the box extends downward from
            // y.
            case 1:
                this.boundLeft = sizes[type << 1];
                this.boundTop = sizes[(type << 1) + 1];
                left = x - (this.boundLeft >> 1);
                top = y + this.boundTop;
                break;
            // Direction 2 puts the right edge at x, so the box extends left and is vertically
            // centred on y. For type 2 the box becomes 320 wide and 10 tall.
            case 2:
                this.boundLeft = sizes[(type << 1) + 1];
                this.boundTop = sizes[type << 1];
                left = x - this.boundLeft;
                top = y + (this.boundTop >> 1);
                break;
            // Direction 3 puts the left edge at x, so the box extends right and is vertically
            // centred on y.
            case 3:
                this.boundLeft = sizes[(type << 1) + 1];
                this.boundTop = sizes[type << 1];
                left = x;
                top = y + (this.boundTop >> 1);
                break;
        }
        // The whole pixel position goes into the offsets with the tiles at zero, and
        // syncTileFromPixel is then called with 24, the tile size used throughout. Any direction
        // outside 0 to 3 leaves the position at 0, 0 and the bounds unchanged.
        this.tileX = 0;
        this.tileY = 0;
        this.offsetX = (short)left;
        this.offsetY = (short)top;
        this.syncTileFromPixel((byte)24, (byte)24);
    }
    
    /**
     * Used when a cooldown runs out: action becomes 25 plus the direction, and animLength and
     * animCountdown are cleared before syncAnimation overwrites them.
     */
    private void restartAction(int action)
    {
        this.action = (short)action;
        this.animLength = 0;
        this.animCountdown = 0;
    }
    
    public final void syncAnimation(int animLength, int animCountdown)
    {
        this.animLength = (short)animLength;
        this.animCountdown = (short)animCountdown;
    }
    
    /**
     * Advances bullet index by one tick and records its outcome in states[index]: 1 means blocked,
     * 3 means blocked with the collision flag set, and 2 means pinned at the map edge. It acts
     * only while the state is still -1, which is the value updateAll leaves behind.
     */
    public final void updateAttack(byte[][] mapHeader, byte[][] secondaryLayer, byte[][] tertiaryLayer, byte[] blockingTiles, byte collisionMode, byte[][] tileProperties, short[][] camera,
                                   byte[] mapSize, int[][] nodes, Actor[] actors, int index, Hero[] heroes, Flyer[] flyers, Bullet2[] bullets,
                                   Boss[] bosses, AnimatedSprite[] obstructions, AnimatedSprite[] overhead, Sprite[] numbers, ByteChunks pickups, int tick)
    {
        if(states[index] == -1)
	{
            if(this.type == 2 || this.type == 7)
	    {
                // Area hit: clip the actor's box to the map and test it against possible targets
                int left = actors[index].tileX * 24 + actors[index].offsetX;
                int top = actors[index].tileY * 24 + actors[index].offsetY - actors[index].boundTop;
                int hitLeft = 0;
                int hitWidth = 0;
                // Only overshoot past the left and top edges is trimmed. Example: a left of -30
                // with boundLeft 320 gives hitLeft 0 and hitWidth 290.
                if(left < 0)
		{
                    hitLeft = 0;
                    hitWidth = actors[index].boundLeft + left;
                } else
		{
                    hitLeft = left;
                    hitWidth = actors[index].boundLeft;
                }
                int hitTop;
                int hitHeight;
                if(top < 0)
		{
                    hitTop = 0;
                    hitHeight = actors[index].boundTop + top;
                } else
		{
                    hitTop = top;
                    hitHeight = actors[index].boundTop;
                }
                // ownerType selects the targets: 4 tests flyers and obstructions, and any other
                // value tests heroes. This branch hits every overlapping target on every tick and sets
                // no state.
                if(this.ownerType != 4)
		{
                    for(int k = 0; k < heroes.length; ++k)
		    {
                        if(heroes[k].mode != -1)
			{
                            // Hero boxes start two tiles above the hero's tile row, while flyer
                            // and obstruction boxes start one tile above. Each box is sized
                            // boundRight by boundBottom.
                            if(GameUtil.rectsIntersect(heroes[k].tileX * 24 + heroes[k].offsetX, (heroes[k].tileY - 2) * 24 + heroes[k].offsetY, heroes[k].boundRight, heroes[k].boundBottom, hitLeft, hitTop, hitWidth, hitHeight))
			    {
                                // heroes[0].facing is passed for every hit hero, together with
                                // clipX and the bullet type. Flyers go through the same call with
                                // 3 instead of 4.
                                resources.attack(numbers, heroes[k], heroes[0].facing, obstructions, this.clipX, (byte)4, this.type, heroes[k].getPixelX(), heroes[k].getPixelY());
                            }
                        }
                    }
                } else
		{
                    for(int k = 0; k < flyers.length; ++k)
		    {
                        if(flyers[k].mode != -1)
			{
                            if(GameUtil.rectsIntersect(flyers[k].tileX * 24 + flyers[k].offsetX, (flyers[k].tileY - 1) * 24 + flyers[k].offsetY, flyers[k].boundRight, flyers[k].boundBottom, hitLeft, hitTop, hitWidth, hitHeight))
			    {
                                resources.attack(numbers, flyers[k], heroes[0].facing, obstructions, this.clipX, (byte)3, this.type, flyers[k].getPixelX(), flyers[k].getPixelY());
                            }
                        }
                    }
                    for(int k = 0; k < obstructions.length; ++k)
		    {
                        if(obstructions[k].mode != -1)
			{
                            if(GameUtil.rectsIntersect(obstructions[k].tileX * 24 + obstructions[k].offsetX, (obstructions[k].tileY - 1) * 24 + obstructions[k].offsetY, obstructions[k].boundRight, obstructions[k].boundBottom, hitLeft, hitTop, hitWidth, hitHeight))
			    {
                                // Obstructions take damage through EntityMover.dealDamage
                                // instead of resources.attack.
                                EntityMover.dealDamage(actors, index, obstructions, k);
                            }
                        }
                    }
                }
            } else
	    {
                // A fresh array is all zeros, so the first check below always passes. Each later
                // probe runs only while moveResult[4] is still 0.
                int[] moveResult = new int[5];
		// Probes go from near to far: a target search at half the sprite size minus one, a
		// movement check at that reach, then both again at the full size. Example: a stepSize of
		// 10 gives a reach of 4 before 10. The target searches are skipped when nodes is
		// null.
		int reach = actors[index].stepSize / 2 - 1;
		if(nodes != null && moveResult[4] == 0)
		{
                    moveResult = resources.chooseTarget(actors, index, 2, (short)reach, (short)this.facing, nodes, heroes, flyers, bosses, obstructions, overhead, camera, mapHeader, mapSize, numbers);
                }
		if(moveResult[4] == 0)
		{
                    moveResult = movement.computeMoveDeltas(this.tileX, (short)(this.tileY + 1), this.offsetX, this.offsetY, this.boundLeft, this.boundTop, (short)this.facing, (short)reach, mapHeader, secondaryLayer, tertiaryLayer, blockingTiles, (byte)2, tileProperties, pickups);
                }
                if(nodes != null && moveResult[4] == 0)
		{
                    moveResult = resources.chooseTarget(actors, index, 2, (short)this.stepSize, (short)this.facing, nodes, heroes, flyers, bosses, obstructions, overhead, camera, mapHeader, mapSize, numbers);
                }
                if(moveResult[4] == 0)
		{
                    moveResult = movement.computeMoveDeltas(this.tileX, (short)(this.tileY + 1), this.offsetX, this.offsetY, this.boundLeft, this.boundTop, (short)this.facing, (short)this.stepSize, mapHeader, secondaryLayer, tertiaryLayer, blockingTiles, (byte)2, tileProperties, pickups);
                }
                for(int k = 0; k < moveResult.length; ++k)
		{
                    this.pathBuffer[k] = moveResult[k];
                }
                // A 1 in slot 4 stops the bullet. If the collision flag is also set, the stop
                // becomes state 3 and the flag is reset at once.
                if(this.pathBuffer[4] == 1)
		{
                    if(movement.getCollisionFlag() == 1)
		    {
                        states[index] = 3;
                        movement.resetCollisionFlag(0);
                    } else
		    {
                        states[index] = 1;
                    }
                }
                // Clamps the step to the last of the six table columns.
                int step = this.stepIndex >= stepGrowth[this.type].length - 1 ? stepGrowth[this.type].length - 1 : this.stepIndex;
                // Moves along the direction by the matching pathBuffer slot, and drifts across it
                // by driftSpeed times the driftFactors entry. The move still happens on a tick that
                // set state 1 or 3. Example: type 9 at step 2 with driftSpeed 3 moves sideways
                // 3 * 2 = 6 pixels.
                switch(actors[index].facing)
		{
                    case 0:
                        actors[index].offsetY -= this.pathBuffer[0];
                        actors[index].offsetX = (short)(actors[index].offsetX + this.driftSpeed * driftFactors[this.type][step]);
                        break;
                    case 1:
                        actors[index].offsetY += this.pathBuffer[1];
                        actors[index].offsetX = (short)(actors[index].offsetX + this.driftSpeed * driftFactors[this.type][step]);
                        break;
                    case 2:
                        actors[index].offsetX -= this.pathBuffer[2];
                        actors[index].offsetY = (short)(actors[index].offsetY + this.driftSpeed * driftFactors[this.type][step]);
                        break;
                    case 3:
                        actors[index].offsetX += this.pathBuffer[3];
                        actors[index].offsetY = (short)(actors[index].offsetY + this.driftSpeed * driftFactors[this.type][step]);
                        break;
                }
                this.syncTileFromPixel((byte)24, (byte)24);
                // Stop at the map edges
                if(actors[index].getPixelX() >= mapSize[0] * 24)
		{
                    actors[index].tileX = mapSize[0];
                    actors[index].offsetX = 0;
                    ((Bullet2)actors[index]).ammo = 0;
                    // State 2 overrides a 1 or 3 set above, so updateAll retires the bullet
                    // without an impact effect.
                    states[index] = 2;
                }
		else if(actors[index].getPixelX() <= 0)
		{
                    actors[index].tileX = 0;
                    actors[index].offsetX = 0;
                    ((Bullet2)actors[index]).ammo = 0;
                    states[index] = 2;
                }
                // The vertical test adds one tile to the pixel Y and can fire together with a
                // horizontal one. The bottom edge pins the bullet to the last row, mapSize[1] - 1,
                // and the top edge pins it to row -1.
                if(actors[index].getPixelY() + 24 >= mapSize[1] * 24)
		{
                    actors[index].tileY = (short)(mapSize[1] - 1);
                    actors[index].offsetY = 0;
                    ((Bullet2)actors[index]).ammo = 0;
                    states[index] = 2;
                }
		else if(actors[index].getPixelY() + 24 <= 0)
		{
                    actors[index].tileY = -1;
                    actors[index].offsetY = 0;
                    ((Bullet2)actors[index]).ammo = 0;
                    states[index] = 2;
                }
                // The size grows after the move, so the next tick's probes use the new size.
                this.stepDelta = stepGrowth[this.type][step];
                this.stepSize += this.stepDelta;
                ++this.stepIndex;
            }
        }
    }
    
    /**
     * Called when a type 3 bullet ends: it lowers activeCount and counts down every waiting
     * cooldown. A bullet that reaches 0 is reset and takes its animLength and animCountdown from
     * bullets[selected], while one already at 0 drops to -1 and stops waiting. Example: a cooldown
     * of 2 resets after two releases.
     */
    private static void releaseCooldowns(Bullet2[] bullets)
    {
        --activeCount;
        for(int k = 0; k < bullets.length; ++k)
        {
            if(bullets[k].cooldown != -1)
            {
                --bullets[k].cooldown;
                if(bullets[k].cooldown == 0)
                {
                    bullets[k].restartAction(25 + bullets[k].facing);
                    bullets[k].syncAnimation(bullets[selected].animLength, bullets[selected].animCountdown);
                }
            }
        }
    }
    
    /**
     * Applies the outcomes recorded this tick, from the highest index down. States 1 and 3 spawn
     * an impact effect and state 2 does not. All of them retire the bullet by setting mode to -1,
     * except a state 1 bullet with ammo left, which loses one ammo and stays.
     */
    public static void updateAll(Bullet2[] bullets, Effect2[] effects)
    {
        if(null != states)
	{
	    for(int i = (states.length) - 1; i >= 0; --i)
            {
                if(states[i] == 1 || states[i] == 3)
                {
                    int x = 0;
                    int y = 0;
                    // The effect point follows the travel direction. It is horizontally centred
                    // for 0 and 1, with 0 lifted by the box height, and vertically centred for 2
                    // and 3, with 3 moved right by the box width. Every y is shifted down 24.
                    switch(bullets[i].facing)
                    {
                        case 0:
                            x = bullets[i].getPixelX() + (bullets[i].boundLeft >> 1);
                            y = bullets[i].getPixelY() - bullets[i].boundTop + 24;
			    break;
                        case 1:
                            x = bullets[i].getPixelX() + (bullets[i].boundLeft >> 1);
                            y = bullets[i].getPixelY() + 24;
			    break;
                        case 2:
                            x = bullets[i].getPixelX();
                            y = bullets[i].getPixelY() - (bullets[i].boundTop >> 1) + 24;
			    break;
                        case 3:
                            x = bullets[i].getPixelX() + bullets[i].boundLeft;
                            y = bullets[i].getPixelY() - (bullets[i].boundTop >> 1) + 24;
                            break;
                        default:
                            break;
                    }
                    // The effect variant is a base value per type group plus the direction; types
                    // 2 and 7 spawn no effect.
                    switch(bullets[i].type)
                    {
                        case 0:
                        case 4:
                        case 8:
                        case 10:
                            EntityMover.spawnMissile(effects, 0, 0, x, y, 0, 0, 0, 12, 0, 5 + bullets[i].facing, 0, 0, 0, 0, 7);
			    break;
                        case 1:
                            EntityMover.spawnMissile(effects, 0, 0, x, y, 0, 0, 0, 12, 0, 9 + bullets[i].facing, 0, 0, 0, 0, 7);
			    break;
                        case 3:
                        case 6:
                            EntityMover.spawnMissile(effects, 0, 0, x, y, 0, 0, 0, 12, 0, 13 + bullets[i].facing, 0, 0, 0, 0, 7);
                            break;
                        case 5:
                        case 9:
                            EntityMover.spawnMissile(effects, 0, 0, x, y, 0, 0, 0, 12, 0, 1 + bullets[i].facing, 0, 0, 0, 0, 7);
                            break;
                        default:
                            break;
                    }
                    if(states[i] == 3)
                    {
                        // A type 3 bullet leaves the cooldown chain and releases the others before
                        // it is retired.
                        if(bullets[i].type == 3)
			{
                            if(bullets[i].cooldown != -1)
			    {
                                bullets[i].cooldown = -1;
                            }
                            releaseCooldowns(bullets);
                        }
                        bullets[i].ammo = 0;
                        bullets[i].mode = -1;
                    }
		    else if(bullets[i].ammo <= 0)
		    {
                        if(bullets[i].type == 3)
			{
                            if(bullets[i].cooldown != -1)
			    {
                                bullets[i].cooldown = -1;
                            }
                            releaseCooldowns(bullets);
                        }
                        bullets[i].mode = -1;
                    }
		    else
                    {
                        --bullets[i].ammo;
                    }
                }
                else if(states[i] == 2)
                {
                    // Performs the same release as releaseCooldowns, written inline.
                    if(bullets[i].type == 3)
		    {
                        --activeCount;
                        if(bullets[i].cooldown != -1)
			{
                            bullets[i].cooldown = -1;
                        }
                        for(int k = 0; k < bullets.length; ++k)
			{
                            if(bullets[k].cooldown != -1)
			    {
                                --bullets[k].cooldown;
                                if(bullets[k].cooldown == 0)
			        {
                                    bullets[k].restartAction(25 + bullets[k].facing);
                                    bullets[k].syncAnimation(bullets[selected].animLength, bullets[selected].animCountdown);
                                }
                            }
                        }
                    }
                    bullets[i].mode = -1;
                }
            }
	// Every state goes back to -1, so updateAttack acts on each bullet again on the next tick.
	for(int i = 0; i < states.length; ++i)
	{
	    states[i] = -1;
	}
        }
    }
    
}
