package app.priority;

import android.util.SparseArray;

import androidx.annotation.NonNull;

import java.util.HashMap;

import p4.d_2;

/**
 * Maps d_2 constants to stored ints both ways, and each int must be unique so that fromValue is
 * unambiguous.
 */
public final class PriorityMapping {

    private static SparseArray<d_2> valueToPriority = new SparseArray<>();
    private static HashMap<d_2, Integer> priorityToValue = new HashMap<>();

    static {
        // set values
        priorityToValue.put(d_2.DEFAULT, 0);
        priorityToValue.put(d_2.VERY_LOW, 1);
        priorityToValue.put(d_2.HIGHEST, 2);

        // The reverse table is built from priorityToValue, so a new pair only needs adding above.
        for (d_2 priority : priorityToValue.keySet()) {
            valueToPriority.append(priorityToValue.get(priority), priority);
        }
    }

    /**
     * Throws for any d_2 constant not registered in the static block.
     */
    public static int toValue(@NonNull d_2 priority) {
        Integer value = priorityToValue.get(priority);
        if (value == null) {
            throw new IllegalStateException("PriorityMapping is missing known Priority value "
                    + priority);
        }
        return value;
    }

    @NonNull
    public static d_2 fromValue(int value) {
        d_2 priority = valueToPriority.get(value);
        // Unregistered values such as 3 are rejected rather than defaulted.
        if (priority == null) throw new IllegalArgumentException("Unknown Priority for value " + value);
        return priority;
    }
}
