package unnamed;

/*
 * Register reference pushed by ActionPush type 4
 */
public final class RegisterRef {
    /**
     * The register number as pushed, not range-checked here.
     */
    public int register;

    public RegisterRef(int register) {
        this.register = register;
    }
}
