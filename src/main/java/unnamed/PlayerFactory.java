package unnamed;

/**
 * Wraps a handle in a VideoPlayer
 * 
 */

public final class PlayerFactory {
		   public static VideoPlayer wrap(Object handle) {
				return VideoPlayer.create(handle);
		   }

}
