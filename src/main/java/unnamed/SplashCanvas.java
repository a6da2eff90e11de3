/*
 * Full-screen canvas that shows a message over an optional background image, with up to two
 * soft-key labels chosen by mode. The two configured soft keys are reported to an EventHandler as
 * events 256 and 512. The background file is chosen by AppConfig.screenType. The text is
 * word-wrapped on the first paint, and those lines are kept and reused on every later paint.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashCanvas extends Canvas {
   private final int mode;
   private final String text;
   private EventHandler listener;
   private String leftLabel;
   private String rightLabel;
   private Image background;
   private Vector lines;

   public SplashCanvas(int mode, String text, EventHandler listener) {
      this.mode = mode;
      this.text = text;
      this.listener = listener;
      this.setFullScreenMode(true);
      StringBuffer path;
      (path = new StringBuffer("/res/drm_bg_")).append(AppConfig.screenType);
      path.append(".png");
      this.loadBackground(path.toString());
      this.layoutSoftKeys();
   }

   private void loadBackground(String path) {
      InputStream stream;
      if((stream = this.getClass().getResourceAsStream(path)) != null) {
         try {
            this.background = Image.createImage(stream);
         } catch (IOException e) {
         } finally {
            try {
               stream.close();
            } catch (IOException e) {
            }
         }
      }
   }

   private void layoutSoftKeys() {
      LocalizedStrings strings = new LocalizedStrings();
      // Left label: string 0 for modes 0, 2 and 4, string 2 for mode 1, and none for any other
      // mode.
      if(this.mode != 0 && this.mode != 2 && this.mode != 4) {
         if(this.mode == 1) {
            this.leftLabel = strings.getString(2);
         }
      } else {
         this.leftLabel = strings.getString(0);
      }

      // Right label: string 1 for modes 1 to 4. Mode 0 and any other value get none.
      if(this.mode == 3 || this.mode == 1 || this.mode == 2 || this.mode == 4) {
         this.rightLabel = strings.getString(1);
      }
   }

   public final void keyPressed(int keyCode) {
      // Only exact matches with keyCodes[0] or keyCodes[1] raise an event; every other key is
      // ignored.
      if(keyCode == AppConfig.keyCodes[0]) {
         this.listener.handleEvent(256);
      } else if(keyCode == AppConfig.keyCodes[1]) {
         this.listener.handleEvent(512);
      }

   }

   public final void paint(Graphics g) {
      if(this.background == null) {
         g.setColor(0);
         g.fillRect(0, 0, this.getWidth(), this.getHeight());
         // White text on black when there is no image. With an image, the current color of the
         // Graphics is kept.
         g.setColor(0xFFFFFF);
      } else {
         // Anchor 20 is TOP|LEFT in MIDP.
         g.drawImage(this.background, 0, 0, 20);
      }

      Font font;
      int lineHeight = (font = g.getFont()).getHeight();
      if(this.lines == null) {
         this.lines = new Vector();
         // Wrapping width leaves a 10-pixel margin on each side, matching the x of 10 used when
         // drawing the lines.
         int usableWidth = this.getWidth() - 20;
         String remaining = this.text;
         int length = remaining.length();

         // Word-wrap: shrink to the last space that fits, then continue with the rest.
         while(true) {
            // Example: for "aa bb cc" too wide, length falls back to each earlier space until the
            // prefix fits, say "aa bb". That prefix becomes a line, and "cc" is wrapped next. If
            // even the first word does not fit, lastIndexOf returns -1 and the whole remaining
            // text becomes one last line.
            if(font.substringWidth(remaining, 0, length) > usableWidth) {
               if((length = remaining.lastIndexOf(' ', length - 1)) >= 0) {
                  continue;
               }
               this.lines.addElement(remaining);
               break;
            }

            this.lines.addElement(remaining.substring(0, length));
            // A prefix that covers the whole remainder is the last line.
            if(length >= remaining.length()) {
               break;
            }

            // Drops the single space at the break point before wrapping the rest.
            remaining = remaining.substring(length + 1, remaining.length());
            length = remaining.length();
         }
      }

      int count = this.lines.size();
      // Centers the text block vertically. Example: height 200 and 4 lines of 15 px give y = (200
      // - 60) / 2 = 70.
      int y = (this.getHeight() - lineHeight * count) / 2;

      for(int i = 0; i < count; ++i) {
         g.drawString((String)this.lines.elementAt(i), 10, y, 20);
         y += lineHeight;
      }

      if(this.leftLabel != null || this.rightLabel != null) {
         // Soft keys use the system face, plain style and medium size, placed on the bottom edge 6
         // px in from each side. The text font is restored afterwards.
         Font softKeyFont = Font.getFont(0, 0, 0);
         g.setFont(softKeyFont);
         y = this.getHeight() - softKeyFont.getHeight();
         if(this.leftLabel != null) {
            g.drawString(this.leftLabel, 6, y, 20);
         }

         if(this.rightLabel != null) {
            // Right-aligns the label so its right edge sits 6 px from the screen edge.
            g.drawString(this.rightLabel, this.getWidth() - 6 - softKeyFont.stringWidth(this.rightLabel), y, 20);
         }

         g.setFont(font);
      }
   }
}
