package com.helpshift.support;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.support.annotation.NonNull;

import app.core.SupportFacade;
import app.resources.UserProfile;
import app.support.bridge.SupportListener;

import com.helpshift.util.SdkState;
import com.helpshift.util.threading.Dispatcher;

import java.util.HashMap;
import java.util.Map;

/**
 * Public entry points. The static methods check readiness and forward to SupportSdk; the interface
 * methods pass straight through.
 */
public class SupportApi implements SupportFacade.Bridge {
  private SupportApi() {}

  /**
   * Holder idiom: the instance is created on first call, and class initialisation makes that
   * thread-safe.
   */
  public static SupportApi getInstance() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * Register a custom UriHandler for in-app links
   * 
   * @param handler a UriHandler instance
   */
  public static void addUriHandler(final UriHandler handler) {
    // Silently ignored until the SDK is ready. Registration runs on the dispatcher asynchronously,
    // so the handler may not be set yet when this returns.
    if (!SdkState.isSdkReady()) return;
    Dispatcher.getInstance().runAsync(new Runnable() {
      @Override
      public void run() {
        SupportSdk.registerUriHandler(handler);
      }
    });
  }

  /**
   * Start a conversation with the default options
   * 
   * @param activity the app that starts the conversation
   */
  public static void startConversation(Activity activity) {
    // An empty map means toBundle applies only the general defaults.
    startConversationWithOptions(activity, new HashMap<String, Object>());
  }

  /**
   * Start a conversation with options
   * 
   * @param activity the app that starts the conversation
   * @param options a Map containing the options
   */
  @Deprecated
  public static void startConversationWithOptions(
      final Activity activity, final Map<String, Object> options) {

    if (!SdkState.isSdkReady()) return;
    // Returns without showing anything if the SDK is not ready. Unlike addUriHandler, this goes
    // through runSync.
    Dispatcher.getInstance().runSync(new Runnable() {
      @Override
      public void run() {
        SupportSdk.showConversation(activity, options);
      }
    });
  }

  /**
   * Start the FAQ screen with the default options
   * 
   * @param activity the app that starts the FAQ screen
   */
  public static void startFaq(Activity activity) {
    // An empty map means toBundle applies only the general defaults.
    startFaqWithOptions(activity, new HashMap<String, Object>());
  }

  /**
   * Start the FAQ screen with options
   * 
   * @param activity - The hosting activity
   * @param options - A Map containing the options
   */
  @Deprecated
  public static void startFaqWithOptions(
      final Activity activity, final Map<String, Object> options) {

    if (!SdkState.isSdkReady()) return;
    Dispatcher.getInstance().runSync(new Runnable() {
      @Override
      public void run() {
        SupportSdk.showFaq(activity, options);
      }
    });
  }

  /**
   * @param application
   * @param apiKey
   * @param domainName
   * @param appId
   * @param config is a Map containing configuration options for the application.
   */
  @Override
  public void initSupport(
          @NonNull Application application,
          @NonNull String apiKey,
          @NonNull String domainName,
          @NonNull String appId,
          @NonNull Map<String, Object> config
  ) {
    SupportSdk.initSupport(application, apiKey, domainName, appId, config);
  }

  @Override
  public boolean hasEvent(UserProfile userProfile) {
    return SupportSdk.hasEvent(userProfile);
  }

  @Override
  public void initLifecycle(
      Application application, String apiKey, String domain, String appId, Map<String, Object> config) {
    SupportSdk.initLifecycle(application, apiKey, domain, appId, config);
  }

  @Override
  public boolean isAvailable() {
    return SupportSdk.isAvailable();
  }

  public interface UriHandler extends SupportListener {
    /**
     * Handles the given link
     * 
     * @param uri the link
     */
    public void handle(Uri uri);
  }

  private static class InstanceHolder {
    public static final SupportApi INSTANCE = new SupportApi();
  }
}
