/*
 * Wraps one MIDP system font, built once in the constructor from the bold and italic choices. The
 * same font serves baseline, width measuring and drawing of linked text runs through a
 * GraphicsSurface.
 */
package unnamed;

import javax.microedition.lcdui.Font;

public final class FontHandle {

    public FontHandle(String name, boolean bold, boolean italic, int size) {
        int fontSize = defaultSize();
        // face names are checked, but every face maps to the system font
        if (name.equals("_sans")) {
        } else if (name.equals("_serif")) {
        } else {
            name.equals("_typewriter");
        }
        // Style bits follow MIDP, where 1 is Font.STYLE_BOLD and 2 is Font.STYLE_ITALIC, so bold
        // italic gives 3.
        int style = 0;
        if (bold) {
            style |= 1;
        }
        if (italic) {
            style |= 2;
        }
        font = Font.getFont(0, style, fontSize);
    }

    public final int baseline() {
        return font.getBaselinePosition();
    }

    public final void measure(String s, int off, int len, TextSize out) {
        out.height = font.getHeight();
        // Trailing characters below space are dropped before measuring, so "ab\n" at offset 0 with
        // length 3 is measured as length 2, and text made only of such characters gets width 0.
        if (s != null) {
            for (int i = off + len - 1; i >= off; i--) {
                if (s.charAt(i) >= ' ') {
                    break;
                }
                len--;
            }

        }
        if (len == 0) {
            out.width = 0;
        } else {
            out.width = font.substringWidth(s, off, len);
        }
    }

    public final void drawAll(GlyphRun first, GraphicsSurface surface, int left, int right, int top, int bottom) {
        for (GlyphRun item = first; item != null; item = item.next) {
            // Only runs with bit 1 set are drawn, and the bit is cleared after drawing so later
            // passes skip the run until it is set again.
            if ((item.flags & 1) != 0) {
                drawText(item.text, item.x, item.y, item.color, surface, item.offset, item.length, left, right, top, bottom);
                item.flags &= -2;
            }
        }

    }

    private void drawText(String s, int x, int y, int color, GraphicsSurface surface, int off, int len, int left, int right, int top, int bottom) {
        surface.drawText(color, font, s, off, len, x, y, left, right, top, bottom);
    }

    private static int defaultSize() {
        return 8;
    }
    private Font font;
}
