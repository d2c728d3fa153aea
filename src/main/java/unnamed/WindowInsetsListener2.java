package unnamed;

import android.view.View;

import androidx.annotation.NonNull;

public interface WindowInsetsListener2 {
    /**
     * Must return a non-null snapshot; neither argument may be null.
     */
    @NonNull
    InsetsSnapshot onApplyWindowInsets(@NonNull View v, @NonNull InsetsSnapshot insets);
}
