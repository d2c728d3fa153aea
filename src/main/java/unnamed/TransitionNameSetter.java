/*
 * For each of the first count indexes, sets transition names through ViewNames.impl, giving the
 * source view and the target view at that index the names at the same position in their name
 * lists.
 */
package unnamed;

import android.view.View;

import java.util.ArrayList;
import java.util.WeakHashMap;

public final class TransitionNameSetter implements Runnable {
    public final int count;
    public final ArrayList<View> sourceViews;
    public final ArrayList<String> sourceNames;
    public final ArrayList<View> targetViews;
    public final ArrayList<String> targetNames;

    public TransitionNameSetter(int count, ArrayList<View> sourceViews, ArrayList<String> sourceNames, ArrayList<View> targetViews, ArrayList<String> targetNames) {
        this.count = count;
        this.sourceViews = sourceViews;
        this.sourceNames = sourceNames;
        this.targetViews = targetViews;
        this.targetNames = targetNames;
    }

    @Override
    public final void run() {
        // All four lists need at least count elements; a shorter one throws
        // IndexOutOfBoundsException partway, and views renamed before that keep their new names.
        for (int i = 0; i < count; i++) {
            View view = sourceViews.get(i);
            String name = sourceNames.get(i);
            WeakHashMap<View, ViewAnimation> animators = ViewNames.animators;
            ViewNames.impl.setTransitionName(view, name);

            ViewNames.impl.setTransitionName(targetViews.get(i), targetNames.get(i));
        }
    }
}
