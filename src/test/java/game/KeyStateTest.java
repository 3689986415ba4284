/*
 * Checks KeyState inside the emulator's MIDlet class loader: the key index of each device code and
 * keypad character, the pressed and held masks after a press and release in one frame, the signed
 * per-key timers on each tick, and which held key the lowest-timer searches pick.
 */
package game;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidletRunner.class)
public class KeyStateTest
{
	@Test
	public void theKeyMapJoinsTheDeviceCodesAndTheKeypad()
	{
		KeyState keys = new KeyState("keys", 0);
		// Each pair is a code and its expected index; an arrow and its keypad digit share one, as
		// -1 and '2' both give 1, and an unknown code such as -99 gives 0.
		int[][] pairs = { { -1, 1 }, { '2', 1 }, { -2, 2 }, { '8', 2 }, { -3, 3 }, { '4', 3 }, { -4, 4 }, { '6', 4 },
				{ -5, 5 }, { '5', 5 }, { -21, 6 }, { -22, 7 }, { '0', 8 }, { '9', 9 }, { '*', 13 }, { '#', 14 }, { -99, 0 } };
		for (int i = 0; i < pairs.length; i++) assertEquals("code " + pairs[i][0], pairs[i][1], keys.keyToIndex(pairs[i][0]));
	}

	@Test
	public void aPressAndReleaseInOneFrameStillCounts()
	{
		KeyState keys = new KeyState("keys", 0);
		keys.press(-5);
		keys.release(-5);
		assertEquals(1 << 5, keys.getPressedMask());
		assertEquals(1 << 5, keys.getHeldMask());
		keys.flushReleases();
		assertEquals(0, keys.getHeldMask());
		assertEquals(-1, keys.keyTimers[5]);
		keys.clearPressed();
		assertEquals(0, keys.getPressedMask());
	}

	@Test
	public void timersWrapWhileHeldAndRunOutAfterRelease()
	{
		KeyState keys = new KeyState("keys", 0);
		keys.press(-4);
		// 126 ticks reach 127, so a press starts the timer at 1; one more tick wraps it to 1.
		for (int i = 0; i < 126; i++) keys.tick();
		assertEquals(127, keys.keyTimers[4]);
		keys.tick();
		assertEquals(1, keys.keyTimers[4]);
		keys.release(-4);
		keys.flushReleases();
		for (int i = 0; i < 126; i++) keys.tick();
		assertEquals(-127, keys.keyTimers[4]);
		keys.tick();
		assertEquals(0, keys.keyTimers[4]);
	}

	@Test
	public void theNewestHeldDirectionWinsAndRepeatsEveryFiveTicks()
	{
		KeyState keys = new KeyState("keys", 0);
		assertEquals(-1, keys.findLowestTimer());
		keys.press(-4);
		keys.tick();
		keys.tick();
		keys.press('2');
		assertEquals(0, keys.findLowestTimer());
		assertEquals(0, keys.findLowestTimerMod5());
		keys.tick();
		assertEquals(-1, keys.findLowestTimerMod5());
		for (int i = 0; i < 4; i++) keys.tick();
		assertEquals(0, keys.findLowestTimerMod5());
		keys.reset();
		assertEquals(0, keys.getHeldMask());
		assertEquals(-1, keys.findLowestTimer());
	}
}
