package game;

import unnamed.Pickup;

public final class MenuState 
{
    BattleScreen listener;
    boolean running = false;
    boolean active = false;
    Pickup connection = null;
    byte state = 0;
    String address;
    String message;
    int sentCount;
    int maxCount;
    
    public MenuState(BattleScreen listener) 
    {
        this.listener = listener;
	try 
	{ 
	    connection = new Pickup(this);
	    connection.open("sms://");
	} catch (ClassNotFoundException e) {}
    }

    public final void start(int page)
    {
	this.running = false;
	this.active = true;
	this.listener.setPage(page);
	this.listener.resetFlags();
	this.listener.init();
	this.state = 0;
    }

    public final void resume()
    {
	this.active = true;
	this.listener.resetFlags();
	this.listener.init();
	this.state = 0;
    }

    public final void pause()
    {
	this.active = false;
	this.state = 0;
    }

    public final boolean isActive()
    {
	return this.active;
    }

    public final void onSent(boolean success)
    {
	if (success) 
	{
	    this.sentCount++;
	    // Example: with maxCount 3, the third success sets state 3 and confirms, while the earlier
	    // ones report the running count to the screen.
	    if (this.sentCount == this.maxCount) 
	    {
		this.state = 3;
		this.listener.setFlag(1);
		this.listener.confirmAction();
	    } 
	    else 
	    {
		this.state = 0;
		this.listener.setChoice(this.sentCount);
	    }
	} 
	else 
	{
	    this.state = 2;
	    this.listener.setFlag(-1);
	    this.listener.setChoice(this.sentCount);
	}
    }
}
