/*
 * Base for the support screens' fragments. On attach it makes sure the SDK is initialized and an
 * app context is stored, and it records on pause whether the activity is changing configuration.
 * While started, a root screen is registered with the enclosing SupportHost under flowTag.
 * onAttach asks for a retained instance. If that call throws, the child FragmentManager is kept in
 * cachedChildManager and written back into the Fragment on each later attach through reflection,
 * so getChildManager keeps returning the same manager. Subclasses decide through isRootScreen
 * whether they count as root screens.
 */
package com.helpshift.support.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Toast;

import app.resources.IntegerValues;
import app.resources.SupportStringIds;
import app.settings2.SettingsHolder;
import app.bridge.StringDecoder;

import com.helpshift.support.helpers.FragmentUtils;
import com.helpshift.support.helpers.UiHelper;
import com.helpshift.util.ActivityUtils;
import com.helpshift.util.Logger;
import com.helpshift.util.SdkInitializer;
import com.helpshift.util.SdkState;
import com.helpshift.views.Toaster;

import java.lang.reflect.Field;

public abstract class BaseFlowFragment extends Fragment {
    /**
     * This is static, so once setRetainInstance throws for any instance, every later
     * BaseFlowFragment in the process takes the cached child-manager path.
     */
    private static boolean retainInstanceUnsupported;

    private static final String LOG_TAG = SupportHost.class.getSimpleName();

    // When setRetainInstance is unsupported, the child fragment manager is cached here
    // and put back into the fragment on the next attach.
    private FragmentManager cachedChildManager;


    private boolean changingConfigurations;
    private boolean isTabletLayout;

    /**
     * Defaults to the runtime subclass name and is the key passed to the host on both register and
     * unregister.
     */
    public String flowTag = this.getClass().getName();

    @Override
    public Context getContext() {
        Context ctx = super.getContext();
        // While the fragment is detached and super returns null, this falls back to the SDK's
        // stored application context, so callers such as copyToClipboard still get a context.
        return ctx != null ? ctx : SdkState.getAppContext();
    }

    public void copyToClipboard(String text) {
        ClipboardManager clipboard = ((ClipboardManager)getContext().getSystemService(StringDecoder.decode(7706)));
        ClipData clip = ClipData.newPlainText(StringDecoder.decode(7707), text);
        clipboard.setPrimaryClip(clip);
        Toaster.makeText(getContext(), getString(SupportStringIds.hs__copied_to_clipboard), Toast.LENGTH_SHORT).show();
    }

    /**
     * Walks up to the topmost parent fragment and returns its activity.
     */
    public Activity findActivity(Fragment fragment) {
        if (fragment == null) {
            return null;
        } else{
            // Example: a fragment nested two levels deep climbs twice and returns the activity of
            // the outermost fragment.
            while (fragment.getParentFragment() != null) {
                fragment = fragment.getParentFragment();
            }
            return fragment.getActivity();
        }
    }

    public FragmentManager getChildManager() {
        // In fallback mode the first call caches the current child manager, which onAttach later
        // restores into the Fragment. Otherwise the framework's manager is returned on every call.
        if (retainInstanceUnsupported) {
            if (cachedChildManager == null) {
                cachedChildManager = getChildFragmentManager();
            }
            return cachedChildManager;
        }
        return getChildFragmentManager();
    }

    public boolean isChangingConfigurations() {
        return changingConfigurations;
    }

    @Override
    public void onAttach(Context context) {
        // Initialization runs before super.onAttach. If it throws, super.onAttach is still called
        // and the error is logged. The activity is finished and relaunched only when the SDK has
        // not started, and the exception is then rethrown.
        try {
            SdkInitializer.initialize(context);
            super.onAttach(context);
        } catch (Exception e){
            Log.e(LOG_TAG, StringDecoder.decode(7711), e);
            super.onAttach(context);
            if (!SdkState.started.get()) {
                ActivityUtils.finishAndRelaunch(getActivity());
            }
            throw e;
        }


        // Attempt to set the retain instance mode.
        try {
            setRetainInstance(true);
        } catch (Exception e) {
            // Fall back to caching the child fragment manager
            retainInstanceUnsupported = true;
        }

        // Set only when nothing is stored yet, so an application context stored earlier is kept.
        if (SdkState.getAppContext() == null) {
            SdkState.setAppContext(context.getApplicationContext());
        }

        // Computed on every attach, so isTablet follows the screen size of the current context.
        isTabletLayout = UiHelper.isLargeScreen(getContext());

        // Put the cached child fragment manager back into the fragment.
        // See cachedChildManager for explanation
        if (retainInstanceUnsupported && cachedChildManager != null) {
            try {
                // The field name comes from StringDecoder. A missing or inaccessible field is only
                // logged, and the framework's own child manager stays in place.
                Field childFragmentManagerField = Fragment.class.getDeclaredField(StringDecoder.decode(7708));
                childFragmentManagerField.setAccessible(true);
                childFragmentManagerField.set(this, cachedChildManager);

            } catch (NoSuchFieldException e) {
                Logger.error(LOG_TAG, StringDecoder.decode(7710), e);
            } catch (IllegalAccessException e) {
                Logger.error(LOG_TAG, StringDecoder.decode(7709), e);
            }
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // The default animation is kept when the setting is enabled, on entry, or when this
        // fragment itself is being removed. Any other exit becomes a constant-alpha animation
        // lasting hs_animation_duration.
        if (SettingsHolder.getInstance().settings.enabled || enter || isRemoving()) {
            return super.onCreateAnimation(transit, enter, nextAnim);
        } else {

            // Replace the exit animation with one that keeps the fragment fully visible.
            final float alpha = 1.0f;
            Animation animation = new AlphaAnimation(alpha, alpha);
            animation.setDuration(getResources().getInteger(IntegerValues.hs_animation_duration));
            return animation;
        }
    }

    @Override
    public void onPause() {
        Activity activity = findActivity(this);
        // This is captured before super.onPause, so subclass onStop code can tell a configuration
        // change from a real exit.
        changingConfigurations = activity.isChangingConfigurations();

        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Root screens stay registered with the host from onStart to onStop under flowTag. When no
        // host is found, both calls are skipped.
        if (isRootScreen()) {
            SupportHost host = FragmentUtils.findHostFragment(this);
            if (host != null) {
                host.registerRootScreen(flowTag);
            }
        }
    }

    @Override
    public void onStop() {
        if (isRootScreen()) {
            SupportHost host = FragmentUtils.findHostFragment(this);
            if (host != null) {
                host.unregisterRootScreen(flowTag);
            }
        }
        super.onStop();
    }

    public boolean isTablet() {
        return isTabletLayout;
    }

    public void refreshHeader(String title) {
        // Does nothing when no SupportHost is found.
        SupportHost host = FragmentUtils.findHostFragment(this);
        if(host != null) {
            host.setToolbarTitle(title);
        }
    }

    /**
     * Decides whether onStart and onStop register this screen with the host.
     */
    public abstract boolean isRootScreen();
}
