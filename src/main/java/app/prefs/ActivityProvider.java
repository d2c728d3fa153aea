/*
 * Supplies the current AppCompat activity, or null when none is available.
 */
package app.prefs;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

public interface ActivityProvider {
    @Nullable
    AppCompatActivity getActivity();
}
