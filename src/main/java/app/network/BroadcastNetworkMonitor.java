/*
 * Registers itself as a receiver for one broadcast action. Whenever a broadcast with extras
 * arrives, it asks the connectivity service for the active network and forwards CONNECTED or
 * NOT_CONNECTED to the listener. getState works without registration, so callers may poll it
 * before start or after stop.
 */
package app.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;

import com.helpshift.util.Logger;

import app.bridge.StringDecoder;

/**
 * Connectivity through a system broadcast. Failures to reach the service or to (un)register are
 * logged with Logger.warn, not thrown.
 */
public class BroadcastNetworkMonitor extends 
    BroadcastReceiver implements NetworkMonitor {

    private Context context;
    private ConnectionListener listener;

    public BroadcastNetworkMonitor(Context ctx) {
        this.context = ctx;
    }

    /**
     * Returns null when the service lookup throws, and getState then answers UNKNOWN.
     */
    private ConnectivityManager getConnectivityManager() {
        ConnectivityManager connMgr = null;
        try {
            connMgr = (ConnectivityManager)
                    context.getSystemService(StringDecoder.decode(1279));
        } catch (Exception e) {
            Logger.warn(StringDecoder.decode(1280), StringDecoder.decode(1281), e);
        }
        return connMgr;
    }

    public void stop() {
        try {
            // Unregistering a receiver that is not registered throws, so a stop before start, or a
            // second stop, ends up logged here.
            context.unregisterReceiver(this);
        } catch(Exception e) {
            Logger.warn(StringDecoder.decode(1282), StringDecoder.decode(1283), e);
        }
    }

    @NonNull
    public ConnectionState getState() {
        ConnectionState state = ConnectionState.UNKNOWN;
        ConnectivityManager connMgr = getConnectivityManager();
        if (connMgr != null) {
            NetworkInfo network = connMgr.getActiveNetworkInfo();
            // Example: an active network that is still connecting counts as CONNECTED, and no
            // active network gives NOT_CONNECTED.
            state = (network != null && network.isConnectedOrConnecting()?
                ConnectionState.CONNECTED : ConnectionState.NOT_CONNECTED);
        }
        return state;
    }

    public void start(ConnectionListener listener) {
        // Set before registering, because onReceive ignores broadcasts while the listener is null.
        this.listener = listener;
        try {
            context.registerReceiver(this, 
                new IntentFilter(StringDecoder.decode(1284)));
        } catch(Exception e) {
            Logger.warn(StringDecoder.decode(1285), StringDecoder.decode(1286), e);
        }
    }

    public void onReceive(Context context, Intent intent) {
        if(intent != null && 
            intent.getExtras() != null &&
            listener != null) {
            ConnectionState state = getState();
            // UNKNOWN has no case, so a failed service lookup sends no callback.
            switch (state) {
                case CONNECTED: listener.onConnected(); break;
                case NOT_CONNECTED: listener.onDisconnected(); break;
            }
        }
    }
}
