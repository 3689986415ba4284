/*
 * Stand-in for the SDK's renderer (package unnamed): it only keeps the Graphics it is built on;
 * the game draws through that Graphics itself.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class Renderer
{
	private final Graphics graphics;

	public Renderer(Graphics graphics)
	{
		this.graphics = graphics;
	}
}
