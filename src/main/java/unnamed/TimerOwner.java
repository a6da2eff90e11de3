package unnamed;

/**
 * Declares no members; subclasses inherit nothing from it but the type.
 */
public abstract class TimerOwner {
}
