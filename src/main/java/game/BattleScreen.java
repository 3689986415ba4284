package game;

import javax.microedition.lcdui.Image;

/**
 * The game's controller: GameCanvas's thread calls update() once a frame.
 */
public final class BattleScreen
{
	public int[] arrowKeys = { 0, -1, 0, 0 };
	public int[] commandQueue = { 0, 0 };
	public int blinkCounter, codeIndex;
	public Image headerImage;
	public Image[][] gridImages;
	private final GameCanvas canvas;

	public BattleScreen(GameCanvas canvas)
	{
		this.canvas = canvas;
	}

	public final void update() { }
	public final void onKeyPressed(int key) { }
	public final void onKeyReleased(int key) { }
	public final void tick() { }
	public final void clearSelection() { }
	public final Image loadImage(String name) throws java.io.IOException { return Image.createImage(name); }
	public final void setPage(int page) { }
	public final void resetFlags() { }
	public final void init() { }
	public final void setFlag(int flag) { }
	public final void setChoice(int count) { }
	public final void confirmAction() { }
}
