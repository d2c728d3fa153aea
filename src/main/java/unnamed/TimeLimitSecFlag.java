package unnamed;

/** Flag key for the time limit in seconds. **/
public final class TimeLimitSecFlag extends ConfigFlag {

    public static TimeLimitSecFlag INSTANCE;

    public TimeLimitSecFlag() {
        super(0);
    }

    @Override
    public String getFlagKey() {
        // The key string is the lookup identity; changing it reads a different flag.
        return "com.google.firebase.perf.TimeLimitSec";
    }
}
