package game;

/**
 * Guide marks of a quest: per path a target id (-1 for none), the mark drawn and its point.
 */
public final class Node
{
	public int[] pathIds, pathTargets;
	public int[][] pathPoints;
}
