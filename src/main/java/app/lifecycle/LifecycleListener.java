/*
 * Receives foreground and background transitions together with the tracker's Context.
 */
package app.lifecycle;

import android.content.Context;

public interface LifecycleListener {

    void onForeground(Context context);

    void onBackground(Context context);

}
