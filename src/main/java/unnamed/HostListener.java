/*
 * Two callbacks, each given a non-null LifecycleListener, for attaching and detaching it.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.bumptech.glide.manager.LifecycleListener;

public interface HostListener {

  void onAttached(@NonNull LifecycleListener dialog);

  void onDetached(@NonNull LifecycleListener dialog);
}
