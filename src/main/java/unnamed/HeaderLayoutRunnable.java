package unnamed;

import mobi.evnetor.gamingvpn.ui.main.MainActivity;

/**
 * Kind 0, posted on the header: stores its laid-out height, which animateHeaderShow and
 * toggleHeaderAnimation restore.
 */
public final class HeaderLayoutRunnable implements Runnable {
    public final MainActivity activity;
    public final int kind;

    public HeaderLayoutRunnable(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        activity.headerHeight = activity.headerLayout.getMeasuredHeight();
    }
}
