/*
 * One adapter serves two callback interfaces. As a Function it passes the argument and the stored
 * target to a static helper; as a listener consumer it reports the target's available commands.
 */
package unnamed;

import com.google.common.base.Function;

public final class ListenerAdapter implements ListenerSet.Consumer, Function {
    public final Object target;

    public ListenerAdapter(Object obj) {
        this.target = obj;
    }

    @Override
    public Object apply(Object obj) {
        return com.applovin.impl.sdk.ad.b.D((com.applovin.impl.sdk.ad.b) this.target, (com.applovin.impl.m5) obj);
    }

    /**
     * Used as a consumer, the target must be a CuesHolder, and its availableCommands are read
     * afresh at each call.
     */
    @Override
    public void invoke(Object obj) {
        ((PlayerListeners.Listener) obj).onAvailableCommandsChanged(((CuesHolder) this.target).availableCommands);
    }
}
