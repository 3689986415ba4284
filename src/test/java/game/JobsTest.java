/*
 * Each test picks up where the previous one left the game, so renaming, reordering or skipping one
 * changes what the next one sees. The statics from Play drive the shared game and canvas: start,
 * frames, press and hold send keys and frames, menu opens an item, until waits for a state, heroAt
 * and walkTo move the hero, and shows tests a screen colour.
 */
package game;

import static game.Play.*;
import static org.junit.Assert.*;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.junit.runner.RunWith;

import chinaMobile.SplashCanvas;

/**
 * The jobs of the game, played in order on the one MIDlet the emulator runs: from the start
 * through the menu and its pages, a new game and its places, the fight, purchases, the boss, a
 * bounty quest and the equipment, to the exit.
 */
@RunWith(MidletRunner.class)
public class JobsTest
{
	/**
	 * The colour expected at screen point (120, 100) once the menu is drawn.
	 */
	static final int NAVY = 0x141e50;

	@Test
	public void a1_startShowsTheLogosAndPromptThenLoadsIntoTheMenu() throws Exception
	{
		// Soft-left answers the start prompt. Afterwards sound is on at volume 100, the key table
		// exists and the marker table has been loaded.
		start(SOFT_LEFT);
		assertTrue(SplashCanvas.soundEnabled);
		assertEquals(100, SoundManager.volume);
		assertNotNull(game.keys);
		assertNotNull(BaseScreen.markerCats);
		assertTrue(shows(NAVY, 120, 100));
	}

	@Test
	public void a2_theMenuHighlightMovesThroughAWrappingWindow() throws Exception
	{
		frames(12);
		// menu[0] is the highlighted item and menu[5] the first item of a two-item window. Going
		// down the window trails one behind; going up from 1 both wrap to 7.
		assertEquals(1, game.menu[0]);
		press(DOWN);
		assertEquals(2, game.menu[0]);
		assertEquals(1, game.menu[5]);
		press(DOWN);
		assertEquals(3, game.menu[0]);
		assertEquals(2, game.menu[5]);
		press(UP);
		press(UP);
		press(UP);
		assertEquals(7, game.menu[0]);
		assertEquals(7, game.menu[5]);
		press(DOWN);
		assertEquals(1, game.menu[0]);
		assertEquals(7, game.menu[5]);
		// menuWindow keeps the window start while the item is inside the window. Otherwise, moving
		// down puts the item last (item 5 gives start 4, item 2 after the window 7, 1 gives 1),
		// and moving up puts it first (7, then 6).
		assertEquals(3, BattleScreen.menuWindow(3, 4, 2, true));
		assertEquals(4, BattleScreen.menuWindow(3, 5, 2, true));
		assertEquals(7, BattleScreen.menuWindow(7, 1, 2, true));
		assertEquals(1, BattleScreen.menuWindow(7, 2, 2, true));
		assertEquals(7, BattleScreen.menuWindow(1, 7, 2, false));
		assertEquals(6, BattleScreen.menuWindow(7, 6, 2, false));
	}

	@Test
	public void a3_helpAndAboutAreTextPagesThatZeroLeaves() throws Exception
	{
		// Item 3 opens text page 0 and item 5 opens page 2; '0' leaves either page.
		menu(3);
		assertEquals(BattleScreen.PAGE, game.state);
		assertEquals(0, game.page);
		frames(12);
		press('0');
		menu(5);
		assertEquals(2, game.page);
		press('0');
		until(BattleScreen.MENU, 5);
	}

	@Test
	public void a4_settingsSwitchTheSoundAndNothingPlaysWhileItIsOff() throws Exception
	{
		menu(4);
		final int[] calls = new int[1];
		// A proxy Player that counts every call and reports itself started, so the test can tell
		// whether play touched it.
		Player player = (Player) Proxy.newProxyInstance(Player.class.getClassLoader(), new Class[] { Player.class }, new InvocationHandler()
		{
			public Object invoke(Object proxy, Method method, Object[] arguments)
			{
				calls[0]++;
				return method.getName().equals("getState") ? Integer.valueOf(Player.STARTED) : null;
			}
		});
		// with sound on, a sound takes over the player slot
		SoundManager.players[0] = player;
		SoundManager.play(1);
		assertTrue(calls[0] > 0);
		// '5' on the settings page turns sound off, and the volume becomes 0.
		press('5');
		assertFalse(SplashCanvas.soundEnabled);
		assertEquals(0, SoundManager.volume);
		calls[0] = 0;
		SoundManager.players[0] = player;
		// With sound off, play only records the requested index 1 and makes no call on the player.
		SoundManager.play(1);
		assertEquals(1, SoundManager.requestedIndex);
		assertEquals(0, calls[0]);
		SoundManager.players[0] = null;
		press('0');
	}

	@Test
	public void a5_theGameCentreTurnsItsPagesAndReturns() throws Exception
	{
		menu(6);
		assertEquals(BattleScreen.CAROUSEL, game.state);
		int page = game.codeIndex;
		// Fifty frames turn the carousel one page, wrapping after the third.
		frames(50);
		assertEquals((page + 1) % 3, game.codeIndex);
		press(SOFT_LEFT);
		assertEquals(BattleScreen.CAROUSEL, game.state);
		press(SOFT_RIGHT);
		until(BattleScreen.MENU, 5);
		// the page timer itself: size 3 adds 2 a call, so 45 calls of 90 turn one page
		int[] timer = new int[2];
		page = game.codeIndex;
		for (int i = 0; i < 46; i++) canvas.drawCarousel(game.carouselImages, 3, timer);
		assertEquals((page + 1) % 3, game.codeIndex);
		game.codeIndex = 2;
		// Setting tipDisplayTimeout to 90 makes the very next call turn the page, and from the
		// last page, 2, it wraps to 0.
		canvas.tipDisplayTimeout = 90;
		canvas.drawCarousel(game.carouselImages, 3, timer);
		assertEquals(0, game.codeIndex);
	}

	@Test
	public void a6_exitAsksAndGoesBack() throws Exception
	{
		// Item 7 asks whether to exit; soft-right declines, and the canvas keeps running.
		menu(7);
		assertEquals(BattleScreen.EXIT, game.state);
		press(SOFT_RIGHT);
		until(BattleScreen.MENU, 5);
		assertFalse(canvas.stopped);
	}

	@Test
	public void a7_hidingPausesAndShowingAsksToReturn() throws Exception
	{
		// While hidden, frames do not advance stateFrames and FIRE does not change the state.
		// Showing again raises the return prompt, and soft-right answers it, so frames count
		// again.
		canvas.hideNotify();
		int state = game.state, stateFrames = game.stateFrames;
		frames(5);
		assertEquals(stateFrames, game.stateFrames);
		press(FIRE);
		assertEquals(state, game.state);
		canvas.showNotify();
		frames(2);
		assertTrue(game.promptReturn);
		press(SOFT_RIGHT);
		assertFalse(game.paused);
		frames(2);
		assertTrue(game.stateFrames > stateFrames);
	}

	@Test
	public void b1_newGameClearsTheSaveAndStartsInTheCity() throws Exception
	{
		// New game asks first, with menu[2] at 1, and soft-left accepts. '0' leaves the intro, and
		// loading ends in place 44 with a 12-tile-wide grid and exactly one record in the "save"
		// store.
		menu(1);
		assertEquals(1, game.menu[2]);
		press(SOFT_LEFT);
		until(BattleScreen.INTRO, 5);
		frames(8);
		press('0');
		until(BattleScreen.LOADING, 5);
		until(BattleScreen.PLAY, 60);
		assertEquals(44, GameState.level);
		assertEquals(12, GameState.mapSize[0]);
		RecordStore store = RecordStore.openRecordStore("save", false);
		assertEquals(1, store.getNumRecords());
		store.closeRecordStore();
		// Looks for the hero's colour 12 pixels right of its x at its top, in screen coordinates
		// with the camera subtracted.
		assertTrue(shows(0x285adc, game.heroes[0].getPixelX() + 12 - game.camera[0][0], game.heroes[0].getPixelY() - game.camera[0][1]));
	}

	@Test
	public void b2_aWallStopsTheHero() throws Exception
	{
		Hero hero = game.heroes[0];
		// Holding up for 45 frames stops the hero at y 24, with the camera still at 0.
		hold(UP, 45);
		assertEquals(24, hero.getPixelY());
		assertEquals(0, game.camera[0][1]);
	}

	@Test
	public void b3_anExitLoadsItsNeighbourAndZeroShowsTheMinimap() throws Exception
	{
		heroAt(10, 7, 3);
		walkTo(15, 3);
		// The walk ends in the next place with the hero at column 1, and bit 15 of visited[0]
		// records the visit.
		assertEquals(1, game.heroes[0].tileX);
		assertTrue((game.visited[0] & 1 << 15) != 0);
		press('0');
		assertEquals(BattleScreen.MINIMAP, game.state);
		// The minimap shows the given colour value at screen point (17, 33); '0' closes it again.
		assertTrue(shows(664116, 17, 33));
		press('0');
		assertEquals(BattleScreen.PLAY, game.state);
	}

	@Test
	public void b4_continueComesBackToTheSavedCity() throws Exception
	{
		// Money set here is not saved, so continuing reloads place 44 with 0 money.
		game.money = 1234;
		game.openMenu();
		menu(2);
		until(BattleScreen.PLAY, 60);
		assertEquals(44, GameState.level);
		assertEquals(0, game.money);
	}

	@Test
	public void c1_shotsHurtEnemiesWhichShootBackDieAndLeavePickups() throws Exception
	{
		heroAt(10, 7, 3);
		walkTo(15, 3);
		Flyer enemy = game.enemies[0];
		// Only enemy 0 stays active, standing still at tile (5, 8). The hero is at column 1 of the
		// same row facing direction 3, and both get 100000 hit points so neither dies.
		for (int i = 1; i < game.enemies.length; i++) game.enemies[i].mode = -1;
		enemy.setTilePosition(5, 8, 0, 0, 2, enemy.drawOffsetX, enemy.drawOffsetY);
		enemy.stepSize = 0;
		Hero hero = heroAt(1, 8, 3);
		hero.hitPoints = 100000;
		int full = enemy.hitPoints = 100000;
		press(FIRE);
		// Within 20 frames a shot lowers the enemy's hit points and shows a number. Within 40
		// more, the enemy's fire hurts the hero, whose number has kind 4.
		for (int i = 0; i < 20 && enemy.hitPoints == full; i++) frames(1);
		assertTrue(enemy.hitPoints < full);
		boolean number = false;
		for (int i = 0; i < game.enemyNumbers.length; i++) number |= game.enemyNumbers[i].mode != -1;
		assertTrue(number);
		for (int i = 0; i < 40 && hero.hitPoints == 100000; i++) frames(1);
		assertTrue(hero.hitPoints < 100000);
		assertEquals(4, game.heroNumbers[0].kind);
		// At 1 hit point the next hit removes the enemy and counts experience, and pickup slot 1
		// holds item kind 12 at column 5.
		enemy.hitPoints = 1;
		int money = game.money;
		press(FIRE);
		for (int i = 0; i < 20 && enemy.mode != -1; i++) frames(1);
		assertEquals(-1, enemy.mode);
		assertTrue(Pickup.xpCount > 0);
		assertEquals(1, game.pickups[1].mode);
		assertEquals(12, game.pickups[1].itemKind);
		assertEquals(5, game.pickups[1].tileX);
		// Standing on the pickup for one frame collects it: the slot clears, money rises by 50,
		// and the HUD tip shows type 12.
		heroAt(5, 8, 3);
		frames(1);
		assertEquals(-1, game.pickups[1].mode);
		assertEquals(money + 50, game.money);
		assertEquals(12, Pickup.itemType);
		assertTrue(Pickup.tipBarLength > 0);
	}

	@Test
	public void c1a_aDoubleTappedDirectionChargesOnTheAmmoBarAndRamsEnemies() throws Exception
	{
		Hero hero = heroAt(1, 8, 3);
		int walk = hero.stepSize, bar = hero.energy;
		Flyer enemy = game.enemies[1];
		enemy.mode = 1;
		enemy.setTilePosition(8, 8, 0, 0, 2, enemy.drawOffsetX, enemy.drawOffsetY);
		int hp = enemy.hitPoints = 100000;
		// One tap and release leaves the walking speed unchanged. A second press of the same
		// direction starts a charge at speed 18 that drains energy and damages the enemy it runs
		// into.
		canvas.keyPressed(RIGHT);
		canvas.keyReleased(RIGHT);
		frames(1);
		assertEquals(walk, hero.stepSize);
		canvas.keyPressed(RIGHT);
		frames(2);
		assertEquals(18, hero.stepSize);
		assertTrue(hero.energy < bar);
		for (int i = 0; i < 10 && enemy.hitPoints == hp; i++) frames(1);
		assertTrue(enemy.hitPoints < hp);
		// Releasing the key restores the walking speed.
		canvas.keyReleased(RIGHT);
		frames(2);
		assertEquals(walk, hero.stepSize);
		// an empty bar ends the charge too
		press(LEFT);
		canvas.keyPressed(LEFT);
		frames(2);
		assertEquals(18, hero.stepSize);
		// With energy at 0 the charge ends within two frames, even while the key is still held.
		hero.energy = 0;
		frames(2);
		assertEquals(walk, hero.stepSize);
		assertTrue(hero.energy < 5);
		canvas.keyReleased(LEFT);
		frames(2);
	}

	@Test
	public void c2_hazardsHurtAndAtNoHealthTheHeroIsLost() throws Exception
	{
		// Standing at tile (8, 11), the hero loses health within 12 frames.
		Hero hero = heroAt(8, 11, 1);
		int hp = hero.hitPoints;
		frames(12);
		assertTrue(hero.hitPoints < hp);
		// At 0 health the game passes through DEAD to offer 4. Accepting leads to a result screen,
		// and soft-right goes back to the menu.
		hero.hitPoints = 0;
		until(BattleScreen.DEAD, 5);
		assertTrue(game.expaFallTick > 0);
		until(BattleScreen.OFFER, 40);
		assertEquals(4, game.offer);
		press(SOFT_LEFT);
		until(BattleScreen.RESULT, 20);
		press(SOFT_RIGHT);
		until(BattleScreen.MENU, 5);
	}

	@Test
	public void d0_theBossTakesHitsByItsStanceWeakensAndFalls() throws Exception
	{
		// Continue, then two walks bring the hero to the place of boss 0, whose kind is 1.
		menu(2);
		until(BattleScreen.PLAY, 60);
		heroAt(10, 7, 3);
		walkTo(15, 3);
		heroAt(18, 8, 3);
		walkTo(1, 3);
		Boss boss = game.bosses[0];
		assertEquals(1, boss.kind);
		Hero hero = heroAt(6, 14, 0);
		hero.hitPoints = 100000;
		int hp = boss.hitPoints;
		press(FIRE);
		for (int i = 0; i < 20 && boss.hitPoints == hp; i++) frames(1);
		// One FIRE hit takes at least 200.
		assertTrue(hp - boss.hitPoints >= 200);
		// Setting flags[15] to frameOffsetY / 5 makes the boss hurt within two frames, with
		// flags[5] at 1.
		boss.flags[15] = boss.frameOffsetY / 5;
		frames(2);
		assertTrue(boss.hurtTimer > 0);
		assertEquals(1, boss.flags[5]);
		// At 1 hit point the next shot removes the boss and offer 5 follows; declining returns to
		// play.
		boss.hitPoints = 1;
		press(FIRE);
		until(BattleScreen.OFFER, 20);
		assertEquals(-1, boss.mode);
		assertEquals(5, game.offer);
		press(SOFT_RIGHT);
		until(BattleScreen.PLAY, 5);
	}

	@Test
	public void d1_aPurchaseIsAnsweredUnpaidAndGrantsNothing() throws Exception
	{
		int money = game.money;
		heroAt(14, 4, 3);
		// Walking right from (14, 4) opens offer 1. Accepting with the default connection gives
		// sendResult -1 with nothing sent, so money, place, position and the lock stay as they
		// were.
		hold(RIGHT, 6);
		assertEquals(BattleScreen.OFFER, game.state);
		assertEquals(1, game.offer);
		press(SOFT_LEFT);
		until(BattleScreen.RESULT, 20);
		assertEquals(-1, game.sendResult);
		assertEquals(0, game.sent);
		press(SOFT_RIGHT);
		until(BattleScreen.PLAY, 5);
		assertFalse(game.unlocked);
		assertEquals(money, game.money);
		assertEquals(1, GameState.level);
		assertEquals(14, game.heroes[0].tileX);
	}

	@Test
	public void d2_aPaidPurchaseReachesTheResultAndGrantsIt() throws Exception
	{
		// With PaidSender installed, the same offer ends with sendResult 1 after 2 sends. It
		// unlocks the game, adds 10000 money, and the hero can then walk into LOCKED_PLACE.
		game.menuState.connection = new PaidSender(game.menuState);
		int money = game.money;
		heroAt(14, 4, 3);
		hold(RIGHT, 6);
		assertEquals(BattleScreen.OFFER, game.state);
		press(SOFT_LEFT);
		until(BattleScreen.RESULT, 30);
		assertEquals(1, game.sendResult);
		assertEquals(2, game.sent);
		assertTrue(game.unlocked);
		assertEquals(money + 10000, game.money);
		press(SOFT_RIGHT);
		until(BattleScreen.PLAY, 5);
		heroAt(14, 4, 3);
		walkTo(BattleScreen.LOCKED_PLACE, 3);
	}

	@Test
	public void f1_aBountyQuestIsTakenTrackedAndPaid() throws Exception
	{
		// The walks lead to place 44, where FIRE at tile (3, 10) takes quest 0, of task type 1.
		game.menuState.connection = new unnamed.Pickup(game.menuState);
		heroAt(1, 8, 2);
		walkTo(1, 2);
		heroAt(1, 16, 2);
		walkTo(15, 2);
		heroAt(1, 8, 2);
		walkTo(44, 2);
		heroAt(3, 10, 2);
		press(FIRE);
		assertEquals(0, game.quest);
		assertEquals(0, game.questHint[3]);
		assertEquals(1, game.quests[0].taskType);
		heroAt(10, 7, 3);
		walkTo(15, 3);
		int money = game.money;
		// Once every enemy in the next place is at 0 hit points, count 1 reaches 3, the quest
		// completes and pays at least 500, and 45 frames later the quest slot is clear.
		for (int i = 0; i < game.enemies.length; i++) game.enemies[i].hitPoints = 0;
		frames(3);
		assertEquals(3, game.quests[0].currentCounts[1]);
		assertTrue(game.quests[0].complete);
		assertTrue(game.money >= money + 500);
		frames(45);
		assertEquals(-1, game.quest);
	}

	@Test
	public void g1_theEquipmentPageChangesPartsAndTheHerosStats() throws Exception
	{
		Hero hero = game.heroes[0];
		int attack = hero.getAttackTotal();
		press(SOFT_LEFT);
		assertEquals(BattleScreen.EQUIP, game.state);
		// Right on the equipment page equips part 1 in slot 0. The attack total changes by part
		// 1's attack less part 0's at the current level.
		press(RIGHT);
		assertEquals(1, game.equipped[0]);
		assertEquals(attack - game.items[0].getAttack(0, game.levels[0]) + game.items[0].getAttack(1, game.levels[0]), hero.getAttackTotal());
		// A further right opens offer 3; declining keeps part 1 equipped.
		press(RIGHT);
		assertEquals(BattleScreen.OFFER, game.state);
		assertEquals(3, game.offer);
		press(SOFT_RIGHT);
		until(BattleScreen.EQUIP, 5);
		assertEquals(1, game.equipped[0]);
		// FIRE with no money opens offer 2. With 100 money, FIRE raises level 0 by one and spends
		// all 100.
		game.money = 0;
		press(FIRE);
		assertEquals(2, game.offer);
		press(SOFT_RIGHT);
		game.money = 100;
		int level = game.levels[0];
		press(FIRE);
		assertEquals(level + 1, game.levels[0]);
		assertEquals(0, game.money);
		press(SOFT_RIGHT);
		until(BattleScreen.PLAY, 5);
	}

	@Test
	public void h1_theLevelCapOffersItsPurchase() throws Exception
	{
		heroAt(1, 8, 2);
		walkTo(44, 2);
		heroAt(10, 7, 3);
		walkTo(15, 3);
		// With the hero at LEVEL_CAP, killing enemy 0 opens offer 0 instead of granting
		// experience, and xpAmount is -1.
		game.heroLevel = BattleScreen.LEVEL_CAP;
		game.enemies[0].hitPoints = 0;
		until(BattleScreen.OFFER, 5);
		assertEquals(0, game.offer);
		assertEquals(-1, Pickup.xpAmount);
		press(SOFT_RIGHT);
		until(BattleScreen.PLAY, 5);
	}

	@Test
	public void z9_exitConfirmedEndsTheMidlet() throws Exception
	{
		// Soft-right in play asks whether to exit, and soft-left confirms. The canvas stops
		// shortly after, so the test polls up to 100 times at 10 ms each.
		press(SOFT_RIGHT);
		assertEquals(BattleScreen.EXIT, game.state);
		canvas.keyPressed(SOFT_LEFT);
		canvas.keyReleased(SOFT_LEFT);
		for (int i = 0; i < 100 && !canvas.stopped; i++) Thread.sleep(10);
		assertTrue(canvas.stopped);
	}
}
