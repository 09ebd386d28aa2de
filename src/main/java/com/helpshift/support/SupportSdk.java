/*
 * Static entry points that prepare the support SDK and open its screens. initLifecycle readies
 * SdkState and registers an AppLifecycleListener. initSupport builds the shared FaqManager and
 * storage, merges and resolves config, runs migration, stores profile and settings, and marks the
 * SDK ready. showConversation and showFaq copy the caller's options, drop meta keys and pass them
 * through toBundle. toBundle merges defaults and also replaces the SDK session, settings overrides
 * and remote callback before returning intent extras.
 */
package com.helpshift.support;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import app.resources.ProcessInfo;
import app.resources.UserProfile;
import app.support.bridge.SupportListener;
import app.support.settings.model.ProfileData;
import app.support.settings.model.SessionState;
import app.lifecycle.LifecycleDispatcher;
import payload.Payload;
import payload.Payloads;
import app.notification.NotificationChannels;
import app.settings2.SettingsHolder;
import app.settings2.UserSettings;
import app.session.SessionHolder;
import app.error.ErrorCode;

import com.helpshift.support.activities.ParentActivity;
import com.helpshift.support.flows.FlowItemUtils;
import com.helpshift.support.helpers.ConfigDefaults;
import com.helpshift.support.meta.VersionInfo;
import com.helpshift.support.providers.CredentialsProvider;
import com.helpshift.util.ActivityUtils;
import com.helpshift.util.AppUtils;
import com.helpshift.util.DatabaseResetHelper;
import com.helpshift.util.Logger;
import com.helpshift.util.MapUtils;
import com.helpshift.util.SdkState;
import com.helpshift.util.threading.Dispatcher;
import com.helpshift.views.ViewSettings;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.bridge.StringDecoder;

/** @hide */
public final class SupportSdk {
  private static FaqManager faqManager;
  private static SupportStorage storage;
  /**
   * A non-null appContext marks that initSdk has run and that faqManager and storage exist.
   */
  private static Context appContext;

  public static class IntConstants {
    public static final Integer ZERO = 0;
    public static final Integer ONE = 1;
    public static final Integer TWO = 2;
    public static final Integer THREE = 3;

    static {
      createValueSet();
    }

    /**
     * Each call returns a new set holding the four boxed constants.
     */
    private static HashSet<Integer> createValueSet() {
      HashSet<Integer> values = new HashSet<Integer>();
      values.add(ZERO);
      values.add(ONE);
      values.add(TWO);
      values.add(THREE);
      return values;
    }
  }

  /**
   * Defaults are copied and the caller's map is put over them, so caller values win and the
   * defaults map is left unchanged. Building the bundle also registers the remote callback,
   * replaces the SDK session and applies settings overrides, so every call changes SDK state.
   */
  public static Bundle toBundle(HashMap<String, Object> map) {
    HashMap<String, Object> config = new HashMap<String, Object>(ConfigDefaults.getGeneralDefaults());
    config.putAll(map);
    SupportConfig.normalize(config);
    Bundle bundle = new Bundle();
    applyConfigCallback(config);
    JSONObject json = new JSONObject(config);
    SessionState.Builder sessionState = new SessionState.Builder();
    sessionState.fromMap(config);
    SessionState session = sessionState.build();
    // The session built from the merged config replaces whatever session the SDK held before.
    SdkState.getSdk().setSession(session);
    applySettings(config);

    try {
      // A JSONException in the first check skips the second one, is logged, and the remaining
      // bundle entries are still added.
      if (json.has(StringDecoder.decode(1813))
              && !json.getString(StringDecoder.decode(1813)).equals(StringDecoder.decode(1815))
              && json.has(StringDecoder.decode(1816)))
        bundle.putBoolean(StringDecoder.decode(1817), true);
      if (json.has(StringDecoder.decode(1814)))
        bundle.putInt(StringDecoder.decode(1814), json.getInt(StringDecoder.decode(1814)));
    } catch (JSONException e) {
      Logger.error(StringDecoder.decode(1818), StringDecoder.decode(1819), e);
    }

    // A missing value is stored as false.
    bundle.putBoolean(StringDecoder.decode(1820), json.optBoolean(StringDecoder.decode(1820), false));
    // When no valid search config is given, the bundle holds a null filter.
    bundle.putSerializable(
        StringDecoder.decode(1821), parseSearchConfig(config.get(StringDecoder.decode(1821))));
    // The raw cast needs a List or no value; any other type throws ClassCastException out of
    // toBundle.
    FlowItemUtils.process((List)config.get(StringDecoder.decode(1822)));
    return bundle;
  }

  /**
   * A filter is returned only when the type is non-empty and, after trimming and lowercasing,
   * matches one of three known types, and the ids are a non-empty String array. For example, ids
   * passed as a List fail the String[] cast, which is caught and logged, and null is returned.
   */
  private static FaqFilter parseSearchConfig(Object value) {
    final String TERTIARY_TYPE = StringDecoder.decode(1823);
    final String SECONDARY_TYPE = StringDecoder.decode(1824);
    final String PRIMARY_TYPE = StringDecoder.decode(1825);

    if (value == null) {
      return null;
    }

    FaqFilter searchConfig = null;

    try {
      Map<String, Object> map = (Map<String, Object>)value;
      String type = (String)map.get(StringDecoder.decode(1826));

      if (!TextUtils.isEmpty(type)) {
        type = type.trim().toLowerCase(Locale.US);
        String[] ids = (String[])map.get(StringDecoder.decode(1827));
        if (ids != null && ids.length > 0) {
          if (type.equals(PRIMARY_TYPE)) searchConfig = new FaqFilter(PRIMARY_TYPE, ids);
          else if (type.equals(SECONDARY_TYPE)) searchConfig = new FaqFilter(SECONDARY_TYPE, ids);
          else if (type.equals(TERTIARY_TYPE)) searchConfig = new FaqFilter(TERTIARY_TYPE, ids);
        }
      }
    } catch (ClassCastException e) {
      // searchConfig is assigned only as the final step, so it is still null when this is reached.
      Logger.warn(StringDecoder.decode(1828), StringDecoder.decode(1829), e);
    }

    return searchConfig;
  }

  /**
   * The listener holds the config map itself and reads the nested entry on each call, so it sees
   * later changes to the map. It returns null when that entry is not a HashMap.
   */
  private static void applyConfigCallback(final HashMap config) {
    if (config.containsKey(StringDecoder.decode(1830))) {
      addRemoteCallback(
        new LegacyFaqListener() {
          @Override
          public HashMap call() {
            return config.get(StringDecoder.decode(397)) instanceof HashMap
                      ? (HashMap)config.get(StringDecoder.decode(397))
                      : null;
          }
        });
    }
  }

  private static void initContext(Application application) {
    initSdk(application.getApplicationContext());
  }

  /**
   * The body runs only while appContext is null. appContext is set last, so if FaqManager or
   * SupportConfig.init throws, a later call tries again.
   */
  private static void initSdk(Context context) {
    if (appContext == null) {
      faqManager = new FaqManager(context);
      storage = faqManager.storage;
      SupportConfig.init(context);
      appContext = context;
    }
  }

  @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
  public static void initSupport(
          Application application,
          String apiKey,
          String domainName,
          String appId,
          Map<String, Object> config
  ) {
    initContext(application);
    SessionHolder.setCredentials(new CredentialsProvider());
    // Caller config is put over the extra defaults, so caller keys win; a null config leaves the
    // defaults alone.
    HashMap<String, Object> initConfig = (HashMap) ConfigDefaults.getExtraDefaults();

    if (config != null) {
      initConfig.putAll(config);
    }
    String appPackageName = application.getPackageName();
    SettingsHolder holder = SettingsHolder.getInstance();
    UserSettings settings = holder.settings;
    // resolve resource names to ids
    Object tmp = initConfig.get(StringDecoder.decode(1831));
    // Only string values are resolved to resource ids; a value already given as an id is kept as
    // it is.
    if (tmp instanceof String) {
      initConfig.put(
          StringDecoder.decode(1831),
          AppUtils.getResourceId(application, (String)tmp, StringDecoder.decode(1832), appPackageName));
    }

    tmp = initConfig.get(StringDecoder.decode(1833));

    if (tmp instanceof String) {
      initConfig.put(
          StringDecoder.decode(1833),
          AppUtils.getResourceId(application, (String)tmp, StringDecoder.decode(1834), appPackageName));
    }

    ProfileData.Builder builder = new ProfileData.Builder();
    // parse profile and app configuration
    builder.fromMap(initConfig);
    ProfileData profile = builder.build();
    // Needs faqManager and storage, so it must come after initContext.
    SupportMigrator.migrate(appContext, SdkState.getPlatform(), SdkState.getSdk().getState(), faqManager, storage);
    // The secret is stored first because ViewSettings reads it back from settings on the next
    // line.
    settings.setSecret(profile.secret);
    ViewSettings.configure(settings.getSecret());
    Integer screenOrientation =
        MapUtils.getValue(initConfig, StringDecoder.decode(1835), Integer.class, null);
    // A missing orientation is stored as unspecified and a missing enabled flag as false.
    settings.setScreenOrientation(screenOrientation != null ? screenOrientation : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    Boolean flag = profile.enabled;
    settings.setEnabled(flag != null ? flag : false);

    // When the app version name differs from the stored one, sync time is reset,
    // first launch is cleared and the new version is saved.
    String appVersion = AppUtils.getAppVersionName(appContext);
    String storedAppVersion = storage.getStoredAppVersion();

    if (!storedAppVersion.equals(appVersion)) {
      faqManager.resetSyncTime();
      SdkState.getSdk().getSettingsStore().setFirstLaunch(false);
      storage.setAppVersion(appVersion);
    }
    SdkState.getSdk().setProfile(profile);
    // This database is deleted on every initialisation; deleting one that does not exist has no
    // effect.
    application.deleteDatabase(StringDecoder.decode(1836));
    SdkState.getSdk().warmUp();
    NotificationChannels channel = new NotificationChannels(application);
    channel.updateChannel();

    // A missing active user does not stop setup: it is logged and reported, and initialisation
    // continues.
    if (SdkState.getSdk().getUserProfile().getUser() == null) {
      Logger.info(
          StringDecoder.decode(1837),
          StringDecoder.decode(1838));
      SdkState.getSdk()
          .getState()
          .reportError(ErrorCode.FETCH_ACTIVE_USER_ERROR);
    }
    // Ready once initialisation is done; started once the start work queued on the dispatcher
    // before it has run.
    SdkState.ready.set(true);
    Dispatcher.getInstance().runAsync(new Runnable() {
      @Override
      public void run() {
        SdkState.started.set(true);
      }
    });
  }

  public static boolean hasEvent(UserProfile userProfile) {
    return SdkState.getSdk().hasEvent(userProfile);
  }

  public static boolean isAvailable() {
    return SdkState.getSdk().isAvailable();
  }

  /**
   * Stored databases are checked against the bundled versions before SdkState receives the context
   * and credentials. The boolean option defaults to false when config is null or lacks the key.
   * Each call creates a new AppLifecycleListener and adds it to the dispatcher.
   */
  public static void initLifecycle(
      Application application, String apiKey, String domain, String appId, Map config) {
    Map<String, String> versions = VersionInfo.versions;
    DatabaseResetHelper.checkAndResetDatabases(
        application, StringDecoder.decode(1839), apiKey, domain, appId, versions);
    SdkState.setAppContext(application.getApplicationContext());
    SdkState.init(apiKey, domain, appId);
    boolean flag =
        (config != null && config.containsKey(StringDecoder.decode(1840))) ? (Boolean)config.get(StringDecoder.decode(1840)) :
        false;
    AppLifecycleListener listener = new AppLifecycleListener();
    LifecycleDispatcher ld = LifecycleDispatcher.getInstance();

    ld.install(application, flag);
    ld.addListener(listener);
  }

  /**
   * This is a shallow copy: the caller's map is left unchanged and the values are shared.
   */
  public static HashMap<String, Object> copyWithoutMetaKey(HashMap<String, Object> config) {
    final HashMap<String, Object> copy = new HashMap<String, Object>(config);
    copy.remove(StringDecoder.decode(1841));
    return copy;
  }

  /**
   * Works like copyWithoutMetaKey but drops two keys; showConversation uses it.
   */
  public static HashMap<String, Object> copyWithoutMetaKeys(HashMap<String, Object> config) {
    HashMap<String, Object> map = new HashMap<String, Object>(config);
    map.remove(StringDecoder.decode(1842));
    map.remove(StringDecoder.decode(1843));
    return map;
  }

  /**
   * This replaces the SDK's link handler; SupportApi.addUriHandler calls it from the dispatcher.
   */
  public static void registerUriHandler(SupportListener listener) {
    SdkState.getSdk().setUriHandler(listener);
  }

  public static void addRemoteCallback(LegacyFaqListener callback) {
    SdkState.getSdk().getCallbackRegistry().setCallback(callback);
  }

  /**
   * Options are copied before logging and bundling, so removing the meta keys never changes the
   * caller's map. No NEW_TASK flag is set because the intent starts from an Activity.
   */
  public static void showConversation(Activity activity, Map<String, Object> options) {
    ProcessInfo.log(
        StringDecoder.decode(1844),
        StringDecoder.decode(1845));

    HashMap<String, Object> copy = new HashMap<String, Object>(options);
    Payload[] payloads = {Payloads.createMapPayload(StringDecoder.decode(1846), copy)};
    Logger.debug(
        StringDecoder.decode(1847),
        StringDecoder.decode(1848), payloads);
    Intent intent = new Intent(activity, ParentActivity.class);
    intent.putExtra(StringDecoder.decode(1849), 1);
    intent.putExtra(StringDecoder.decode(1850), true);
    // Extras put after this line replace same-named bundle entries, while the two put before it
    // can be replaced by the bundle.
    intent.putExtras(toBundle(copyWithoutMetaKeys(copy)));
    // The calling activity's fullscreen state is passed to the new screen as an extra.
    Boolean isFullscreen = ActivityUtils.isFullscreen(activity);
    intent.putExtra(StringDecoder.decode(1851), isFullscreen);
    intent.putExtra(StringDecoder.decode(1852), true);
    intent.putExtra(StringDecoder.decode(1853), false);
    activity.startActivity(intent);
  }

  /**
   * Differs from showConversation in that it logs after copying, removes only one meta key, and
   * sets its own screen flags.
   */
  public static void showFaq(Activity activity, Map<String, Object> options) {
    HashMap<String, Object> copy = new HashMap<String, Object>(options);
    Payload[] payloads = {Payloads.createMapPayload(StringDecoder.decode(1854), copy)};
    Logger.debug(
        StringDecoder.decode(1855),
        StringDecoder.decode(1856), payloads);
    ProcessInfo.log(
        StringDecoder.decode(1857),
        StringDecoder.decode(1858));

    Intent intent = new Intent(activity, ParentActivity.class);
    // toBundle runs here too, so opening the FAQ screen also resets the SDK session, overrides and
    // callback from these options.
    intent.putExtras(toBundle(copyWithoutMetaKey(copy)));
    Boolean isFullscreen = ActivityUtils.isFullscreen(activity);
    intent.putExtra(StringDecoder.decode(1851), isFullscreen);
    intent.putExtra(StringDecoder.decode(1860), false);
    intent.putExtra(StringDecoder.decode(1861), true);
    activity.startActivity(intent);
  }

  /**
   * overrides stays null when the key is missing or its value is not a Map, and applyOverrides is
   * still called with that null.
   */
  private static void applySettings(Map<String, Object> map) {
    String key = StringDecoder.decode(1862);
    Map<String, Object> overrides = null;

    if (map.containsKey(key)) {
      Object obj = map.get(key);
      if (obj instanceof Map) {
        try {
          overrides = (Map<String, Object>)obj;
        } catch (Exception e) {
          Logger.warn(
              StringDecoder.decode(1863), StringDecoder.decode(1864), e);
        }// try-catch
      } // if instance of
    } // if key exists
    SdkState.getSdk().getSettingsOverrides().applyOverrides(overrides);
  } // applySettings(...)
}
