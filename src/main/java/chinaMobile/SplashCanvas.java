/*
 * Runs a full-screen startup sequence on its own thread: two logo stages of ten frames each, then
 * a prompt where the yes or no key sets the static soundEnabled flag, then one final message
 * frame. The constructor makes itself current and starts the thread. run repaints about every
 * frameDelay milliseconds, paint advances stage and stageFrames, and keyPressed moves past stage
 * 2. When the loop ends or throws, run paints once more and calls the MIDlet's splashExit, which
 * takes over the display.
 */
package chinaMobile;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashCanvas extends Canvas implements Runnable
{
	private int designWidth, designHeight;	//设计屏幕宽和高
	private int screenWidth, screenHeight;	//实际屏幕宽和高
	private MIDlet midlet;
	public static boolean soundEnabled = false;
	private int yesKey, noKey;
	private int selection = 0;
	private Font font;
	private int lineSpacing;
	private String[] choices = { "是", "否" };
	private volatile Thread thread;
	private Image logos[];
	private static int frameDelay = 100;
	private int stage = 0;
	private int stageFrames = 0;
	private String[] messages;

	public SplashCanvas(MIDlet midlet, int yesKey, int noKey, int demoDelay, String[] msgs)
	{
		setFullScreenMode(true);
		this.midlet = midlet;
		screenWidth = getWidth(); screenHeight = getHeight();
		// some devices report a reduced full-screen height; use the real one
        if (screenWidth == 176 && screenHeight == 144) screenHeight = 208;
        else if (screenWidth == 176 && screenHeight == 179) screenHeight = 205;
        else if (screenWidth == 176 && screenHeight == 182) screenHeight = 204;
        else if (screenWidth == 128 && screenHeight == 131) screenHeight = 149;
		// Design size equals the real size here, so the horizontal translate in paint works out to
		// zero.
		designWidth = screenWidth; designHeight = screenHeight;
		selection = 0;
		messages = msgs;
		this.yesKey = yesKey;
		this.noKey = noKey;
		loadLogos();
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		// Line spacing is the width of one wide character plus a quarter of it; e.g. a 12-pixel
		// glyph gives 12 + 3 = 15.
		lineSpacing = font.stringWidth("中");
		lineSpacing += lineSpacing >> 2;
		// The canvas is made current before the thread starts, so the first repaint has a visible
		// target.
		midlet.setCurrent(this);
		thread = new Thread(this);
		thread.start();
	}

	private synchronized void stopThread()
	{
		if (thread != null)
		{
			thread = null;
		}
	}

	private void loadLogos()
	{
		try
		{
			logos = new Image[2];
			// A failed image load is swallowed by the catch, so the constructor still finishes.
			for (int i = 0; i < logos.length; i++) logos[i] = Image.createImage("/logo" + i + ".png");
		}
		catch (Exception e) { }
	}

	/**
	 * The finally block runs on normal exit or on an exception; it draws the stage-3 frame and
	 * then hands control to splashExit.
	 */
	public final void run()
	{
		try
		{
			// The loop runs while stage is 0 to 2, and only a key answer in stage 2 pushes stage
			// to 3. Each frame is padded with sleep so it takes at least frameDelay ms; e.g. a 30
			// ms paint sleeps for 70 ms.
			while (stage <= 2)
			{
				long millisA = System.currentTimeMillis();
				repaint();
				serviceRepaints();
				long millisB = System.currentTimeMillis();
				if (millisB - millisA < frameDelay)
					Thread.sleep(frameDelay - (millisB - millisA));
			}
		}
		catch (Exception e) { }
		finally { repaint(); serviceRepaints(); stopThread(); midlet.splashExit(); }
	}

	public final void paint(Graphics g)
	{
		g.setFont(font);
		g.setClip(0, 0, screenWidth, screenHeight);
		g.setColor(0);
		g.fillRect(0, 0, screenWidth, screenHeight);
		// Centers the design area horizontally; the translate is undone at the end of paint so the
		// next call starts from the origin.
		g.translate((screenWidth - designWidth) >> 1, 0);
		g.setClip(0, 0, designWidth, designHeight);
		if (stage == 0)
		{
			g.drawImage(logos[0], designWidth >> 1, designHeight >> 1, Graphics.HCENTER|Graphics.VCENTER);
			// Each paint counts one frame; after 10 frames (about one second at 100 ms per frame)
			// the next stage begins.
			if (++stageFrames == 10)
			{
				stageFrames = 0;
				stage++;
			}
		}
		else if (stage == 1)
		{
			// -1 has every bit set, which is white as 0xRRGGBB.
			g.setColor(-1);
			g.fillRect(0, 0, g.getClipWidth(), g.getClipHeight());
			g.drawImage(logos[1], designWidth >> 1, designHeight >> 1, Graphics.HCENTER|Graphics.VCENTER);
			if (++stageFrames == 10)
			{
				stageFrames = 0;
				stage++;
			}
		}
		else if (stage == 2)
		{
			g.setColor(0);
			g.fillRect(0, 0, g.getClipWidth(), g.getClipHeight());
			g.setColor(-1);
			// Messages stack downward from the vertical middle, one lineSpacing apart.
			for (int i = 0; i < messages.length; i++)
				g.drawString(messages[i], designWidth >> 1, (designHeight >> 1) + lineSpacing*i, Graphics.TOP|Graphics.HCENTER);
			// choices[selection] goes bottom-left and the other label bottom-right; with selection
			// 0 the first label sits on the left.
			g.drawString(choices[selection], 0, screenHeight - 2, Graphics.BOTTOM|Graphics.LEFT);
			g.drawString(choices[1 - selection], screenWidth, screenHeight - 2, Graphics.BOTTOM|Graphics.RIGHT);
		}
		else
		{
			g.setColor(0);
			g.fillRect(0, 0, g.getClipWidth(), g.getClipHeight());
			g.setColor(-1);
			g.drawString("游戏装载中", designWidth >> 1, designHeight >> 1, Graphics.TOP|Graphics.HCENTER);
		}
		g.translate((designWidth - screenWidth) >> 1, 0);
		g.setClip(0, 0, screenWidth, screenHeight);
	}

	public final void keyPressed(int keyCode)
	{
		if (stage == 2)
		{
			// Only stage 2 reacts to keys; either answer sets soundEnabled and moves to stage 3,
			// which ends the run loop.
			if (keyCode == yesKey) { soundEnabled = true; stage++; }
			else if (keyCode == noKey) { soundEnabled = false; stage++; }
		}
	}

	public final void keyReleased(int keyCode) { }

	public final void releaseLogos() { logos = null; }  // 释放闪屏图片
}
