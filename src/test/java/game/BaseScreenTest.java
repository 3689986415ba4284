/*
 * Checks BaseScreen's table loading by category. A category that has been loaded once is skipped
 * until clearCategory or clearAll resets it. Zone tables go into one slot of a freshly sized
 * array, and clearAll leaves every table checked here null.
 */
package game;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidletRunner.class)
public class BaseScreenTest
{
	@Test
	public void aLoadedCategoryIsSkippedUntilItIsCleared()
	{
		new BaseScreen();
		BaseScreen.loadTable(5, "tables/c5", null, 0);
		assertArrayEquals(new short[] { 0, 0, 12, 12 }, BaseScreen.barFrames[0]);
		assertEquals(90, BaseScreen.barCats.length);
		// Nulling barFrames by hand shows that the second load does nothing, because the category
		// is still marked as loaded.
		BaseScreen.barFrames = null;
		BaseScreen.loadTable(5, "tables/c5", null, 0);
		assertNull(BaseScreen.barFrames);
		BaseScreen.clearCategory(5);
		BaseScreen.loadTable(5, "tables/c5", null, 0);
		assertNotNull(BaseScreen.barFrames);
	}

	@Test
	public void zoneTablesTakeTheirZoneFromTheNameOrTheIndex()
	{
		BaseScreen.clearAll();
		// For category 3 the name "2" picks slot 2 in an array sized by the last argument, 4;
		// every other slot stays null.
		BaseScreen.loadTable(3, "2", null, 4);
		assertEquals(4, BaseScreen.monsterFrames.length);
		assertNull(BaseScreen.monsterFrames[0]);
		assertArrayEquals(new short[] { 0, 0, 24, 40 }, BaseScreen.monsterFrames[2][0]);
		assertEquals(90, BaseScreen.monsterCats[2].length);
		// Category 4 takes its slot from the int array, here 5, in an array of 8, so slot 4 is
		// left null.
		BaseScreen.loadTable(4, "tables/item5", new int[] { 5 }, 8);
		assertEquals(8, BaseScreen.itemFrames.length);
		assertArrayEquals(new short[] { 0, 0, 24, 24 }, BaseScreen.itemFrames[5][0]);
		assertNull(BaseScreen.itemTypes[4]);
		BaseScreen.clearAll();
		assertNull(BaseScreen.monsterFrames);
		assertNull(BaseScreen.itemCats);
		assertNull(BaseScreen.barFrames);
	}
}
