package app.host;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * A screen that ActivityHolder can hand callbacks to once it has an activity.
 */
public interface ActivityHost {
    boolean hasActivity();

    @Nullable
    AppCompatActivity getActivity();
}
