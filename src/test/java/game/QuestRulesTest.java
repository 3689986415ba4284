/*
 * Drives the bounty quests through BattleScreen events on a screen built with no canvas, four
 * items, no exits and an empty 10 x 10 map. Kills, pickups, arrivals and frames feed the quest
 * counts, and paid then runs updateQuest frame by frame until the quest completes, returning the
 * money it added. GameState.level is static, so each test sets it before the event it checks.
 */
package game;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The progress rule of each task type of the bounty quests, through BattleScreen's own events. */
@RunWith(MidletRunner.class)
public class QuestRulesTest
{
	static BattleScreen game()
	{
		BattleScreen game = new BattleScreen(null);
		game.loadQuests();
		game.exits = new short[0][];
		game.items = StatsTest.parts();
		game.heroes[0].setup(2, 2, 1, 6);
		GameState.tiles = new byte[10][10];
		GameState.mapSize = new byte[] { 10, 10 };
		return game;
	}

	static void kill(BattleScreen game)
	{
		Flyer enemy = EntityMoverTest.enemy(5, 5, 0, 0);
		game.enemies = new Flyer[] { enemy };
		game.updateEnemies();
	}

	/** Runs frames of the quest until it is paid; returns the money it paid. */
	static int paid(BattleScreen game, int frames)
	{
		int money = game.money;
		// Stops at the first frame the quest shows complete; the assertion after the loop fails if
		// the frames run out first.
		for (int i = 0; i < frames && !game.quests[game.quest].complete; i++)
		{
			game.frame++;
			game.updateQuest();
		}
		assertTrue(game.quests[game.quest].complete);
		return game.money - money;
	}

	@Test
	public void killsCountAnywhereOrOnlyInTheQuestsPlace()
	{
		BattleScreen game = game();
		game.takeQuest(0);
		for (int i = 0; i < 3; i++) kill(game);
		assertEquals(500, paid(game, 1));
		game.takeQuest(6);
		// Level 44 is not quest 6's place, so this kill leaves its count at 0; at level 15 three
		// kills pay 700.
		GameState.level = 44;
		kill(game);
		assertEquals(0, game.quests[6].currentCounts[1]);
		GameState.level = 15;
		for (int i = 0; i < 3; i++) kill(game);
		assertEquals(700, paid(game, 1));
	}

	@Test
	public void onlyTheAskedItemCounts()
	{
		BattleScreen game = game();
		game.takeQuest(2);
		for (int kind = 0; kind < 2; kind++)
			for (int i = 0; i < 2; i++)
			{
				EntityMover.spawnPickup(game.pickups, 2, 2, 0, 24, 0, 0, 1, 1, 0, kind, 1);
				game.collect();
			}
		assertEquals(2, game.quests[2].currentCounts[1]);
		assertEquals(400, paid(game, 1));
	}

	@Test
	public void arrivingFinishesTheGoScoutAndEscortQuests()
	{
		BattleScreen game = game();
		// Each pair is a quest index and the level that finishes it; only quest 5 brings an
		// escort, gone once paid.
		int[][] quests = { { 1, 15 }, { 3, 1 }, { 5, 15 } };
		for (int i = 0; i < quests.length; i++)
		{
			game.takeQuest(quests[i][0]);
			assertEquals(quests[i][0] == 5 ? 1 : 0, game.escorts.length);
			GameState.level = 44;
			game.arrive();
			assertFalse(game.quests[quests[i][0]].isComplete());
			GameState.level = quests[i][1];
			game.arrive();
			paid(game, 1);
			assertEquals(0, game.escorts.length);
		}
	}

	@Test
	public void holdingCountsItsSeconds()
	{
		BattleScreen game = game();
		game.takeQuest(4);
		assertEquals(400, paid(game, 400));
		assertEquals(30, game.quests[4].currentCounts[0]);
		assertTrue(game.frame >= 290);
	}
}
