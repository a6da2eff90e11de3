package unnamed;

/**
 * Declares no fields or methods; nothing can be stored in it.
 */
public final class ByteBuffer {
}
