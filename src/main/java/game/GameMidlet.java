/*
 * Concrete MIDlet that starts the splash from its constructor and, once the splash ends, builds,
 * starts and shows the GameCanvas. It keeps a static instance, creates a shared static manager
 * object, and forwards pause and resume to the game canvas once it exists. The sound choice made
 * on the splash is read back through getSound.
 */
package game;

import chinaMobile.MIDlet;
import chinaMobile.SplashCanvas;
import unnamed.QqSmsManager;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

public class GameMidlet extends MIDlet
{
	public GameCanvas gameView;
	private static GameMidlet instance=null;
	private static QqSmsManager qqSms=null;
	public String [] gameUrls=new String[1];
	/**
	 * Key codes handed to the splash as its yes and no keys.
	 */
	private int yesKeyCode = -21;
	private int noKeyCode = -22;

	public GameMidlet()
	{
		// instance is set before the splash starts, so getInstance called meanwhile returns this
		// object.
		instance=this;
		qqSms   =new QqSmsManager(this);
		splashStart();
		gameUrls[0]=getAppProperty("QQGameUrl");
	}

	public void startApp()
	{
		// gameView stays null until splashExit, so lifecycle calls during the splash do nothing.
		if(gameView!=null) gameView.showNotify();
	}

	public void pauseApp()
	{
		if(gameView!=null) gameView.hideNotify();
	}

	public static synchronized GameMidlet getInstance()
	{
		if(instance==null){instance=new GameMidlet();}
		return instance;
	}
	public static QqSmsManager getQQSMS(){return qqSms;}

	public void destroyApp(boolean unconditional){notifyDestroyed();}

	public void splashStart()
	{
		splashCanvas = new SplashCanvas(this, yesKeyCode, noKeyCode, 0, new String[]{"是否开启音效"});
	}

	public void splashExit()
	{
		// Drops the splash images and the canvas reference before the game canvas is built.
		splashCanvas.releaseLogos();
		splashCanvas = null;
		gameView = new GameCanvas();
		gameView.startThread();
		setCurrent(gameView);
	}

	public void setCurrent(Displayable displayable) { Display.getDisplay(this).setCurrent(displayable); }

	public boolean getSound() { return SplashCanvas.soundEnabled; }

}
