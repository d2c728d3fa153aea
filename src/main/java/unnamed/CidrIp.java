/*
 * Holds an IPv4 address with a prefix length, and converts between dotted strings, 32-bit values
 * kept in a long, and netmask strings.
 */
package unnamed;

import java.util.Locale;

/**
 * An IPv4 address with a prefix length, e.g. 10.8.0.0/24.
 */
public final class CidrIp {
    public String ip;
    public int len;

    public CidrIp(String ip, String mask) {
        this.ip = ip;
        this.len = maskToLength(mask);
    }

    public CidrIp(String ip, int len) {
        this.ip = ip;
        this.len = len;
    }

    /**
     * A non-contiguous mask counts as /32, which addRoute reports as "not CIDR".
     */
    public static int maskToLength(String mask) {
        long value = getInt(mask);
        int length = 0;
        while (length < 32 && (value & (1L << (31 - length))) != 0) {
            length++;
        }
        long expected = length == 0 ? 0 : (0xffffffffL << (32 - length)) & 0xffffffffL;
        return value == expected ? length : 32;
    }

    public static long getInt(String address) {
        long value = 0;
        for (String part : address.split("\\.")) {
            // Shifts each octet in, highest first. Masking with 0xff keeps only a part's low byte,
            // so a part of 256 adds 0.
            value = (value << 8) | (Long.parseLong(part) & 0xff);
        }
        return value;
    }

    public long getInt() {
        return getInt(ip);
    }

    /**
     * Clears the host bits; returns true when the address had any set.
     */
    public boolean normalise() {
        long value = getInt();
        long mask = len == 0 ? 0 : (0xffffffffL << (32 - len)) & 0xffffffffL;
        long network = value & mask;
        if (network == value) {
            return false;
        }
        ip = String.format(Locale.US, "%d.%d.%d.%d", (network >> 24) & 0xff, (network >> 16) & 0xff, (network >> 8) & 0xff, network & 0xff);
        return true;
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "%s/%d", ip, len);
    }
}
