/*
 * SubMenu adapter built on MenuWrapperBase around a WrappedSubMenu. All nine SubMenu-specific
 * methods here throw a NullPointerException, so callers can rely only on inherited methods.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

public final class SubMenuWrapper extends MenuWrapperBase implements SubMenu {
    /**
     * The context and the wrapped submenu go to the base constructor unchanged.
     */
    public SubMenuWrapper(Context context, WrappedSubMenu subMenu) {
super(
        (Context) context,
                subMenu
        );
    }

    @Override
    public final void clearHeader() {
        // throw null raises a NullPointerException, because the thrown expression is null.
        throw null;
    }

    @Override
    public final MenuItem getItem() {
        throw null;
    }

    @Override
    public final SubMenu setHeaderIcon(int iconRes) {
        throw null;
    }

    @Override
    public final SubMenu setHeaderIcon(Drawable icon) {
        throw null;
    }

    @Override
    public final SubMenu setHeaderTitle(int titleRes) {
        throw null;
    }

    @Override
    public final SubMenu setHeaderTitle(CharSequence title) {
        throw null;
    }

    @Override
    public final SubMenu setHeaderView(View view) {
        throw null;
    }

    @Override
    public final SubMenu setIcon(int iconRes) {
        throw null;
    }

    @Override
    public final SubMenu setIcon(Drawable icon) {
        throw null;
    }
}
