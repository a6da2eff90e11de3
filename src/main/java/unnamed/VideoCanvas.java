/*
 * Abstract game canvas, created without suppressing key events, that subclasses extend to create,
 * release, show and hide a video control for a player.
 */
package unnamed;

import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

public abstract class VideoCanvas extends GameCanvas {
   public VideoCanvas() {
      super(false);
   }

   public abstract VideoControl createVideo(Player player, int rotation);

   public abstract void releaseVideo();

   public abstract void showVideo();

   public abstract void hideVideo();
}
