/*
 * Creates each missing directory along a file path, one level at a time, through FileConnection.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

public final class DirectoryCreator {
   public static void ensureDirectories(String path) throws IOException {
      int divPos = 0;
      String rootDir = AppConfig.fileSystemRoot;
      String dir;
      if(path.startsWith(rootDir)) {
         dir = path.substring(rootDir.length());
      } else {
         dir = path;
      }

      int index;
      // 47 is '/': each pass creates the prefix up to and including the next slash, so root plus
      // "a/b/c.txt" creates "a/" then "a/b/". The last segment is never created, and an empty
      // segment such as "//" stops the loop.
      while((index = dir.substring(divPos).indexOf(47)) > 0) {
         FileConnection conn = null;

         try {
            if(!(conn = (FileConnection)Connector.open((new StringBuffer()).append(AppConfig.fileSystemRoot).append(dir.substring(0, divPos + index + 1)).toString())).exists()) {
               conn.mkdir();
            }
         } finally {
            // Close failures are swallowed.
            if(conn != null) {
               try {
                  conn.close();
               } catch (IOException e) {
                  ;
               }
            }

         }

         divPos += index + 1;
      }

   }
}
