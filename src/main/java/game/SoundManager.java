/*
 * Plays sounds from one packed resource through a single Player slot. The constructor reads the
 * file once, and because players has one slot, every entry is cached as bytes in soundData. play
 * and resume rebuild that slot from the cached bytes, set its volume and start it. playingIndex,
 * currentIndex and pendingIndex track what plays and what pauseAll should restore, and
 * playerUpdate clears playingIndex when playback ends or stops.
 */
package game;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public final class SoundManager implements PlayerListener
{
	public static Player[] players;
	private static byte[][] soundData;
	private static String[] soundNames;
	private static String dataFile;
	/**
	 * -1 in these indices means nothing is recorded.
	 */
	private static int currentIndex = -1, playingIndex = -1;
	private static SoundManager instance;
	public static int volume;
	private static int pendingIndex = -1;
	public static int requestedIndex = -1;

	public SoundManager(int poolSize, String filename, String[] names, int vol)
	{
		// With one slot, players.length-1 is 0, so sound i maps straight to soundData[i] in both
		// loading paths.
		players = new Player[1];
		soundData = new byte[names.length][];
		soundNames = names;
		dataFile = filename;
		volume = vol;
		instance = this;
		loadPlayer(-1);
	}

	// index -1 reads the whole sound file; otherwise a player is built from the cached data
	private static void loadPlayer(int index)
	{
		try
		{
			if (index <= -1)
			{
				DataInputStream data = new DataInputStream(new Object().getClass().getResourceAsStream("/" + dataFile));
				// Same count encoding as GameUtil.loadByteArrays: the stored byte plus 100.
				int numSounds = data.readByte() + 100;
				for (int i = 0; i < numSounds; i++)
				{
					if (i < players.length-1)
					{
						byte[] sound = new byte[data.readInt()];
						data.readFully(sound);
						ByteArrayInputStream stream = new ByteArrayInputStream(sound);
						players[i] = Manager.createPlayer(stream, soundNames[i]);
						players[i].realize();
						stream.close();
					}
					else
					{
						soundData[i-players.length+1] = new byte[data.readShort()];
						data.readFully(soundData[i-players.length+1]);
					}
				}
				data.close();
			}
			else
			{
				// Builds a new player on the last slot and registers the listener so playerUpdate
				// can clear playingIndex.
				ByteArrayInputStream stream = new ByteArrayInputStream(soundData[index - players.length + 1]);
				players[players.length-1] = Manager.createPlayer(stream, soundNames[index]);
				players[players.length-1].realize();
				players[players.length-1].addPlayerListener(instance);
				stream.close();
			}
		}
		catch (Exception e) { e.printStackTrace(); }
	}

	public final void playerUpdate(Player player, String event, Object eventData)
	{
		try
		{
			// Any end or stop event frees the slot, so the next request starts a new player.
			if (event == "END_OF_MEDIA" || event == "STOPPED" || event == "endOfMedia" || event == "stopped")
				playingIndex = -1;
		}
		catch (Exception e) { }
	}

	public static void play(int index)
	{
		// The request is recorded before the checks, even when it is negative or volume is zero.
		requestedIndex = index;
		if (index < 0) return;
		if (volume == 0) return;
		try
		{
			// A new player is built when the index is higher than the one playing, or when an
			// equal or lower index is asked for and the player is not STARTED; e.g. with 3
			// playing, play(2) does nothing and play(5) restarts.
			if (index >= players.length-1 && (index > playingIndex || index <= playingIndex && players[players.length - 1].getState() != Player.STARTED))
			{
				releasePlayer(currentIndex);
				releasePlayer(players.length-1);
				loadPlayer(index);
				((VolumeControl)players[players.length-1].getControl("VolumeControl")).setLevel(volume);
				players[players.length - 1].start();
				playingIndex = index;
				return;
			}
			if (playingIndex == -1 && (index > currentIndex || index <= currentIndex && players[currentIndex].getState() != Player.STARTED))
			{
				releasePlayer(currentIndex);
				((VolumeControl)players[index].getControl("VolumeControl")).setLevel(volume);
				players[index].start();
				currentIndex = index;
			}
		}
		catch (Exception e) { e.printStackTrace(); }
	}

	private static void releasePlayer(int index)
	{
		try
		{
			if (index >= 0 && players != null && players[index] != null)
			{
				// Only the last slot is stopped and closed; for any other index just currentIndex
				// is cleared.
				if (index == players.length-1)
				{
					if (players[index].getState()== Player.STARTED) players[index].stop();
					players[index].close();
					players[index] = null;
					playingIndex = -1;
				}
				else currentIndex = -1;
			}
		}
		catch (Exception e) { }
	}

	public static void stopAll()
	{
		releasePlayer(players.length-1);
		releasePlayer(currentIndex);
	}

	public static void pauseAll()
	{
		// pendingIndex keeps the first paused sound; a second pause before resume does not
		// overwrite it.
		if (playingIndex != -1 && pendingIndex == -1) pendingIndex = playingIndex;
		releasePlayer(players.length-1);
		releasePlayer(currentIndex);
	}

	public static void resume()
	{
		int index = pendingIndex;
		pendingIndex = -1;
		// With volume zero, resume releases everything and drops the pending sound.
		if (volume == 0) { stopAll(); return; }
		if (index < 0) return;
		try
		{
			// Same restart rule as play, but requestedIndex is left unchanged.
			if (index >= players.length-1 && (index > playingIndex || index <= playingIndex && players[players.length - 1].getState() != Player.STARTED))
			{
				releasePlayer(currentIndex);
				releasePlayer(players.length-1);
				loadPlayer(index);
				((VolumeControl)players[players.length-1].getControl("VolumeControl")).setLevel(volume);
				players[players.length - 1].start();
				playingIndex = index;
			}
		}
		catch (Exception e) { e.printStackTrace(); }
	}
}
