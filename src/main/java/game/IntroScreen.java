package game;

/**
 * The actor of the menu and transition screens, centred by EntityMover.initNode.
 */
public final class IntroScreen extends Actor
{
}
