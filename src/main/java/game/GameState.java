package game;

/**
 * The state of the place being played, shared by the movement, path and camera code: the place
 * index (a row of BaseScreen.nodeLinks), the collision grid and its size in tiles, and the view
 * settings.
 */
public final class GameState
{
	public static int level = 1;
	public static int mode = 0;
	public static byte[] mapSize = { 10, 14 };
	public static byte[][] tiles = new byte[14][10];
	public static boolean lockVertical = false;
	public static boolean lockHorizontal = false;
	public static int viewMode = 0;
}
