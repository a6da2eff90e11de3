/*
 * Base for an off-screen drawing target that can be shown either upright or rotated a quarter
 * turn. Subclasses supply the image and graphics. Each drawing method checks AppConfig.portrait
 * and, in landscape, maps the surface's x and y onto the device graphics as (height - y - extent,
 * x), so content is drawn rotated.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class GraphicsSurface {

    public int width;
    public int height;
    public int depth;

    public GraphicsSurface(int width, int height, int depth) {
        this.width = width;
        this.height = height;
        this.depth = depth;
    }

    public abstract Image getImage();

    /**
     * Does nothing here; subclasses may override it.
     */
    public void onReset() {
    }

    public final int getWidth() {
        return this.width;
    }

    public final int getHeight() {
        return this.height;
    }

    public abstract Graphics getGraphics();

    public final void drawImage(GraphicsSurface src, int srcX, int srcY, int srcWidth, int srcHeight, int dstX, int dstY) {

        Image image = src.getImage();
        Graphics graphics = this.getGraphics();

        if (AppConfig.portrait) {
            graphics.drawRegion(image, srcX, srcY, srcWidth, srcHeight, 0, dstX, dstY, 0);
        } else {
            // Transform 5 is Sprite.TRANS_ROT90 and anchor 20 is TOP|LEFT; the destination corner
            // becomes (height - dstY - srcHeight, dstX).
            graphics.drawRegion(image, srcX, srcY, srcWidth, srcHeight, 5, this.height - dstY - srcHeight, dstX, 20);
        }
    }

    public final void drawText(int color, Font font, String text, int start, int length, int x, int y, int left, int right, int top, int bottom) {
        Graphics graphics = this.getGraphics();
        graphics.setColor(color);
        graphics.setFont(font);

        // The current clip is saved so the text-box clip can be undone afterwards.
        int clipx = graphics.getClipX(), clipy = graphics.getClipY(), clipwidth = graphics.getClipWidth(), clipheight = graphics.getClipHeight();

        if (AppConfig.portrait) {
            graphics.setClip(left, top, right - left, bottom - top);
            graphics.drawSubstring(text, start, length, x, y, 20);
            graphics.setClip(clipx, clipy, clipwidth, clipheight);
        } else if (length > 0) {
            // turned as fillRect turns: the text drawn white on black into an image, its brightness the ink's alpha
            int w = font.substringWidth(text, start, length), h = font.getHeight();
            // Zero-length text is skipped because a zero-width image cannot be created.
            Image image = Image.createImage(w, h);
            Graphics ink = image.getGraphics();
            ink.setColor(0);
            ink.fillRect(0, 0, w, h);
            ink.setColor(0xFFFFFF);
            ink.setFont(font);
            ink.drawSubstring(text, start, length, 0, 0, 20);
            int[] rgb = new int[w * h];
            image.getRGB(rgb, 0, w, 0, 0, w, h);
            for (int i = 0; i < rgb.length; i++) {
                // The blue channel of the white-on-black render becomes alpha: a pixel 0xFF808080
                // turns into alpha 0x80 over the requested color.
                rgb[i] = (rgb[i] & 255) << 24 | color & 0xFFFFFF;
            }
            // The text box is clipped in rotated device coordinates as well.
            graphics.setClip(this.height - bottom, left, bottom - top, right - left);
            graphics.drawRegion(Image.createRGBImage(rgb, w, h, true), 0, 0, w, h, 5, this.height - y - h, x, 20);
            graphics.setClip(clipx, clipy, clipwidth, clipheight);
        }
    }

    public final void fillRect(int x, int y, int width, int height, int color) {
        Graphics graphics = this.getGraphics();
        graphics.setColor(color);

        if (AppConfig.portrait) {
            graphics.fillRect(x, y, width, height);
        } else {
            // Axes swap in landscape: with height 320, fillRect(10, 0, 50, 20) fills the device
            // rectangle (300, 10, 20, 50).
            graphics.fillRect(this.height - y - height, x, height, width);
        }
    }

}
