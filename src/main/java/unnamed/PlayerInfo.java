package unnamed;

/*
 * Value of the /:$version variable
 */
public final class PlayerInfo {
    public static Object getVersion() {
        return "6.0";
    }
}
