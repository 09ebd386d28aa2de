package app.ui;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import app.bridge.StringDecoder;
import app.settings2.SettingsHolder;

import com.helpshift.util.SdkState;
import com.helpshift.util.ResourceUtils;
import com.helpshift.util.LocaleUtils;
import com.helpshift.util.Logger;

/**
 * Entry activity. Orientation and theme are applied only once SdkState.started is set, either on entry or
 * after the SdkState.isSdkReady() path below.
 */
public class LaunchActivity extends android.support.v7.app.AppCompatActivity {



    @Override
    public void attachBaseContext(Context newBase) {
        // The base context is wrapped by LocaleUtils.wrapContext only when SdkState.started is already set when the activity
        // attaches.
        if(SdkState.started.get()) {
            newBase = LocaleUtils.wrapContext(newBase);
        }

        super.attachBaseContext(newBase);
    }






    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String TAG = StringDecoder.decode(2726);
        // If SdkState.started is unset, SdkState.isSdkReady() and waiting for the Dispatcher get one chance to set it. If it is still unset,
        // onCreate returns before orientation and theme are applied.
        if (!SdkState.started.get()) {
            Log.d(TAG, StringDecoder.decode(2727));
            if (SdkState.isSdkReady()) {
                Log.d(TAG, StringDecoder.decode(2728));
                com.helpshift.util.threading.Dispatcher.getInstance().awaitPendingTasks();
                if (!SdkState.started.get()) {
                    Log.d(TAG, StringDecoder.decode(2729));
                    return;
                }
            } else {
                Log.d(TAG, StringDecoder.decode(2730));
                return;
            }
        }
        boolean stripStatusBar = false;
        // The extra is read only below API 30. From API 30 the window flags are never changed
        // here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            stripStatusBar = getIntent().getBooleanExtra(StringDecoder.decode(1851), false);
        }
        if (stripStatusBar) {
            // FLAG_FULLSCREEN hides the status bar.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        try {
            Integer orientation = SettingsHolder.getInstance().settings.screenOrientation;
            // null or -1 leaves the default orientation in place.
            if (orientation != null && orientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                //noinspection MagicConstant
                setRequestedOrientation(orientation);
            }
        } catch (Exception e) {
            // A failure reading settings is only logged, so the launch carries on.
            Logger.warn(TAG, StringDecoder.decode(2732) + e.getMessage());
        }


        Integer theme = SettingsHolder.getInstance().cache.getTheme();
        if (ResourceUtils.isValidResourceId(this, theme)) {
            setTheme(theme);
        }


    }
}
