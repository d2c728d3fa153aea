package unnamed;

import com.syvano.analytics.Analytics;

import mobi.evnetor.gamingvpn.base.core.OpenVPNService;

/**
 * Run when analytics has been initialised from the VPN service's process.
 */
public final class AnalyticsInitCallback implements Analytics.Action {
    public final OpenVPNService service;

    public AnalyticsInitCallback(OpenVPNService service) {
        this.service = service;
    }

    @Override
    public void execute() {
        Analytics.newEventBuilder(service, "VPN_service_started").log();
    }
}
