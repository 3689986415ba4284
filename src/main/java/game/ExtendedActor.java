package game;

/**
 * Escort target: an enemy-drawn actor with two extra target coordinates.
 */
public final class ExtendedActor extends Flyer
{

	public int targetX,
				targetY;

	public ExtendedActor()
	{
		super();
	}
}
