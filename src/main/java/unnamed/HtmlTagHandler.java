/*
 * Represents one run of styled text built while parsing HTML-like markup. Each run records where
 * it starts, a length, and an optional TextStyle that is created only when a tag needs one. Runs
 * are chained through next as they are constructed. handleTag turns recognised tags into style
 * changes on this run and reports whether the tag was recognised.
 */
package unnamed;

import org.xml.sax.Attributes;

public final class HtmlTagHandler {
   public int start;
   public int length;
   public TextStyle format;
   private int depth;
   public HtmlTagHandler next;

   public HtmlTagHandler(int start, int depth, HtmlTagHandler previous, HtmlTagHandler parent) {
      this.start = start;
      this.depth = depth;
      if(previous != null) {
         previous.next = this;
         // A run inherits its parent's style only when it follows an earlier run, the parent
         // already has a style, and this run is nested deeper. The style is copied into this run's
         // own object, so later changes here don't reach the parent.
         if(parent != null && parent.format != null && this.depth > parent.depth) {
            this.ensureFormat();
            this.format.copyFrom(parent.format);
         }
      }

   }

   public final boolean handleTag(String tag, Attributes attributes) {
      if(tag == null) {
         return false;
      } else if(tag.equalsIgnoreCase("p")) {
         this.applyAlign(attributes);
         return true;
      } else if(tag.equalsIgnoreCase("b")) {
         this.ensureFormat();
         this.format.applyBold(Boolean.TRUE);
         return true;
      } else if(tag.equalsIgnoreCase("i")) {
         this.ensureFormat();
         this.format.applyItalic(Boolean.TRUE);
         return true;
      } else if(tag.equalsIgnoreCase("font")) {
         this.applyFont(attributes);
         return true;
      } else if(tag.equalsIgnoreCase("textformat")) {
         this.applyMargins(attributes);
         return true;
      } else if(tag.equalsIgnoreCase("a")) {
         // Links are recognised but change no style.
         return true;
      } else {
         return false;
      }
   }

   private void applyAlign(Attributes attributes) {
      int count;
      if((count = attributes.getLength()) != 0) {
         for(int i = 0; i < count; ++i) {
            String name;
            // Every align attribute is passed on; its value is not validated here.
            if((name = attributes.getQName(i)) != null && name.equalsIgnoreCase("align")) {
               this.ensureFormat();
               this.format.applyAlignment(attributes.getValue(i));
            }
         }

      }
   }

   private void applyFont(Attributes attributes) {
      int count;
      if((count = attributes.getLength()) != 0) {
         for(int i = 0; i < count; ++i) {
            String name;
            if((name = attributes.getQName(i)) != null) {
               if(name.equalsIgnoreCase("face")) {
                  String face = new String(attributes.getValue(i));
                  this.ensureFormat();
                  this.format.applyFont(face);

               } else {
                  int size;
                  String color;
                  if(name.equalsIgnoreCase("size")) {
                     try {
                        // A non-numeric or zero size is ignored.
                        size = Integer.parseInt(attributes.getValue(i), 10);
                     } catch (NumberFormatException e) {
                        size = 0;
                     }

                     if(size != 0) {
                        this.ensureFormat();
                        this.format.applySize(new Integer(size));

                     }
                  } else if(name.equalsIgnoreCase("color") && (color = attributes.getValue(i)).length() == 7 && color.charAt(0) == 35) {
                     try {
                        size = Integer.parseInt(color.substring(1), 16);
                        this.ensureFormat();
                        this.format.applyColor(new Integer(size));
                     } catch (Exception e) {
                        ;
                     }

                  }
               }
            }
         }

      }
   }

   private void applyMargins(Attributes attributes) {
      int count;
      if((count = attributes.getLength()) != 0) {
         for(int i = 0; i < count; ++i) {
            String name;
            int value;
            // The short-circuit means only the four margin names are parsed. A non-numeric value
            // for one of them throws NumberFormatException out of handleTag, and a zero value is
            // skipped.
            if((name = attributes.getQName(i)) != null && (name.equalsIgnoreCase("leftmargin") || name.equalsIgnoreCase("rightmargin") || name.equalsIgnoreCase("indent") || name.equalsIgnoreCase("leading")) && (value = Integer.parseInt(attributes.getValue(i), 10)) != 0) {
               this.ensureFormat();
               Integer boxed = new Integer(value);
               if(name.equalsIgnoreCase("leftmargin")) {
                  this.format.applyLeftMargin(boxed);
               } else if(name.equalsIgnoreCase("rightmargin")) {
                  this.format.applyRightMargin(boxed);
               } else if(name.equalsIgnoreCase("indent")) {
                  this.format.applyIndent(boxed);
               } else {
                  // The remaining case is leading.
                  this.format.applyLeading(boxed);
               }
            }
         }

      }
   }

   private void ensureFormat() {
      if(this.format == null) {
         // Built once per run through the session's text format class, with no arguments.
         this.format = (TextStyle)Kernel.getSession().getTextFormatClass().construct(new ObjectArray(null, 0));
      }

   }
}
