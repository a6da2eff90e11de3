/*
 * Wraps a byte buffer or bitmap in a new resource source, or returns a sprite node's renderer,
 * with null for a null node.
 */
package unnamed;

/**
 * Minimal management of resource sources.
 */
public final class Sources
{
    public static ResourceSource forBuffer(ByteBuf buf)
    {
        return new ByteBufSource(buf);
    }

    public static ResourceSource forSource(LosslessBitmap source)
    {
        return new BitmapResource(source);
    }

    public static ResourceSource forSpriteNode(SpriteNode node)
    {
        if (node != null) {
            return node.getRenderer();
        }
        return null;
    }
}
