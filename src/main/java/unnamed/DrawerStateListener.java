package unnamed;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;

/**
 * Raises the drawer above the main header, which MainActivity lifts to translationZ 99999, as soon
 * as it starts to slide in.
 */
public final class DrawerStateListener extends DrawerLayout.SimpleDrawerListener {
    @Override
    public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
        if (drawerView.getTranslationZ() < 100000f) {
            drawerView.setTranslationZ(100000f);
        }
    }
}
