/*
 * Runs a SWF path through a MainController. The existing controller is reused unless it is null or
 * its `engine.loaded` flag is false. Any Throwable while loading prints its stack trace and shuts
 * the host down.
 */
package com.quadarix.hosts.cldc;

import unnamed.MainController;

public class JswfStudio extends MobileCLDCHost {
   private MainController player;

   public final void loadSwf(String path) {
      try {
         if(player == null || !player.core.loader.engine.loaded) {
            player = new MainController(this);
         }
         player.runScript(path);
      } catch (Throwable e) {
         e.printStackTrace();
         this.shutdown();
      }
   }

   public final void shutdown() {
      if(this.player != null) {
         MainController.release();
         this.player = null;
      }

      if(this.started) {
      }

      this.notifyDestroyed();
   }
}
