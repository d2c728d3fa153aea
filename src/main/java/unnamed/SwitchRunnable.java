/*
 * Runnable that performs one of four actions on target, chosen by action: 0 reports state 3 to a
 * StateListener, 1 stores a DragLayer's current configuration orientation in lastOrientation, 2
 * calls Xd.g, and any other value calls the lifecycle class's static e.
 */
package unnamed;

import com.ironsource.Xd;

import mobi.evnetor.gamingvpn.ui.views.DragLayer;

public final class SwitchRunnable implements Runnable {
    public final int action;
    public final Object target;
    
    public SwitchRunnable(final Object target, final int action) {
        this.action = action;
        this.target = target;
    }
    
    @Override
    public final void run() {
        switch (this.action) {
            case 0: {
                ((StateListener)this.target).onStateChanged(3);
                return;
            }
            case 1: {
                final DragLayer dragLayer = (DragLayer)this.target;
                dragLayer.lastOrientation = dragLayer.configuration.orientation;
                return;
            }
            case 2: {
                Xd.g((Xd)this.target);
                return;
            }
            default: {
                com.ironsource.lifecycle.b.e((com.ironsource.lifecycle.b)this.target);
                return;
            }
        }
    }
}
