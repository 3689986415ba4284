package game;

/**
 * A damage number: its digits, drift and kind (3 enemy, 4 hero, 5 boss), filled by
 * EntityMover.spawnParticle and drawn by GameCanvas.drawUnitAction.
 */
public final class Sprite extends Actor
{
	public byte[] digits;
	public short velX, velY;
	public int elapsed, phase;
}
