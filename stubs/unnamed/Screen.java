/*
 * Stand-in for the canvas base of the third-party SDK (package unnamed), which cannot be had: a
 * plain MIDP Canvas that switches itself to full-screen mode, so the game draws on the whole
 * 240 x 320 display.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

public abstract class Screen extends Canvas
{
	protected Screen()
	{
		setFullScreenMode(true);
	}
}
