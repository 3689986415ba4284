/*
 * Flies one Bullet2 through a 10 x 10 grid with a wall and a crate. It checks the outcome code
 * that updateAttack records in Bullet2.states, then how Bullet2.updateAll turns that code into a
 * retired shot, an impact effect, or a cooldown step in the other shots. The shots, their states,
 * the effects, the collision flag and GameState's grid are all shared, so place rebuilds them for
 * each test.
 */
package game;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidletRunner.class)
public class Bullet2Test
{
	static final byte[][] HEADER = { { 0, 0, 10, 10, 24, 24 }, { 0, 0, 10, 10, 24, 24 } };
	/**
	 * Tile values 1 and 2 both block; their property rows differ in the first and third entries.
	 */
	static final byte[] BLOCKING = { 1, 2 };
	static final byte[][] PROPERTIES = { { 1, 0, 0, 0, -1 }, { 2, 0, 1, 0, -1 } };

	Bullet2[] shots;
	Effect2[] effects;
	/**
	 * Receives one row per tile picked up, holding the tile's index row * width + column as a
	 * big-endian int.
	 */
	ByteChunks picked = new ByteChunks();

	/** A 10 x 10 place with a wall at column 5 row 4 and a crate at column 5 row 2. */
	void place(int count)
	{
		GameState.tiles = new byte[10][10];
		GameState.tiles[4][5] = 1;
		GameState.tiles[2][5] = 2;
		GameState.mapSize = new byte[] { 10, 10 };
		shots = new Bullet2[count];
		for (int i = 0; i < count; i++) shots[i] = new Bullet2();
		Bullet2.states = new byte[count];
		for (int i = 0; i < count; i++) Bullet2.states[i] = -1;
		effects = new Effect2[2];
		for (int i = 0; i < effects.length; i++) effects[i] = new Effect2();
		// Clears a collision flag that an earlier test may have left set.
		MovementRules.getInstance().resetCollisionFlag(0);
	}

	/** Ticks shot 0 until it records an outcome; returns that outcome. */
	int fly(int[][] targets, Flyer[] enemies)
	{
		// Thirty ticks bound the loop, and it ends as soon as shot 0's state leaves -1. The tick
		// number is passed as the last argument.
		for (int tick = 0; tick < 30 && Bullet2.states[0] == -1; tick++)
			shots[0].updateAttack(HEADER, null, null, BLOCKING, (byte) 2, PROPERTIES, null, GameState.mapSize, targets, shots, 0, new Hero[] { new Hero() }, enemies, shots, new Boss[0], new AnimatedSprite[0], new AnimatedSprite[0], new Sprite[] { new Sprite() }, picked, tick);
		return Bullet2.states[0];
	}

	@Test
	public void aWallStopsAShotWithAnImpact()
	{
		// a tick before the states are set up passes without outcomes
		Bullet2.states = null;
		Bullet2.updateAll(new Bullet2[0], new Effect2[0]);
		place(1);
		shots[0].setup(0, 30, 4 * 24 - 12, 3, 0, 4, 1, 100);
		// Outcome 3 is a wall hit. updateAll then retires the shot (mode -1), starts effect 0 as
		// kind 7 with action 5 plus the direction 3, and puts the state back to -1.
		assertEquals(3, fly(null, new Flyer[0]));
		assertEquals(0, MovementRules.getInstance().getCollisionFlag());
		Bullet2.updateAll(shots, effects);
		assertEquals(-1, shots[0].mode);
		assertEquals(1, effects[0].mode);
		assertEquals(7, effects[0].kind);
		assertEquals(5 + 3, effects[0].action);
		assertEquals(-1, Bullet2.states[0]);
	}

	@Test
	public void aCrateIsPickedUpAndACannonShotSurvivesItWithItsAmmo()
	{
		place(1);
		shots[0].setup(3, 30, 2 * 24 - 12, 3, 0, 4, 1, 100);
		// The type 3 shot reports outcome 1 at the crate. The crate tile becomes 0, and its index,
		// 2 * 10 + 5 = 25, is recorded.
		assertEquals(1, fly(null, new Flyer[0]));
		assertEquals(0, GameState.tiles[2][5]);
		assertEquals(1, picked.rowCount);
		assertEquals(10 * 2 + 5, GameUtil.readInt(picked.rows[0]));
		// The shot stays active with ammo 1, and its effect takes action 13 plus the direction 3.
		Bullet2.updateAll(shots, effects);
		assertEquals(1, shots[0].mode);
		assertEquals(1, shots[0].ammo);
		assertEquals(1, effects[0].mode);
		assertEquals(13 + 3, effects[0].action);
	}

	@Test
	public void theMapEdgeRetiresAShotWithoutAnImpact()
	{
		place(1);
		shots[0].setup(0, 40, 7 * 24 - 12, 2, 0, 4, 1, 100);
		// Heading in direction 2 from x 40, the shot ends with outcome 2. updateAll retires it
		// without starting any effect.
		assertEquals(2, fly(null, new Flyer[0]));
		Bullet2.updateAll(shots, effects);
		assertEquals(-1, shots[0].mode);
		assertEquals(-1, effects[0].mode);
	}

	@Test
	public void aShotHitsAnEnemyOnItsWay()
	{
		place(1);
		Flyer enemy = EntityMoverTest.enemy(3, 7, 1000, 5);
		shots[0].setup(0, 10, 7 * 24 - 12, 3, 0, 4, 1, 100);
		// The node row is kind, 0, x, y + 24, the same shape the hero writes into its links row.
		assertEquals(1, fly(new int[][] { { 2, 0, enemy.getPixelX(), enemy.getPixelY() + 24 } }, new Flyer[] { enemy }));
		assertTrue(enemy.hitPoints < 1000);
	}

	@Test
	public void cannonShotsEndingCountDownTheCooldownChain()
	{
		place(3);
		shots[0].setup(3, 40, 100, 3, 0, 4, 1, 100);
		shots[0].syncAnimation(7, 9);
		shots[1].setup(0, 40, 100, 1, 0, 4, 1, 100);
		shots[2].setup(0, 40, 100, 2, 0, 4, 1, 100);
		shots[1].cooldown = 2;
		shots[2].cooldown = 1;
		// Shot 0 is the selected one. Its outcome 2 ends it, lowers activeCount by one and counts
		// down the cooldowns of shots 1 and 2.
		Bullet2.selected = 0;
		int active = Bullet2.activeCount;
		Bullet2.states[0] = 2;
		Bullet2.updateAll(shots, effects);
		assertEquals(active - 1, Bullet2.activeCount);
		assertEquals(1, shots[1].cooldown);
		assertEquals(0, shots[2].cooldown);
		// Shot 2 reached 0, so it takes the animation length 7 and countdown 9 set on shot 0, and
		// action 25 plus its direction 2.
		assertEquals(7, shots[2].animLength);
		assertEquals(9, shots[2].animCountdown);
		assertEquals(25 + 2, shots[2].action);
		// The type is set to 3 again before the second round. That round brings shot 1 to 0 with
		// action 25 + 1 and takes shot 2 on to -1.
		shots[0].type = 3;
		Bullet2.states[0] = 2;
		Bullet2.updateAll(shots, effects);
		assertEquals(0, shots[1].cooldown);
		assertEquals(25 + 1, shots[1].action);
		assertEquals(-1, shots[2].cooldown);
	}
}
