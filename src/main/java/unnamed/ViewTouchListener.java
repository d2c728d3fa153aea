/*
 * Forwards every touch to Jc.a and returns its result as the consumed flag for the event.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.inmobi.media.Jc;

public final class ViewTouchListener implements View.OnTouchListener {
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return Jc.a(v, event);
    }
}
