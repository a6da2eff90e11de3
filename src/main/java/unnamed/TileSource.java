/*
 * Abstract exportable character providing a bitmap source, with a channel count of one.
 */
package unnamed;

abstract public class TileSource extends ExportableCharacter { public abstract ResourceSource getBitmap();
public final int getChannelCount() { return 1; } }
