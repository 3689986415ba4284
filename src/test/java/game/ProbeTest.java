package game;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidletRunner.class)
public class ProbeTest
{
	@Test
	public void probe() throws Exception
	{
		GameMidlet midlet = GameMidlet.getInstance();
		assertNotNull(midlet.splashCanvas);
		Image screen = Image.createImage(240, 320);
		for (int i = 0; i < 25; i++) midlet.splashCanvas.paint(screen.getGraphics());
		midlet.splashCanvas.keyPressed(-22);
		for (int i = 0; i < 50 && midlet.gameView == null; i++) Thread.sleep(20);
		assertNotNull(midlet.gameView);
		midlet.gameView.paint(screen.getGraphics());
		Thread.sleep(4000);
		System.out.println("STATE " + GameUtil.class.getClassLoader());
	}
}
