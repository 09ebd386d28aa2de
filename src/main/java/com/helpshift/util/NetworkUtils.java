/*
 * Reports the active network's type name and whether it is connected. Each value is read fresh
 * from ConnectivityManager, and a default is returned instead of throwing.
 */
package com.helpshift.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.bridge.StringDecoder;

public final class NetworkUtils {

    public static String getActiveNetworkTypeName(Context context) {
        // Returned unchanged when there is no active network or the lookup fails; a null service
        // throws inside the try and is caught.
        String activeNetworkTypeName = StringDecoder.decode(3174);
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(StringDecoder.decode(3175));
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null) {
                activeNetworkTypeName = activeNetworkInfo.getTypeName();
            }
        } catch (Exception e) {
            Logger.warn(StringDecoder.decode(3176), StringDecoder.decode(3177), e);
        }
        return activeNetworkTypeName;
    }

    public static boolean isNetworkConnected(Context context) {
        boolean isConnected = false;
        try {
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(StringDecoder.decode(3178))).getActiveNetworkInfo();
            if (activeNetworkInfo != null) {
                // True only when an active network exists and reports itself connected; a missing
                // network or any exception leaves false.
                if (activeNetworkInfo.isConnected()) {
                    isConnected = true;
                }
            }
        } catch (Exception e) {
            Logger.warn(StringDecoder.decode(3179), StringDecoder.decode(3180), e);
        }
        return isConnected;
    }
}
