/*
 * Plain holder tying a BattleScreen to delay, index, mode and hit fields.
 */
package game;

public final class ObjectSlot
{
	BattleScreen target;
	private boolean active = false;
	int delay = 0;
	private int hits = 0;
	int index = 0;
	byte mode = 0;
	public ObjectSlot(BattleScreen target) { this.target = target; }
}
