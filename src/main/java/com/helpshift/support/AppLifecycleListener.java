/*
 * Responds to the app moving between foreground and background, and does nothing until the SDK is
 * ready. On foreground it enables the shared flag and builds the FAQ manager and its storage on
 * first use. It may then open the review screen, request config when stale, and start the session
 * and polling. It also uploads cached log rows at most once per day. On background it clears the
 * flag and cancels tracking and sync.
 */
package com.helpshift.support;

import android.content.Context;
import android.content.Intent;

import app.support.SupportSdk;
import app.settings.SettingsStore;
import app.lifecycle.LifecycleListener;
import model.CacheRow;
import app.state.Flags;
import app.util.time.TimeUtils;

import com.helpshift.util.AppUtils;
import com.helpshift.util.Logger;
import com.helpshift.util.NetworkUtils;
import com.helpshift.util.SdkState;

import java.util.List;

import app.bridge.StringDecoder;

/** @hide */
public class AppLifecycleListener implements LifecycleListener {
  /**
   * Stays null until the first ready foreground event creates it.
   */
  public FaqManager faqManager = null;
  public SupportStorage storage = null;

  /**
   * Times here are in seconds, and the gap is taken as an absolute value, so a clock set backwards
   * also counts as stale. For example, last update 1000, interval 3600 and now 4700 give a gap of
   * 3700, so config is requested. Any exception is logged and not rethrown.
   */
  private void refreshIfStale(Context appContext) {
    try {
      boolean debugMode = AppUtils.isDebuggable(appContext);
      // In debug mode, we allow an "instant" refresh.
      SupportSdk sdk = SdkState.getSdk();
      SettingsStore settings = sdk.getState().getSettings();
      long nowTime = System.currentTimeMillis() / 1000L;
      if (debugMode || Math.abs(nowTime - settings.getLastUpdateTime()) >= settings.getMinRefreshInterval()) {
        sdk.getRefresher().requestConfig(false);
      }
      sdk.release();
    } catch (Exception e) {
      Logger.warn(
          StringDecoder.decode(1800),
          StringDecoder.decode(1801), e);
    }
  }

  @Override
  public void onForeground(Context context) {
    if (!SdkState.isSdkReady()) return;
    Flags.setEnabled(true);
    // storage is taken from this manager, so the two share one storage object.
    if (faqManager == null) {
      faqManager = new FaqManager(context);
      storage = faqManager.storage;
    }
    faqManager.updateSyncCounter();
    if (faqManager.shouldSync()) {
      final Intent intent = new Intent(context, HSReview.class);
      // FLAG_ACTIVITY_NEW_TASK is required because the given context need not be an Activity.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);
    }
    refreshIfStale(context);
    SdkState.getSdk().ensureInitialized();
    SdkState.getSdk().startSession();
    SdkState.getSdk().startPolling();
    boolean isNetworkConnected = NetworkUtils.isNetworkConnected(context);
    // Holding the lock makes the read of the stored time, the day check and the new timestamp one
    // step for this listener. The flag is read again here because onBackground may have cleared
    // it.
    synchronized (this) {
      if (isNetworkConnected && Flags.getEnabled()) {
        long lastUploadedTimeMillis = storage.getStoredTimestamp();
        long nowMillis = TimeUtils.getAdjustedTimeMillis(SdkState.getPlatform());
        // Example: with nothing stored, the stored time reads as 0, so any current time over
        // 86400000 passes the check and the rows are sent.
        long elapsedMillis = nowMillis - lastUploadedTimeMillis;
        // Records are submitted at most once a day.
        boolean dontForceSync =
            elapsedMillis <= 86400000L;
        boolean wasDispatched = false;
        if (!dontForceSync) {
          wasDispatched = true;
        }
        if (wasDispatched) {
          List<CacheRow> record = Logger.getCachedRows();
          boolean isRecordEmpty = (record == null || record.isEmpty());
          if (!isRecordEmpty) {
            // The time is saved before submitting and only when rows exist, so an empty cache lets
            // the next foreground try again.
            storage.setTimestamp(nowMillis);
            faqManager.submitMessages(record);
          }
        }
      }
    } // synchronized
  }

  @Override
  public void onBackground(Context applicationContext) {
    if (!SdkState.isSdkReady()) return;
    Flags.setEnabled(false);
    SdkState.getSdk().getLifecycleTracker().cancel();
    SdkState.getSdk().stopSync();
  }
}
