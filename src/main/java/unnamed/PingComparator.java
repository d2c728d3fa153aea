/*
 * Orders RemoteServer objects by ascending ping value with Float.compare, which puts NaN after
 * every number and -0.0 before 0.0.
 */
package unnamed;

import java.util.Comparator;

import mobi.evnetor.gamingvpn.data.model.main.RemoteServer;

public final class PingComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        return Float.compare(((RemoteServer) first).getPingValue(), ((RemoteServer) second).getPingValue());
    }
}
