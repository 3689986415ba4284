/*
 * Exercises one quest record from construction through load, the completion check and reset, using
 * only its public fields and methods.
 */
package game;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidletRunner.class)
public class Actor2Test
{
	@Test
	public void aQuestIsCompleteOnlyWhenEveryCountMatches()
	{
		Actor2 quest = new Actor2();
		assertEquals(-1, quest.minLevel);
		int[] required = { -1, 3 };
		quest.load("清剿", "", (byte) 15, (byte) 0, (byte) 0, (byte) 0, (byte) 1, (byte) 0, (byte) 0, 500, new int[2], required);
		// Changing the caller's array after load must not alter requiredCounts, so load keeps its
		// own copy of the counts.
		required[1] = 9;
		assertArrayEquals(new int[] { -1, 3 }, quest.requiredCounts);
		assertEquals(15, quest.targetType);
		assertEquals(1, quest.taskType);
		assertFalse(quest.isComplete());
		quest.currentCounts[0] = -1;
		quest.currentCounts[1] = 3;
		assertTrue(quest.isComplete());
		// A count above the requirement is not complete, because the check is equality and not
		// at-least.
		quest.currentCounts[1] = 4;
		assertFalse(quest.isComplete());
		quest.complete = true;
		quest.reset();
		assertEquals(-1, quest.minLevel);
		assertEquals("", quest.name);
		assertFalse(quest.complete);
	}
}
