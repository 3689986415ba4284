package game;

/**
 * Adds no members to Hero.
 */
public final class Npc extends Hero
{
}
