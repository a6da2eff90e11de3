/*
 * Abstract MIDlet base. On start it loads AppConfig, makes sure the configured file-system root
 * directory exists, works out which SWF to play, and passes that path to the subclass's loadSwf.
 * The started flag is set only when both the directory step and the path lookup succeed. pauseApp
 * and destroyApp do nothing.
 */
package com.quadarix.hosts.cldc;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.AppConfig;

public abstract class MobileCLDCHost extends MIDlet {
   public boolean started;

   public void destroyApp(boolean unconditional) {
   }

   public void pauseApp() {
   }

   public void startApp() throws MIDletStateChangeException {
      AppConfig.loadConfig(this);
      String swfPath;
      // Short-circuit order matters: the path lookup runs only after the root directory exists or
      // was created. A null path, meaning no swfFile is configured, leaves started false and loads
      // nothing.
      if(this.ensureBaseDirectory() && (swfPath = findResourcePath()) != null) {
         this.started = true;
         this.loadSwf(swfPath);
      }
   }

   public abstract void loadSwf(String path);

   // Prefers the file on the device; falls back to the bundled resource.
   private static String findResourcePath() {
      String swfFile;
      if((swfFile = AppConfig.swfFile) != null) {
         String root = AppConfig.fileSystemRoot;
         FileConnection connection = null;

         String path;
         try {
            // The device path is plain concatenation of root and file name, so the root must carry
            // its own trailing separator.
            connection = (FileConnection)Connector.open(path = new StringBuffer().append(root).append(swfFile).toString());
            if(connection.exists()) {
               return path;
            }

            // The bundled path is "/res/" plus the same file name. It is returned both when the
            // device file is absent and when opening it throws.
            return new StringBuffer().append("/res/").append(swfFile).toString();
         } catch (IOException e) {
            return new StringBuffer().append("/res/").append(swfFile).toString();
         } finally {
            try {
               if(connection != null) {
                  connection.close();
               }
            } catch (IOException e) {
            }
         }
      }

      // Reached only when swfFile is null, so this returns null.
      return swfFile;
   }

   private boolean ensureBaseDirectory() {
      return this.createDirectories(stripTrailingSlash(AppConfig.fileSystemRoot));
   }

   private static String stripTrailingSlash(String path) {
      int last;
      if(path.charAt(last = path.length() - 1) == 47) {
         return path.substring(0, last);
      } else {
         return path;
      }
   }

   private boolean createDirectories(String path) {
      FileConnection fc = null;
      boolean success = true;
      try {
         fc = (FileConnection)javax.microedition.io.Connector.open(path);
         if (!fc.exists()) {
            success = this.createDirectories(path.substring(0, path.lastIndexOf('/')));
            if (success) {
               fc.mkdir();
            }
         }
      } catch (IOException e) {
         success = false;
      } finally {
         try {
            if (fc != null) fc.close();
         } catch (IOException e) {
            // ignore
         }
      }
      return success;
   }
}
