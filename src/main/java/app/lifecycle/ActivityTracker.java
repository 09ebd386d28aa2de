/*
 * Reports whole-app foreground and background transitions by counting activity starts and stops.
 * The first start after all activities have stopped fires the foreground notification. A stop that
 * brings stopCount level with startCount fires the background notification. Stops caused by
 * configuration changes are skipped for this check, and so is the matching restart.
 */
package app.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.resources.ProcessInfo;

public class ActivityTracker extends LifecycleTracker implements Application.ActivityLifecycleCallbacks {

    private int startCount;
    private int stopCount;
    private boolean changingConfig = false;
    private boolean foreground;

    public ActivityTracker(Application application) {
        super(application);
        // Unregistering first means that registering this instance again leaves it registered only
        // once.
        application.unregisterActivityLifecycleCallbacks(this);
        application.registerActivityLifecycleCallbacks(this);
        // Already in the foreground when registering: count it as a started activity
        if (ProcessInfo.isAppInForeground()) {
            // The pre-count lets the later stop of the already-visible activity bring the counts
            // level.
            startCount += 1;
            foreground = true;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        startCount += 1;
        // After a configuration-change stop, the recreated activity's start only counts and does
        // not fire foreground again.
        if (!changingConfig) {
            if (!foreground) {
                notifyForeground();
            }
            foreground = true;
        }
        changingConfig = false;
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Both counters only grow. For example, start, start, stop, stop gives 2 == 2 on the last
        // stop, which fires background.
        stopCount += 1;
        // The flag stays set until the next start clears it at the end of onActivityStarted.
        changingConfig = activity != null && activity.isChangingConfigurations();
        if (changingConfig) {
            return;
        }
        // 如果该值相等，则说明所有 Activity 都不可见了，此时需要回调
        if (startCount == stopCount) {
            foreground = false;
            notifyBackground();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

}
