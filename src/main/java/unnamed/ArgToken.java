package unnamed;

// marker type; carries no data
public final class ArgToken {
}
