package unnamed;

import android.view.SurfaceHolder;

import java.lang.ref.WeakReference;

/**
 * Forwards each surface callback to a callback held only weakly, so this wrapper never keeps it
 * alive. Once that callback has been collected, every event is silently dropped.
 */
public final class WeakSurfaceCallback implements SurfaceHolder.Callback {
    public final WeakReference<SurfaceHolder.Callback> callbackRef;

    /**
     * Accepts one specific callback type, which is stored as a plain SurfaceHolder.Callback.
     */
    public WeakSurfaceCallback(com.bykv.vk.openvk.zmn.zmn.zmn.hhw.zn callback) {
        this.callbackRef = new WeakReference<>(callback);
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        // Each method reads the reference once into a local, so the null check and the call use
        // the same object.
        SurfaceHolder.Callback callback = this.callbackRef.get();
        if (callback != null) {
            callback.surfaceCreated(holder);
        }
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        SurfaceHolder.Callback callback = this.callbackRef.get();
        if (callback != null) {
            callback.surfaceChanged(holder, format, width, height);
        }
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        SurfaceHolder.Callback callback = this.callbackRef.get();
        if (callback != null) {
            callback.surfaceDestroyed(holder);
        }
    }
}
