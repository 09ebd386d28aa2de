/*
 * Picks the monitor by Android API level: the network-callback monitor from N (API 24) upward,
 * otherwise the broadcast monitor.
 */
package app.network;

import android.content.Context;
import android.os.Build;

public class NetworkMonitorFactory {
    public NetworkMonitor create(Context ctx) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            return new LollipopNetworkMonitor(ctx);
        else
            return new BroadcastNetworkMonitor(ctx);
    }
}
