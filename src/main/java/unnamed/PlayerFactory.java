package unnamed;

/**
 * Wraps a canvas in a VideoPlayer
 * 
 */

public final class PlayerFactory {
		   /**
		    * Passes canvas straight to VideoPlayer.create without any checks of its own.
		    */
		   public static VideoPlayer wrap(Object canvas) {
				return VideoPlayer.create(canvas);
		   }

}
