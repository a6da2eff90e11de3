package unnamed;

abstract public class TileSource extends NamedValue { public abstract ResourceSource getBitmap();
public final int getChannelCount() { return 1; } }
