/*
 * Checks the stat arithmetic of Item, Hero and Boss; parts builds the four items 0 to 3 with no
 * order and is shared with QuestRulesTest.
 */
package game;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidletRunner.class)
public class StatsTest
{
	static Item[] parts()
	{
		Item[] items = new Item[4];
		for (int i = 0; i < 4; i++) items[i] = new Item(i, null);
		return items;
	}

	@Test
	public void anItemReadsItsPartAndScalesByLevel()
	{
		Item guns = new Item(0, null);
		assertArrayEquals(new String[] { "机枪", "散弹枪", "战神枪" }, guns.names);
		// Attack at choice 1, level 3 is 400 + 3 * 60 = 580; the order array is copied, so
		// changing it afterwards leaves remap as given.
		assertEquals(400 + 3 * 60, guns.getAttack(1, 3));
		assertEquals(60, guns.getAttack(0, 0));
		assertEquals(0, guns.getDefense(1, 3));
		assertArrayEquals(new byte[] { 0, 1, 2 }, guns.remap);
		byte[] order = { 2, 0 };
		Item ordered = new Item(0, order);
		order[0] = 1;
		assertArrayEquals(new byte[] { 2, 0 }, ordered.remap);
	}

	@Test
	public void heroStatsAddTheEquippedPartsToItsBase()
	{
		Hero hero = new Hero();
		hero.setup(1, 1, 1, 6);
		hero.setStats(300, 20, 0, 5, 100, 100);
		Item[] items = parts();
		int[] equipped = { 1, -1, 0, 0 };
		int[] levels = { 3, 9, 1, 2 };
		// Equipped holds each item's choice and levels its level, so item 0 at choice 1, level 3
		// adds 580 to the base 20; choice -1 adds nothing.
		assertEquals(20 + 580, hero.computeAttack(items, equipped, levels, 0));
		assertEquals(5, hero.computeDefense(items, equipped, levels, 0));
		// (100 + 1) * 21 / 20 = 2121 / 20, which truncates to 106.
		assertEquals((100 + 1) * 21 / 20, hero.computeSpeed(items, equipped, levels, 0));
		assertEquals(hero.getSpeedTotal(), (100 + 1) * 21 / 20);
		assertEquals(100 + 20 + 2 * 5, hero.computeMagic(items, equipped, levels, 0));
		assertEquals(hero.getMagicTotal(), hero.getMaxArmor());
		equipped[1] = 2;
		assertEquals(5 + 300 + 9 * 30, hero.computeDefense(items, equipped, levels, 0));
	}

	@Test
	public void bossHealthGrowsByAQuarterPerLevelAndItsKindSetsItsSize()
	{
		Boss boss = new Boss();
		boss.init(0, 2, 2, 0, 0);
		assertEquals(56250, boss.hitPoints);
		assertEquals(56250, boss.frameOffsetY);
		assertEquals(200 * 5 / 4, boss.clipX);
		assertEquals(200, boss.boundLeft);
		assertEquals(100, boss.drawOffsetX);
		boss.init(0, 2, 2, 0, 1);
		// One level up multiplies health by 5 / 4: 56250 * 5 / 4 truncates to 70312.
		assertEquals(70312, boss.hitPoints);
		boss.init(2, 2, 2, 0, 0);
		assertEquals(2, boss.kind);
		assertEquals(60, boss.boundLeft);
		assertEquals(100, boss.boundTop);
		assertEquals(30, boss.drawOffsetX);
		assertEquals(1000, boss.clipY);
		// high levels clamp both scaled values instead of overflowing
		boss.init(0, 2, 2, 0, 100);
		// At level 100 both scaled values clamp to 2000000000.
		assertEquals(2000000000, boss.hitPoints);
		assertEquals(2000000000, boss.clipX);
		boss.init(0, 2, 2, 0, 69);
		assertEquals(1208217120, boss.clipX);
	}
}
