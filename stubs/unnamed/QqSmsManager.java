/*
 * Stand-in for the SDK's billing manager (package unnamed). Billing is not rebuilt here: the
 * stand-in holds the MIDlet and offers nothing, so no purchase is ever paid through it.
 */
package unnamed;

import javax.microedition.midlet.MIDlet;

public class QqSmsManager
{
	private final MIDlet midlet;

	public QqSmsManager(MIDlet midlet)
	{
		this.midlet = midlet;
	}
}
