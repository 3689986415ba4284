/*
 * Base MIDlet holding the splash canvas; subclasses supply screen switching and the splash start
 * and exit hooks.
 */
package chinaMobile;

import javax.microedition.lcdui.Displayable;

public abstract class MIDlet extends javax.microedition.midlet.MIDlet
{
	public SplashCanvas splashCanvas;

	public void destroyApp(boolean unconditional){notifyDestroyed();}
	abstract public void setCurrent(Displayable d);
	abstract public void splashStart();
	abstract public void splashExit();
}
