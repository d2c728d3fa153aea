package unnamed;

import android.view.View;

import androidx.core.view.GravityCompat;

import mobi.evnetor.gamingvpn.ui.main.MainActivity;

/**
 * Menu icon of the toolbar: opens the drawer, or closes it when open. A locked drawer (during a
 * connect or disconnect) stays as it is.
 */
public final class ToolbarNavigationClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public ToolbarNavigationClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            if (!activity.drawerLayout.locked) {
                activity.drawerLayout.closeDrawer(GravityCompat.START);
            }
        } else if (!activity.drawerLayout.locked) {
            activity.drawerLayout.openDrawer(GravityCompat.START);
        }
    }
}
