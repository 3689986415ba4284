/*
 * Stand-in for the SDK's GUI panel (package unnamed): a background picture, fetched once by name
 * from an ImageSource, drawn at the given position; with no picture it draws nothing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GuiPanel
{
	private final Image image;

	public GuiPanel(ImageSource source, String name)
	{
		image = source.loadImage(name);
	}

	public void draw(Graphics g, int x, int y)
	{
		if (image != null) g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
	}
}
