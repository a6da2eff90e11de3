package unnamed;

public final class AlwaysFalseCheck implements Validator
{
    public final boolean isValid() {
        return false;
    }
}
