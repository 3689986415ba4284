/*
 * Tests EntityMover's combat and camera code. attack applies a hit to a hero, enemy or boss and
 * spawns a damage number. chooseTarget moves a hero or shot toward the nearest node and resolves
 * hits, and spawnParticle splits a value into digits. initPositions and moveEntity place and
 * scroll the camera, and dealDamage hands a shot's carried damage to units. The helpers build the
 * shared 10 x 10 grid, a pool of number sprites and enemies with fixed bounds and stats.
 */
package game;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidletRunner.class)
public class EntityMoverTest
{
	/**
	 * Fresh sprites passed as the slots that damage numbers are written into.
	 */
	static Sprite[] numbers(int count)
	{
		Sprite[] numbers = new Sprite[count];
		for (int i = 0; i < count; i++) numbers[i] = new Sprite();
		return numbers;
	}

	static void field()
	{
		GameState.tiles = new byte[10][10];
		GameState.mapSize = new byte[] { 10, 10 };
	}

	/**
	 * flags must be allocated before the attack code indexes it, here with entries up to 29.
	 * Bounds are 24 x 24, and the last argument is passed to setStats as the defense.
	 */
	static Flyer enemy(int x, int y, int hp, int defense)
	{
		Flyer enemy = new Flyer();
		enemy.flags = new int[30];
		enemy.initActor(x, y, 0, 0, 1, 0, 24, 0, 1);
		enemy.setBounds(24, 24, 24, 24);
		enemy.setStats(hp, hp, 0, 0, 40, defense);
		return enemy;
	}

	/**
	 * Rebuilds the number from its digits, most significant first: {3, 0, 5} gives 305.
	 */
	static int value(Sprite number)
	{
		int value = 0;
		for (int i = 0; i < number.digits.length; i++) value = value * 10 + number.digits[i];
		return value;
	}

	@Test
	public void heroTakesPowerLessDefenceAtLeastTenAndOnlyWhenRecovered()
	{
		Hero hero = new Hero();
		hero.setup(2, 4, 1, 6);
		hero.setStats(300, 20, 0, 5, 4, 100);
		hero.computeDefense(new Item[0], new int[0], new int[0], 0);
		Sprite[] numbers = numbers(2);
		EntityMover mover = EntityMover.getInstance();
		// Right after setup, flags[7] does not equal flags[17], so the attack changes nothing and
		// spawns no number. A hit needs flags[7] brought up to flags[17].
		mover.attack(numbers, hero, 0, null, 50, (byte) 4, -1, 10, 20);
		assertEquals(300, hero.hitPoints);
		assertEquals(-1, numbers[0].mode);
		hero.flags[7] = hero.flags[17];
		// Power 50 takes 45 from the hero, 300 to 255, so the computed defence here is 5. The hit
		// shows as a kind 4 number and restarts flags[7] at 0.
		mover.attack(numbers, hero, 0, null, 50, (byte) 4, -1, 10, 20);
		assertEquals(255, hero.hitPoints);
		assertEquals(4, numbers[0].kind);
		assertEquals(45, value(numbers[0]));
		assertEquals(0, hero.flags[7]);
		hero.flags[7] = hero.flags[17];
		// Power 3 is below the defence, yet the hero still loses the floor of 10: 255 to 245.
		mover.attack(numbers, hero, 0, null, 3, (byte) 4, -1, 10, 20);
		assertEquals(245, hero.hitPoints);
	}

	@Test
	public void enemyHitIsRandomisedPushedAndMarked()
	{
		field();
		Flyer target = enemy(2, 4, 1000, 5);
		Sprite[] numbers = numbers(2);
		// Power 105 against defence 5 gives about 100, then randomised. The test accepts 90 to
		// 110, or the doubled range 180 to 220.
		EntityMover.getInstance().attack(numbers, target, 3, null, 105, (byte) 3, 0, 10, 20);
		int damage = 1000 - target.hitPoints;
		assertTrue("damage " + damage, damage >= 90 && damage <= 110 || damage >= 180 && damage <= 220);
		assertEquals(damage, value(numbers[0]));
		assertEquals(3, numbers[0].kind);
		// The hit stores 3 in flags[20], sets flags[7] to -3, and pushes the enemy 4 pixels, from
		// 2 * 24 = 48 to 52.
		assertEquals(3, target.flags[20]);
		assertEquals(-3, target.flags[7]);
		assertEquals(52, target.getPixelX());
		// a stance of kind 1 with flags[5] set takes one point
		Flyer guarded = enemy(2, 4, 1000, 5);
		guarded.kind = 1;
		guarded.flags[5] = 1;
		EntityMover.getInstance().attack(numbers, guarded, 3, null, 105, (byte) 3, -1, 10, 20);
		assertEquals(999, guarded.hitPoints);
	}

	@Test
	public void bossStanceRulesAndWeakness()
	{
		Boss boss = new Boss();
		boss.init(1, 3, 10, 0, 0);
		assertEquals(187500, boss.hitPoints);
		Sprite[] numbers = numbers(4);
		EntityMover mover = EntityMover.getInstance();
		// The fresh boss is still recovering, so this attack changes nothing.
		mover.attack(numbers, boss, 0, null, 400, (byte) 5, 0, 10, 20);
		assertEquals("no hit while recovering", 187500, boss.hitPoints);
		boss.flags[7] = boss.flags[17];
		// With weapon 3, power 400 deals only 90 to 220, and the amount is kept in flags[15].
		mover.attack(numbers, boss, 0, null, 400, (byte) 5, 3, 10, 20);
		int wrong = 187500 - boss.hitPoints;
		assertTrue("wrong weapon " + wrong, wrong >= 90 && wrong <= 220);
		assertEquals(wrong, boss.flags[15]);
		boss.flags[7] = boss.flags[17];
		int before = boss.hitPoints;
		// With weapon 0, even power 150 deals at least 200.
		mover.attack(numbers, boss, 0, null, 150, (byte) 5, 0, 10, 20);
		assertTrue("right weapon deals at least 200", before - boss.hitPoints >= 200);
		boss.flags[7] = boss.flags[17];
		// While hurtTimer runs, the hit is doubled: power 400 yields 530 to 660. The number in the
		// third sprite gets action 10, and flags[7] ends at flags[17] - 1 instead of 0.
		boss.hurtTimer = 5;
		before = boss.hitPoints;
		mover.attack(numbers, boss, 0, null, 400, (byte) 5, 0, 10, 20);
		int weak = before - boss.hitPoints;
		assertTrue("weakness doubles " + weak, weak >= 530 && weak <= 660);
		assertEquals(10, numbers[2].action);
		assertEquals(boss.flags[17] - 1, boss.flags[7]);
	}

	@Test
	public void chooseTargetStopsAtTheNearestNodeAndShotsHitOtherTeams()
	{
		field();
		EntityMover mover = EntityMover.getInstance();
		Hero hero = new Hero();
		hero.setup(2, 4, 3, 6);
		Flyer[] enemies = { enemy(3, 4, 1000, 5) };
		enemies[0].offsetX = 4;
		int[][] nodes = { { 0, 0, 48, 120 }, { 2, 0, 76, 120 } };
		Hero[] heroes = { hero };
		int[] result = mover.chooseTarget(heroes, 0, 4, 6, 3, nodes, heroes, enemies, new Boss[0], new AnimatedSprite[0], new AnimatedSprite[0], null, null, null, numbers(2));
		// With the enemy's row at x 76, the requested 6 pixels are cut to 4 and result[4] is 1.
		assertArrayEquals(new int[] { 0, 0, 0, 4, 1 }, result);
		// Resets the path state left for index 0 before the second search.
		mover.resetPathMode(0);
		nodes[1][2] = 200;
		result = mover.chooseTarget(heroes, 0, 4, 6, 3, nodes, heroes, enemies, new Boss[0], new AnimatedSprite[0], new AnimatedSprite[0], null, null, null, numbers(2));
		// Moved to x 200, the row no longer limits the step: the full 6 comes back, with 0 in
		// result[4].
		assertArrayEquals(new int[] { 0, 0, 0, 6, 0 }, result);
		// a hero's shot toward the enemy: it is hit and the shot stops
		nodes[1][2] = 76;
		Bullet2[] shots = { new Bullet2() };
		shots[0].setup(0, 46, 84, 3, 0, 4, 1, 105);
		result = mover.chooseTarget(shots, 0, 2, 10, 3, nodes, heroes, enemies, new Boss[0], new AnimatedSprite[0], new AnimatedSprite[0], null, null, null, numbers(2));
		assertEquals(1, result[4]);
		assertTrue(enemies[0].hitPoints < 1000);
		// an enemy's shot passes other enemies
		int hp = enemies[0].hitPoints;
		// Clears the mark that the previous hit left in flags[20]. The shot differs only in its
		// sixth setup value, 3 instead of 4, and the search is given just the enemy row.
		enemies[0].flags[20] = 0;
		shots[0].setup(0, 46, 84, 3, 0, 3, 1, 105);
		result = mover.chooseTarget(shots, 0, 2, 10, 3, new int[][] { nodes[1] }, heroes, enemies, new Boss[0], new AnimatedSprite[0], new AnimatedSprite[0], null, null, null, numbers(2));
		assertEquals(0, result[4]);
		assertEquals(hp, enemies[0].hitPoints);
	}

	@Test
	public void damageNumbersSplitIntoDigitsAndAFullPoolDropsThem()
	{
		Sprite[] numbers = numbers(1);
		// The value 305 becomes the digits {3, 0, 5}, at pixel (50, 70).
		EntityMover.spawnParticle(numbers, 0, 0, 50, 70, 0, 0, 1, 0, 1, 0, -6, 6, 305, 3);
		assertArrayEquals(new byte[] { 3, 0, 5 }, numbers[0].digits);
		assertEquals(50, numbers[0].getPixelX());
		assertEquals(70, numbers[0].getPixelY());
		// The only sprite is still showing 305, so the number 9 is dropped instead of replacing
		// it.
		EntityMover.spawnParticle(numbers, 0, 0, 50, 70, 0, 0, 1, 0, 1, 0, -6, 6, 9, 3);
		assertArrayEquals(new byte[] { 3, 0, 5 }, numbers[0].digits);
	}

	@Test
	public void cameraCentresClampsAndFollows()
	{
		GameState.mapSize = new byte[] { 20, 30 };
		short[][] camera = new short[1][14];
		Hero hero = new Hero();
		hero.setup(1, 1, 1, 6);
		// Near the top-left corner the camera stays at (0, 0) instead of going negative.
		EntityMover.initPositions(1, 0, 0, hero, camera, GameState.mapSize, null);
		assertEquals(0, camera[0][0]);
		assertEquals(0, camera[0][1]);
		hero.setup(19, 29, 1, 6);
		EntityMover.initPositions(1, 0, 0, hero, camera, GameState.mapSize, null);
		// At the far corner the camera is clamped to the map less a 240 x 320 view: 480 - 240 and
		// 720 - 320.
		assertEquals(20 * 24 - 240, camera[0][0]);
		assertEquals(30 * 24 - 320, camera[0][1]);
		hero.setup(5, 20, 1, 6);
		hero.offsetY = 20;
		EntityMover.initPositions(1, 0, 0, hero, camera, GameState.mapSize, null);
		assertEquals(320, camera[0][1]);
		EntityMover mover = EntityMover.getInstance();
		mover.moveEntity(0, hero, (byte) 20, (byte) 30, camera, 0, 0, (byte) 0, (byte) 0, 0, new int[] { 0, 20, 0, 0 }, GameState.mapSize, new short[3], null);
		// From the placement at 320, the follow step moves the camera to 340. It stores -340 in
		// slot 3 and 14 in slot 5.
		assertEquals(340, camera[0][1]);
		assertEquals(-340, camera[0][3]);
		assertEquals(14, camera[0][5]);
		camera[0][1] = 390;
		hero.setup(5, 27, 1, 6);
		mover.moveEntity(0, hero, (byte) 20, (byte) 30, camera, 0, 0, (byte) 0, (byte) 0, 0, new int[] { 0, 20, 0, 0 }, GameState.mapSize, new short[3], null);
		// From 390, with the hero at row 27, the follow stops at 400, the largest y that a
		// 720-pixel map allows with a 320-pixel view.
		assertEquals(400, camera[0][1]);
		// scroll mode 2 follows the actor's facing by the move speed
		camera[0][1] = 300;
		hero.direction = 1;
		mover.moveEntity(0, hero, (byte) 20, (byte) 30, camera, 0, 5, (byte) 0, (byte) 0, 2, new int[4], GameState.mapSize, new short[3], null);
		// 300 + 5 = 305.
		assertEquals(305, camera[0][1]);
	}

	@Test
	public void onlyDestructibleUnitsTakeAShotsCarryDamage()
	{
		Bullet2[] shots = { new Bullet2() };
		shots[0].setup(3, 46, 96, 3, 0, 4, 1, 50);
		// Type 3 with power 50 starts with 2 ammo.
		assertEquals(2, shots[0].ammo);
		AnimatedSprite[] units = { new AnimatedSprite(), new AnimatedSprite() };
		units[0].category = 10;
		units[0].hitPoints = 100;
		units[1].category = 5;
		units[1].hitPoints = 100;
		EntityMover.dealDamage(shots, 0, units, 0);
		// The category 10 unit takes the full 50 and the shot's ammo drops to 0; the category 5
		// unit keeps all 100.
		assertEquals(50, units[0].hitPoints);
		assertEquals(0, shots[0].ammo);
		EntityMover.dealDamage(shots, 0, units, 1);
		assertEquals(100, units[1].hitPoints);
	}
}
