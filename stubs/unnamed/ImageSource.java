/*
 * Stand-in for the SDK's image source interface (package unnamed): what a panel asks for its
 * pictures by name.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public interface ImageSource
{
	Image loadImage(String name);
}
