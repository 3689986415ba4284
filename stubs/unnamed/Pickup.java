/*
 * Stand-in for the SDK's SMS sender (package unnamed). Billing is not rebuilt here: every
 * message is answered unpaid, so the listener's onSent(false) follows each send.
 */
package unnamed;

import game.MenuState;

public class Pickup
{
	private final MenuState listener;
	private String scheme;

	public Pickup(MenuState listener)
	{
		this.listener = listener;
	}

	public void open(String scheme) throws ClassNotFoundException
	{
		this.scheme = scheme;
	}

	public void send(String address, String text)
	{
		listener.onSent(deliver(scheme + address, text));
	}

	/** Whether the message was paid for; the stand-in never delivers one. */
	protected boolean deliver(String address, String text)
	{
		return false;
	}
}
