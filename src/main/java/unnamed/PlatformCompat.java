/*
 * Static pass-throughs to Android platform calls: setting a RenderNode's vertical pivot, and
 * turning on TLS session tickets for an SSLSocket.
 */
package unnamed;

import android.graphics.RenderNode;
import android.net.ssl.SSLSockets;

import javax.net.ssl.SSLSocket;

public final class PlatformCompat {

    public static void applyPivotY(RenderNode renderNode, float pivotY) {
        renderNode.setPivotY(pivotY);
    }

    public static void enableSessionTickets(SSLSocket socket) {
        SSLSockets.setUseSessionTickets(socket, true);
    }

}
