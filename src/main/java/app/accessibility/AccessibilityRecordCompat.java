package app.accessibility;

import android.view.View;
import android.view.accessibility.AccessibilityRecord;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Helper for accessing features in {@link AccessibilityRecord}.
 */
public class AccessibilityRecordCompat {

    /**
     * Sets the max scroll Y of the source.
     *
     * @param record    The accessibility record.
     * @param maxScrollY The max scroll.
     */
    public static void setMaxScrollY(@NonNull AccessibilityRecord record, int maxScrollY) {
        // Each method calls the platform record directly, with no version check.
        record.setMaxScrollY(maxScrollY);
    }

    /**
     * Sets the max scroll X of the source.
     *
     * @param record    The accessibility record.
     * @param maxScrollX The max scroll.
     */
    public static void setMaxScrollX(@NonNull AccessibilityRecord record, int maxScrollX) {
        record.setMaxScrollX(maxScrollX);
    }

    /**
     * Sets the source to be a virtual descendant of the given <code>root</code>.
     *
     * @param record            The accessibility record.
     * @param root              The root of the virtual subtree.
     * @param virtualDescendantId The id of the virtual descendant.
     */
    public static void setSource(@NonNull AccessibilityRecord record,
                                 @Nullable View root, int virtualDescendantId) {
        // root may be null. virtualDescendantId picks a virtual child under root rather than a
        // real view.
        record.setSource(root, virtualDescendantId);
    }
}
