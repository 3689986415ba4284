package game;

/**
 * Actor with two extra target coordinates.
 */
public final class ExtendedActor extends Actor
{

	public int targetX,
				targetY;

	public ExtendedActor()
	{
		super();
	}
}
