package app.priority;

import android.util.SparseArray;

import androidx.annotation.NonNull;

import java.util.HashMap;

import com.google.android.datatransport.Priority;

/**
 * Maps Priority constants to stored ints both ways, and each int must be unique so that fromValue is
 * unambiguous.
 */
public final class PriorityMapping {

    private static SparseArray<Priority> valueToPriority = new SparseArray<>();
    private static HashMap<Priority, Integer> priorityToValue = new HashMap<>();

    static {
        // set values
        priorityToValue.put(Priority.DEFAULT, 0);
        priorityToValue.put(Priority.VERY_LOW, 1);
        priorityToValue.put(Priority.HIGHEST, 2);

        // The reverse table is built from priorityToValue, so a new pair only needs adding above.
        for (Priority priority : priorityToValue.keySet()) {
            valueToPriority.append(priorityToValue.get(priority), priority);
        }
    }

    /**
     * Throws for any Priority constant not registered in the static block.
     */
    public static int toValue(@NonNull Priority priority) {
        Integer value = priorityToValue.get(priority);
        if (value == null) {
            throw new IllegalStateException("PriorityMapping is missing known Priority value "
                    + priority);
        }
        return value;
    }

    @NonNull
    public static Priority fromValue(int value) {
        Priority priority = valueToPriority.get(value);
        // Unregistered values such as 3 are rejected rather than defaulted.
        if (priority == null) throw new IllegalArgumentException("Unknown Priority for value " + value);
        return priority;
    }
}
