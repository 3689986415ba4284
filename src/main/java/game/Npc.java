package game;

/**
 * Adds no members to Monster2.
 */
public final class Npc extends Monster2
{
}
