package game;

import static org.junit.Assert.*;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;


/**
 * Plays the MIDlet that the emulator started: presses the device's key codes, waits for the
 * game's frames and reads the emulator's display.
 */
final class Play
{
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -21, SOFT_RIGHT = -22;
	static GameMidlet midlet;
	static GameCanvas canvas;
	static BattleScreen game;
	static Image screen;

	/** Shows the logos, answers the sound prompt with the key and waits for the menu. */
	static void start(int answer) throws Exception
	{
		midlet = GameMidlet.getInstance();
		// the emulator's own classes, as its launcher loaded them, hold the display
		Object device = ClassLoader.getSystemClassLoader().loadClass("org.microemu.device.DeviceFactory").getMethod("getDevice").invoke(null);
		Object display = device.getClass().getMethod("getDeviceDisplay").invoke(device);
		screen = (Image) display.getClass().getMethod("getDisplayImage").invoke(display);
		// the prompt takes its answer once both logos have shown
		for (int i = 0; i < 500 && midlet.gameView == null; i++)
		{
			if (midlet.splashCanvas != null) midlet.splashCanvas.keyPressed(answer);
			Thread.sleep(20);
		}
		canvas = midlet.gameView;
		Field field = GameCanvas.class.getDeclaredField("battleScreen");
		field.setAccessible(true);
		game = (BattleScreen) field.get(canvas);
		until(BattleScreen.MENU, 200);
	}

	static void frames(int count) throws InterruptedException
	{
		// one frame more, so the frame that took a key has finished too
		int end = game.frame + count + 1;
		long deadline = System.currentTimeMillis() + 30000;
		while (game.frame < end)
		{
			assertTrue("the game's frames stopped", System.currentTimeMillis() < deadline);
			Thread.sleep(5);
		}
	}

	static void press(int key) throws InterruptedException
	{
		canvas.keyPressed(key);
		canvas.keyReleased(key);
		frames(2);
	}

	static void hold(int key, int count) throws InterruptedException
	{
		canvas.keyPressed(key);
		frames(count);
		canvas.keyReleased(key);
		frames(2);
	}

	static void until(int state, int maxFrames) throws InterruptedException
	{
		for (int i = 0; i < maxFrames && game.state != state; i++) frames(1);
		assertEquals(state, game.state);
	}

	/** Opens menu entry 1 to 7 from the menu. */
	static void menu(int entry) throws InterruptedException
	{
		until(BattleScreen.MENU, 50);
		frames(12);
		while (game.menu[0] != entry) press(DOWN);
		press(FIRE);
	}

	/** Puts the hero at a tile facing the direction, as if it had walked there. */
	static Hero heroAt(int x, int y, int direction) throws InterruptedException
	{
		Hero hero = game.heroes[0];
		hero.setTilePosition(x, y, 0, 0, direction, hero.drawOffsetX, hero.drawOffsetY);
		frames(1);
		return hero;
	}

	/** Walks through the exit next to the hero's tile in the direction and waits for the place. */
	static void walkTo(int level, int direction) throws InterruptedException
	{
		int key = direction == 0 ? UP : direction == 1 ? DOWN : direction == 2 ? LEFT : RIGHT;
		canvas.keyPressed(key);
		for (int i = 0; i < 40 && game.state == BattleScreen.PLAY; i++) frames(1);
		canvas.keyReleased(key);
		until(BattleScreen.PLAY, 100);
		assertEquals(level, GameState.level);
	}

	/** Whether the display shows the colour at the point within 40 frames (it is read between draws). */
	static boolean shows(int color, int x, int y) throws InterruptedException
	{
		int[] rgb = new int[1];
		for (int i = 0; i < 40; i++)
		{
			screen.getRGB(rgb, 0, 1, x, y, 1, 1);
			if ((rgb[0] & 0xffffff) == color) return true;
			frames(1);
		}
		return false;
	}
}
