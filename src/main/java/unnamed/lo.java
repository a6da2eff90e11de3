package unnamed;

/*
 * Register reference pushed by ActionPush type 4
 */
public final class lo {
    public int register;

    public lo(int register) {
        this.register = register;
    }
}
