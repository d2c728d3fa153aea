/*
 * Implements WindowManager by forwarding each call to a wrapped delegate. The view add, remove and
 * layout update calls and getDefaultDisplay go through SafeInvoker with the retry flag off. The
 * keyboard shortcut request and the IME touch region query go straight to the delegate instead.
 */
package mobi.evnetor.gamingvpn.utils;

import android.graphics.Region;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

public class SafeWindowManager implements WindowManager {
     /**
      * Passed as the retry flag to every SafeInvoker call in this class; being a false constant,
      * it cannot differ per call.
      */
     private static final boolean retryOnFailure = false;

     private final WindowManager delegate;

     public SafeWindowManager(WindowManager delegate) {
         this.delegate = delegate;
     }

     private static void addViewInternal(View v, ViewGroup.LayoutParams p, WindowManager wm) {
         wm.addView(v, p);
     }

     private static void removeViewInternal(View v, WindowManager wm) {
         wm.removeView(v);
     }

     private static void removeViewImmediateInternal(View v, WindowManager wm) {
         wm.removeViewImmediate(v);
     }

     private static void updateViewLayoutInternal(View v, ViewGroup.LayoutParams p, WindowManager wm) {
         wm.updateViewLayout(v, p);
     }

     @Override
     public void addView(View view, ViewGroup.LayoutParams layoutParams) {
         SafeInvoker.acceptIfPresent(delegate, wm -> addViewInternal(view, layoutParams, wm), retryOnFailure);
     }

     @Override
     public Display getDefaultDisplay() {
         // null is given as the value SafeInvoker.applyOrDefault falls back to, so callers must
         // handle a null Display.
         return SafeInvoker.applyOrDefault(delegate, WindowManager::getDefaultDisplay, null, retryOnFailure);
     }

     @Override
     public void removeView(View view) {
         SafeInvoker.acceptIfPresent(delegate, wm -> removeViewInternal(view, wm), retryOnFailure);
     }

     @Override
     public void removeViewImmediate(View view) {
         SafeInvoker.acceptIfPresent(delegate, wm -> removeViewImmediateInternal(view, wm), retryOnFailure);
     }

     @Override
     public void updateViewLayout(View view, ViewGroup.LayoutParams layoutParams) {
         SafeInvoker.acceptIfPresent(delegate, wm -> updateViewLayoutInternal(view, layoutParams, wm), retryOnFailure);
     }
 
     @Override
     public void requestAppKeyboardShortcuts(KeyboardShortcutsReceiver receiver, int deviceId) {
         // Calls the delegate directly, outside SafeInvoker, so any exception from it reaches the
         // caller.
         delegate.requestAppKeyboardShortcuts(receiver, deviceId);
     }

     public Region getCurrentImeTouchRegion() {
         return delegate.getCurrentImeTouchRegion();
     }
 }
