package app.support.core;

import android.content.Context;

import app.network.session.NetworkHandler;

public class NetworkHandlerImpl implements NetworkHandler {
    private final Context context;

    public NetworkHandlerImpl(Context context) {
        this.context = context;
    }
}
