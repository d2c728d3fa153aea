/*
 * A DrawerLayout whose touch handling can be switched off. While locked it consumes every touch
 * event itself, so neither the drawer nor its child views respond.
 */
package mobi.evnetor.gamingvpn.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;

public class CustomDrawerLayout extends DrawerLayout {
    public boolean locked = false;

    public CustomDrawerLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void lockTouch() {
        locked = true;
    }

    public void unlockTouch() {
        locked = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true intercepts the whole gesture, so child views never receive it.
        if (locked)
            return true;

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The event is consumed without reaching DrawerLayout, so no drag can open or close the
        // drawer.
        if (locked)
            return true;

        return super.onTouchEvent(event);
    }
}
