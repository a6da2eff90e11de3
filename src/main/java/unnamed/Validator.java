package unnamed;

public interface Validator {
    boolean isValid();
}
