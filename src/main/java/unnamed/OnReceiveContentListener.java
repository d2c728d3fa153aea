package unnamed;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Returns the part of the payload left unhandled, or null when nothing remains.
 */
public interface OnReceiveContentListener {
  @Nullable
  ContentPayload onReceiveContent(@NonNull View view, @NonNull ContentPayload payload);
}
