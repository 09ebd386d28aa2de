/*
 * Implements NetworkHandler with no state; the given context is not kept.
 */
package app.support.core;

import android.content.Context;

import app.network.session.NetworkHandler;

public class NetworkHandlerImpl implements NetworkHandler {
    public NetworkHandlerImpl(Context context) {
    }
}
