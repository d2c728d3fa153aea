/*
 * Builds a PrioritySchedulerConfig with a fresh SchedulerClock and one PriorityConfig for each of
 * DEFAULT, HIGHEST and VERY_LOW. The first number is 30,000, 1,000 and 86,400,000 respectively,
 * and the second is 86,400,000 for all three. Only VERY_LOW carries a flag, DEVICE_IDLE.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class SchedulerConfigProvider implements Provider3 {
    @Override public Object get() {
        SchedulerClock clock = new SchedulerClock();
        HashMap<Priority, PriorityConfig> schedulerConfigs = new HashMap<>();

        // Default priority
        Set<SchedulerConfig.Flag> common = Collections.emptySet(); // returns immutable empty set
        if (common == null) {
            NullErrors.raise("Null flags");
            return null;
        }

        PriorityConfig defaultConfig = new PriorityConfig(
                30_000L,
                86_400_000L,
                common
        );
        // Putting a key twice would replace its entry and leave the count short for the check
        // below.
        schedulerConfigs.put(Priority.DEFAULT, defaultConfig);

        // HIGHEST priority
        if (common == null) {
            NullErrors.raise("Null flags");
            return null;
        }
        PriorityConfig highestConfig = new PriorityConfig(
                1_000L,
                86_400_000L,
                common
        );
        schedulerConfigs.put(Priority.HIGHEST, highestConfig);

        // VERY_LOW priority uses DEVICE_IDLE flag
        if (common == null) {
            NullErrors.raise("Null flags");
            return null;
        }
        // Wrapped as unmodifiable so the VERY_LOW flag set cannot be changed through the config.
        Set<SchedulerConfig.Flag> withIdle = Collections.unmodifiableSet(
                new HashSet<>(Arrays.asList(SchedulerConfig.Flag.DEVICE_IDLE))
        );
        if (withIdle == null) {
            NullErrors.raise("Null flags");
            return null;
        }
        PriorityConfig lowConfig = new PriorityConfig(
                86_400_000L,
                86_400_000L,
                withIdle
        );
        schedulerConfigs.put(Priority.VERY_LOW, lowConfig);

        // Three entries are put, so adding any Priority constant without its own put makes this
        // raise instead of returning a config.
        if (schedulerConfigs.keySet().size() < Priority.values().length) {
            StateErrors.raise("Not all priorities have been configured");
            return null;
        }

        return new PrioritySchedulerConfig(clock, schedulerConfigs);
    }
}
