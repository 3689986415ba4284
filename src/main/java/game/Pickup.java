package game;

/**
 * An item dropped in a place, filled by EntityMover.spawnPickup. The static fields are the HUD's
 * tip of the last collection: how long it shows, the item type and amount, and the experience.
 */
public final class Pickup extends Actor
{
	public static int tipBarLength, itemType, amount, xpCount, xpAmount;
	public int itemKind, itemValue, elapsed;
}
