package game;

/**
 * A short-lived effect, such as the impact bubble of kind 7, filled by EntityMover.spawnMissile
 * and drawn by GameCanvas.drawObjectByType.
 */
public final class Effect2 extends Actor
{
	public short variant, category, velX, velY;
	public int phase;
}
