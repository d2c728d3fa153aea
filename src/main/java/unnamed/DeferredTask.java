package unnamed;

import com.applovin.mediation.adapters.AppLovinAdapterAdViewListener;
import com.applovin.sdk.AppLovinAd;

import java.util.List;

import mobi.evnetor.gamingvpn.data.model.main.RemoteServer;

public final class DeferredTask implements Runnable {
    public final int switchingField;
    public final Object deferredTaskExecutor;
    public final Object taskData;

    public DeferredTask(int switchingField, Object deferredTaskExecutor, Object taskData) {
        this.switchingField = switchingField;
        this.deferredTaskExecutor = deferredTaskExecutor;
        this.taskData = taskData;
    }

    @Override
    public final void run() {
        Object taskData = this.taskData;
        Object deferredTaskExecutor = this.deferredTaskExecutor;
        // Selector 0 hands taskData to the AppLovin listener; any other value pings servers. A
        // payload of the wrong type throws ClassCastException.
        switch (this.switchingField) {
            case 0:
                AppLovinAdapterAdViewListener.a((AppLovinAdapterAdViewListener) deferredTaskExecutor, (AppLovinAd) taskData);
                return;
            default:
                PingStatus pingStatus = (PingStatus) deferredTaskExecutor;

                List<RemoteServer> pingedServers = pingStatus.pingServers((List)
                        taskData, true);
                // The server list is published only on a non-null ping result. A null result
                // leaves servers unchanged.
                if (pingedServers != null) {
                    pingStatus.servers.publish(pingedServers);
                }
        }
    }
}
