/*
 * Tracks the system default network through a registered network callback and turns its callbacks
 * into ConnectionListener calls. onAvailable gives onConnected, while onLost and onUnavailable
 * give onDisconnected. getState instead asks the connectivity service directly whether any active
 * network exists. start stores the listener before registering, so early callbacks reach it, and
 * stop unregisters and clears the listener, so later callbacks are dropped.
 */
package app.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.support.annotation.NonNull;

import com.helpshift.util.Logger;

import app.bridge.StringDecoder;

/**
 * Follows the system default network: any active network means CONNECTED. Failures to reach the
 * service or to (un)register are logged with Logger.warn, not thrown.
 */
public class LollipopNetworkMonitor extends 
    ConnectivityManager.NetworkCallback implements NetworkMonitor {

    private Context context;
    private ConnectionListener listener;

    public LollipopNetworkMonitor(Context ctx) {
        this.context = ctx;
    }

    /**
     * Returns null when the service lookup throws; every caller checks for null, and getState then
     * stays UNKNOWN.
     */
    private ConnectivityManager getConnectivityManager() {
        ConnectivityManager connMgr = null;
        try {
            connMgr = (ConnectivityManager)
                context.getSystemService(StringDecoder.decode(1251));
        } catch (Exception e) {
            Logger.warn(StringDecoder.decode(1252), StringDecoder.decode(1253), e);
        }
        return connMgr;
    }

    public void stop() {
        ConnectivityManager connMgr = getConnectivityManager();
        if (connMgr != null) {
            try {
                connMgr.unregisterNetworkCallback(this);
            } catch (Exception e) {
                Logger.warn(StringDecoder.decode(1254), StringDecoder.decode(1255), e);
            }
        }
        listener = null;
    }

    @NonNull
    public ConnectionState getState() {
        ConnectionState state = ConnectionState.UNKNOWN;
        ConnectivityManager connMgr = getConnectivityManager();
        if (connMgr != null) {
            // Only the presence of an active network is checked, not its capabilities.
            state = (connMgr.getActiveNetwork() != null ?
                ConnectionState.CONNECTED : ConnectionState.NOT_CONNECTED);
        }
        return state;
    }

    public void start(ConnectionListener listener) {
        this.listener = listener;
        ConnectivityManager connMgr = getConnectivityManager();
        if (connMgr != null) {
            try {
                connMgr.registerDefaultNetworkCallback(this);
            } catch (Exception e) {
                Logger.warn(StringDecoder.decode(1256), StringDecoder.decode(1257), e);
            }
        }
        // A connected default network reaches the listener through onAvailable after registration,
        // so start reports only the disconnected case itself; UNKNOWN triggers no call.
        if (getState() == ConnectionState.NOT_CONNECTED) {
            listener.onDisconnected();
        }
    }

    @Override
    public void onAvailable(@NonNull Network network) {
        // The field is read once into a local, so a stop on another thread cannot null it between
        // the check and the call.
        ConnectionListener listener = this.listener;
        if (listener != null) {
            listener.onConnected();
        }
    }

    @Override
    public void onLost(@NonNull Network network) {
        ConnectionListener listener = this.listener;
        if (listener != null) {
            listener.onDisconnected();
        }
    }

    @Override
    public void onUnavailable() {
        ConnectionListener listener = this.listener;
        if (listener != null) {
            listener.onDisconnected();
        }
    }

}
