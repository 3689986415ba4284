/*
 * Adapts BattleScreen image loading to ImageSource, printing any exception and returning null
 * instead.
 */
package game;

import javax.microedition.lcdui.Image;

final class ImageLoader implements unnamed.ImageSource
{
	private final BattleScreen midlet;

	ImageLoader(BattleScreen screen)
	{
		this.midlet = screen;
	}

	public final Image loadImage(String s)
	{
		try
		{
			return this.midlet.loadImage(s);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		return null;
	}
}
