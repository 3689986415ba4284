package game;

/** Test only: an SMS sender whose every message is paid. */
class PaidSender extends unnamed.Pickup
{
	PaidSender(MenuState listener)
	{
		super(listener);
	}

	protected boolean deliver(String address, String text)
	{
		return true;
	}
}
