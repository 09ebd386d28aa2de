/*
 * LifecycleTracker subclass that only passes its Context to the base constructor.
 */
package app.lifecycle;

import android.content.Context;

public class ProcessTracker extends LifecycleTracker {

    public ProcessTracker(Context context) {
        super(context);
    }

}
