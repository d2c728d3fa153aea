package unnamed;

/**
 * Holds one static shared instance, which stays null until assigned.
 */
public final class SharedInstanceHolder {
    public static SharedInstanceHolder instance;
}
