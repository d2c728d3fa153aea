package safetoast;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.WindowManager;

import mobi.evnetor.gamingvpn.utils.SafeWindowManager;

/**
 * Context for a toast's view whose window manager catches the failures of adding the toast
 * window (such as a BadTokenException after the app went to the background), so the toast is
 * dropped instead of crashing the app.
 */
public class ToastContextWrapper extends ContextWrapper {

    public ToastContextWrapper(Context base) {
        super(base);
    }

    @Override
    public Context getApplicationContext() {
        return new WindowContext(getBaseContext().getApplicationContext());
    }

    private static final class WindowContext extends ContextWrapper {

        WindowContext(Context base) {
            super(base);
        }

        @Override
        public Object getSystemService(String name) {
            if (Context.WINDOW_SERVICE.equals(name)) {
                return new CatchingWindowManager((WindowManager) getBaseContext().getSystemService(name));
            }
            return super.getSystemService(name);
        }
    }

    private static final class CatchingWindowManager extends SafeWindowManager {

        CatchingWindowManager(WindowManager delegate) {
            super(delegate);
        }

        @Override
        public void addView(android.view.View view, android.view.ViewGroup.LayoutParams params) {
            try {
                super.addView(view, params);
            } catch (WindowManager.BadTokenException ignored) {
                // The toast is not shown.
            }
        }
    }
}
