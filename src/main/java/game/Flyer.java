package game;

/**
 * An enemy: drawn by its type with the item tables, found as node kind 2 by the target search.
 */
public class Flyer extends Actor
{
	public int type;
}
