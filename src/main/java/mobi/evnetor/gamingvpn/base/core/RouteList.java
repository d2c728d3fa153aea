/*
 * Stores routes in insertion order, each with an unsigned network number, a prefix length and a
 * family flag. getRoutes splits them into included and excluded lists, and containsNet compares
 * two routes of the same family by their network bits.
 */
package mobi.evnetor.gamingvpn.base.core;

import java.math.BigInteger;
import java.net.Inet6Address;
import java.util.ArrayList;
import java.util.List;

import unnamed.CidrIp;

/**
 * Routes of one address family; each route is included in (true) or excluded from the tunnel.
 */
public class RouteList {
    public final List<Route> routes = new ArrayList<>();

    public static class Route {
        public final BigInteger network;
        public final int prefixLength;
        public final boolean included;
        public final boolean v4;

        public Route(CidrIp ip, boolean included) {
            // IPv4 routes take their network number from CidrIp.getInt and their prefix from its
            // len field.
            this.network = BigInteger.valueOf(ip.getInt());
            this.prefixLength = ip.len;
            this.included = included;
            this.v4 = true;
        }

        public Route(Inet6Address address, int prefixLength, boolean included) {
            // Signum 1 reads the 16 bytes as a non-negative number, even when the top bit is set.
            this.network = new BigInteger(1, address.getAddress());
            this.prefixLength = prefixLength;
            this.included = included;
            this.v4 = false;
        }

        private int bits() {
            return v4 ? 32 : 128;
        }

        /**
         * True when other lies inside this route's network.
         */
        public boolean containsNet(Route other) {
            // A route cannot contain another family's route, or a route with a shorter prefix.
            if (other.v4 != v4 || other.prefixLength < prefixLength) {
                return false;
            }
            int shift = bits() - prefixLength;
            return network.shiftRight(shift).equals(other.network.shiftRight(shift));
        }

        @Override
        public String toString() {
            if (v4) {
                long value = network.longValue();
                return ((value >> 24) & 0xff) + "." + ((value >> 16) & 0xff) + "." + ((value >> 8) & 0xff) + "." + (value & 0xff) + "/" + prefixLength;
            }
            // toByteArray may add a sign byte (17 bytes) or drop leading zeros (fewer bytes).
            // Copying the last bytes right-aligned into 16 restores the full address.
            byte[] raw = network.toByteArray();
            byte[] bytes = new byte[16];
            int copy = Math.min(16, raw.length);
            System.arraycopy(raw, raw.length - copy, bytes, 16 - copy, copy);
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < 16; i += 2) {
                if (i > 0) {
                    text.append(':');
                }
                // Each group prints as hex without leading zeros, and runs of zero groups are not
                // shortened to "::".
                text.append(Integer.toHexString(((bytes[i] & 0xff) << 8) | (bytes[i + 1] & 0xff)));
            }
            return text + "/" + prefixLength;
        }
    }

    public void addIpv6(Inet6Address address, int prefixLength, boolean included) {
        routes.add(new Route(address, prefixLength, included));
    }

    /**
     * Returns a new list in insertion order that holds the routes with the requested flag.
     */
    public List<Route> getRoutes(boolean included) {
        List<Route> result = new ArrayList<>();
        for (Route route : routes) {
            if (route.included == included) {
                result.add(route);
            }
        }
        return result;
    }
}
