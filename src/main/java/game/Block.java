package game;

/**
 * A hazard of a place, drawn by GameCanvas.drawHazard.
 */
public final class Block extends Actor
{
}
