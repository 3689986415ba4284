/*
 * Tracks keys as bit masks and per-key timers, indexed by logical key slots read from a key-map
 * resource. press and release translate device key codes through the current layout. A press shows
 * in the edge mask and the held mask at once, while releases are queued until flushReleases clears
 * the held bits and marks the timers. tick ages the timers every frame so the find methods can
 * pick a held directional key.
 */
package game;

import javax.microedition.lcdui.Canvas;

public final class KeyState
{
	/**
	 * Static, so loading a second KeyState replaces these tables for every instance.
	 */
	private static byte[][] keyMaps;
	private static byte[] keyCodes;
	public static int[] bitMasks;
	private int[] pressedMask,
					releasedMask;
	private byte layout;
	public int[] keyTimers;

	public KeyState(String resourceName, int reserved)
	{
		try
		{
			byte[] data = new byte[171];
			GameUtil.loadResource(data, resourceName, 0);
			int[] cursor = {0};
			keyCodes = GameUtil.readByteArray(data, keyCodes, cursor);
			keyMaps = GameUtil.readByte2D(data, keyMaps, cursor);
			bitMasks = new int[24];
			this.keyTimers = new int[24];

			for(int i = 0; i < bitMasks.length; ++i)
			{
				bitMasks[i] = 1 << i;
			}

			this.pressedMask = new int[2];
			this.releasedMask = new int[2];
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public final void setLayout(byte layout)
	{
		this.layout = layout;
		this.reset();
	}

	public final void reset()
	{
		this.pressedMask = new int[2];
		this.keyTimers = new int[this.keyTimers.length];
		this.releasedMask = new int[2];
	}

	public final void press(int keyCode)
	{
		int index = this.keyToIndex(keyCode);
		// Mask 0 is a one-frame press edge cleared by clearPressed, while mask 1 stays set until a
		// release is flushed. A repeat press does not restart a timer that is already running.
		this.pressedMask[0] |= 1 << index;
		this.pressedMask[1] |= 1 << index;

		if(this.keyTimers[index] <= 0)
		{
			this.keyTimers[index] = 1;
		}
	}

	public final int keyToIndex(int keyCode)
	{
		byte[] map = keyMaps[this.layout];
		int slot;

		if(keyCode == Canvas.KEY_POUND)
		{
			slot = 12;
		}
		else if(keyCode == Canvas.KEY_STAR)
		{
			slot = 13;
		}
		else if(keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9)
		{
			// KEY_NUM0 is 48, so digits map to slots 14 to 23. Codes listed in keyCodes map to
			// slot i + 1 and unknown codes map to slot 0.
			slot = keyCode - 34;
		}
		else
		{
			int i;

			for(i = 0; i < keyCodes.length && keyCode != keyCodes[i]; ++i)
			{
			}

			if(i < keyCodes.length)
			{
				slot = i + 1;
			}
			else
			{
				slot = 0;
			}
		}

		return map[slot];
	}

	public final void tick()
	{
		// Positive timers count held frames and wrap from 128 back to 1. Negative timers count
		// frames since release and return to 0 at -128.
		for(int i = 0; i < this.keyTimers.length; ++i)
		{
			if(this.keyTimers[i] > 0)
			{
				++this.keyTimers[i];

				if(this.keyTimers[i] >= 128)
				{
					this.keyTimers[i] = 1;
				}
			}
			else if(this.keyTimers[i] < 0)
			{
				--this.keyTimers[i];

				if(this.keyTimers[i] <= -128)
				{
					this.keyTimers[i] = 0;
				}
			}
		}
	}

	public final int getPressedMask()
	{
		return this.pressedMask[0];
	}

	public final int getHeldMask()
	{
		return this.pressedMask[1];
	}

	public final void clearPressed()
	{
		this.pressedMask[0] = 0;
	}

	public final void release(int keyCode)
	{
		int index = this.keyToIndex(keyCode);
		// Element 0 only flags that a release is pending.
		this.releasedMask[0] = 1;
		this.releasedMask[1] |= 1 << index;
	}

	public final void flushReleases()
	{
		if(this.releasedMask[0] == 1)
		{
			this.pressedMask[1] &= ~this.releasedMask[1];

			for(int i = 0; i < this.keyTimers.length; ++i)
			{
				if((this.releasedMask[1] & 1 << i) != 0)
				{
					this.keyTimers[i] = -1;
				}
			}

			this.releasedMask[0] = 0;
			this.releasedMask[1] = 0;
		}
	}

	/**
	 * Scans slots 1 to 4 for the smallest positive timer and returns its slot minus 1, or -1 when
	 * none is held. On a tie the lower slot wins.
	 */
	public final byte findLowestTimer()
	{
		int result = -1;
		int lowest = Integer.MAX_VALUE;

		for(int i = 1; i < 5; ++i)
		{
			if(this.keyTimers[i] < lowest && this.keyTimers[i] > 0)
			{
				lowest = this.keyTimers[i];
				result = i - 1;
			}
		}

		return (byte)result;
	}

	/**
	 * Works like findLowestTimer but only on frames where the timer is 1, 6, 11 and so on, which
	 * gives a repeat every 5 ticks.
	 */
	public final byte findLowestTimerMod5()
	{
		int result = -1;
		int lowest = Integer.MAX_VALUE;

		for(int i = 1; i < 5; ++i)
		{
			if(this.keyTimers[i] < lowest && this.keyTimers[i] > 0 && this.keyTimers[i] % 5 == 1)
			{
				lowest = this.keyTimers[i];
				result = i - 1;
			}
		}

		return (byte)result;
	}
}
