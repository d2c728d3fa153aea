package unnamed;

import androidx.annotation.NonNull;

/**
 * Notified when the given dialog is attached or detached.
 */
public interface HostListener {

  void onAttached(@NonNull ShowEvent dialog);

  void onDetached(@NonNull ShowEvent dialog);
}
