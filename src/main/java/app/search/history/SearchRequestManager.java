/*
 * Fetches a per-storage section over the network on a cached executor, saves it in the search
 * history store and reports it to the registered callback. Each successful report then fetches the
 * section's record if that record is not fresh. Two synchronized id sets keyed by storage local id
 * stop a second fetch of the same kind from starting while one is in flight. Age checks compare
 * the adjusted clock with intervals from settings, and expired sections or records are deleted
 * together with the global keys that buildKey derives from the local id and a tag.
 */
package app.search.history;

import app.auth.storage.ConfigStorage;
import app.bridge.StringDecoder;
import app.concurrent.ServiceContainer;
import app.concurrent.Task;
import app.sdk.core.error.ApiException;
import app.sdk.core.error.ErrorCode;
import app.issue.IssueRepository;
import app.issue.model.IssueModel;
import app.network.handler.ConfigRepository;
import app.network.handler.HttpStatus;
import app.network.handler.QueryGetRequest;
import app.network.handler.RequestHandler;
import app.network.handler.RequestParams;
import app.network.handler.SessionCookieHandler;
import app.network.handler.UnhandledStatusHandler;
import app.search.history.record.Record;
import app.search.history.tree.SearchResponse;
import app.search.history.record.Section2;
import app.issue.history.SearchHistoryStore;
import app.settings.SettingsStore;
import app.support.core.SdkComponentProvider;
import app.sdk.core.platform.http.ApiResponse;
import app.sdk.core.platform.http.RequestBody;
import app.util.time.TimeUtils;

import com.helpshift.util.StringUtils;
import com.helpshift.util.Logger;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SearchRequestManager {
  /**
   * Tag suffixes for buildKey: firstTag keys belong to section fetches and secondTag keys to
   * record fetches, and clearEntry removes both.
   */
  private static String firstTag;
  private static String secondTag;

  /**
   * Single listener for fetchSection outcomes; when it is null, notifySuccess and notifyError skip
   * it, but notifySuccess still checks the record.
   */
  private SearchCallback callback;
  /**
   * Ids are added on the calling thread and removed on the executor thread, hence synchronized
   * sets. fetchingIds guards fetchSection; syncingIds guards fetchRecord.
   */
  private Set<Long> fetchingIds = Collections.synchronizedSet(new HashSet<Long>());
  private Set<Long> syncingIds = Collections.synchronizedSet(new HashSet<Long>());
  /**
   * Supplies the executor and the settings that provide the poll interval, timeout and expiry
   * duration.
   */
  private ServiceContainer store;
  private SdkComponentProvider config;
  private SearchHistoryStore repository;
  /**
   * Built over the same repository, so resolveDetail reads the data this class stores.
   */
  private SearchResolver resolver;

  static {
    // Runs once when the class loads, so it completes before any instance method can call
    // StringDecoder.decode.
    StringDecoder.load(SearchRequestManager.class, 178);
  }

  public SearchRequestManager(SdkComponentProvider config, ServiceContainer store) {
    this.store = store;
    this.config = config;
    this.repository = config.getSearchHistoryStore();
    this.resolver = new SearchResolver(this.repository);
  }

  /**
   * Adds the section's revision to the common issue parameters as a decimal string; revision 7 is
   * sent as "7".
   */
  private RequestBody buildRecordRequest(ConfigStorage storage, Section2 section) {
    Map params = RequestParams.buildIssueParams(storage);
    String id = String.valueOf(section.revision);
    params.put(StringDecoder.decode(13137), id);
    return new RequestBody(params);
  }

  /**
   * Adds the app id to the common issue parameters.
   */
  private RequestBody buildSectionRequest(ConfigStorage storage) {
    Map params = RequestParams.buildIssueParams(storage);
    String appId = this.config.getAppId();
    params.put(StringDecoder.decode(13138), appId);
    return new RequestBody(params);
  }

  /**
   * Joins the storage local id, a decoded separator and the tag, so each storage gets its own key
   * per tag and clearing one storage leaves the keys of other storages alone.
   */
  private String buildKey(ConfigStorage storage, String tag) {
    return storage.getLocalId() + StringDecoder.decode(13139) + tag;
  }

  /**
   * Delegates to isRefreshable and ignores its result, so the record is deleted only when it is at
   * least the expiry duration old.
   */
  private void clearCache(ConfigStorage storage, Section2 section) {
    this.isRefreshable(storage, section);
  }

  private void reset() {
  }

  /**
   * Reports the stored section only if it has not expired: when evictIfStale deletes it, or
   * nothing is stored, the callback gets onNoResult instead.
   */
  private void fallBackToStoredSection(ConfigStorage storage) {
    Section2 section;
    if(!this.evictIfStale(storage)) {
      section = this.repository.getSection(storage);
    } else {
      section = null;
    }

    if(section != null) {
      this.notifySuccess(storage, section);
    } else {
      this.notifyError(storage);
    }

  }

  /**
   * Reads back the section that was just saved or kept; if none is found, it clears both keys and
   * the section before reporting no result.
   */
  private void reportFetchedSection(ConfigStorage storage) {
    Section2 section = this.repository.getSection(storage);
    if(section != null) {
      this.notifySuccess(storage, section);
    } else {
      this.clearEntry(storage);
      this.notifyError(storage);
    }

  }

  /**
   * Reads the callback into a local once, so a clearCallback on another thread between the null
   * check and the call cannot cause a NullPointerException.
   */
  private void notifySuccess(ConfigStorage storage, Section2 section2) {
    Logger.debug(StringDecoder.decode(13140), StringDecoder.decode(13141));
    SearchCallback current = this.callback;
    if(current != null) {
      current.onResult(storage, section2);
    }

    // Runs even without a callback, so every reported section also refreshes its record if that
    // record is stale.
    this.fetchRecordIfStale(storage, section2);
  }

  private void notifyError(ConfigStorage storage) {
    Logger.debug(StringDecoder.decode(13142), StringDecoder.decode(13143));
    SearchCallback current = this.callback;
    if(current != null) {
      current.onNoResult(storage);
    }

  }

  /**
   * Used on a 304 reply: the stored record stays and its fetch time moves to now, so isFresh
   * treats it as fresh for another poll interval.
   */
  private void refreshRecordTimestamp(long recordId) {
    long now = TimeUtils.getAdjustedTimeMillis(this.config);
    this.repository.updateRecordFetchTime(recordId, now);
  }

  private void refreshSectionTimestamp(ConfigStorage storage) {
    long now = TimeUtils.getAdjustedTimeMillis(this.config);
    this.repository.updateSectionFetchTime(storage, now);
  }

  private void removeKey(String key) {
    config.getLocalStorage().removeGlobal(key);
  }

  /**
   * Does nothing and returns false if either argument is null; otherwise it drops the secondTag
   * key and returns the repository's delete result.
   */
  private boolean clearRecord(ConfigStorage storage, Section2 section) {
    if(storage != null && section != null) {
      this.removeKey(this.buildKey(storage, secondTag));
      return this.repository.deleteRecord(section.recordId);
    }

    return false;
  }

  /**
   * Removes both tag keys and the stored section; the result comes from removeSection alone.
   */
  private boolean clearEntry(ConfigStorage storage) {
    if(storage == null) {
      return false;
    } else {
      this.removeKey(this.buildKey(storage, firstTag));
      this.removeKey(this.buildKey(storage, secondTag));
      return this.repository.removeSection(storage);
    }
  }

  public void fetchRecord(final ConfigStorage storage, final Section2 section2) {
    // Set.add returns false when the id is already present, so a second call for the same storage
    // returns at once; the finally block removes the id again.
    if(!this.syncingIds.add(storage.getLocalId())) {
      return;
    }

    // The request runs asynchronously, so fetchRecord returns before any network work is done.
    this.store.runOnCachedExecutor(new Task() {
      @Override
      public void run() {
          String TAG = StringDecoder.decode(9188);
          // The route places the section id between two decoded fixed parts.
          String route = StringDecoder.decode(9189) + section2.id + StringDecoder.decode(9190);
          String secondKey = buildKey(storage, secondTag);

          // Each call builds a fresh handler chain, with UnhandledStatusHandler outermost and
          // QueryGetRequest innermost; the cookie handler is given this storage's secondTag key.
          QueryGetRequest queryGetRequest = new QueryGetRequest(route, SearchRequestManager.this.store, SearchRequestManager.this.config);
          ConfigRepository configRepository = new ConfigRepository(queryGetRequest, SearchRequestManager.this.config);
          SessionCookieHandler sessionCookieHandler = new SessionCookieHandler(configRepository, SearchRequestManager.this.config, secondKey);
          RequestHandler handler = new UnhandledStatusHandler(sessionCookieHandler);
          boolean success = false;

          try {
              ApiResponse response = handler.handle(new RequestBody(buildRecordRequest(storage, section2)));
              // Set only after handle returns, so the catch blocks can tell a network failure from
              // a parse or save failure; only the latter drops secondKey.
              success = true;
              Record record = SearchRequestManager.this.config.createApiSettings().parseRecord(response.body);
              // Stamps the record with the adjusted time that isFresh and isRefreshable later
              // measure against.
              record.fetchedAt = TimeUtils.getAdjustedTimeMillis(SearchRequestManager.this.config);
              SearchRequestManager.this.repository.deleteRecord(section2.recordId);
              // If the save fails, the old record is already deleted, so clearCache finds no
              // record and deletes nothing further.
              if(SearchRequestManager.this.repository.saveRecord(section2.recordId, record)) {
                  reset();
              } else {
                  removeKey(secondKey);
                  clearCache(storage, section2);
              }
          } catch (ApiException ex) {
              if(success) {
                  removeKey(secondKey);
              }

              String message = StringDecoder.decode(9192);
              if(ex.details instanceof ErrorCode) {
                  ErrorCode code = (ErrorCode) ex.details;
                  // A 304 means the stored record is still current, so only its fetch time
                  // changes.
                  if(code.statusCode == HttpStatus.HTTP_NOT_MODIFIED.intValue()) {
                      refreshRecordTimestamp(section2.recordId);
                      reset();
                  } else if(code.statusCode == HttpStatus.HTTP_NOT_FOUND.intValue() || code.statusCode == HttpStatus.HTTP_GONE.intValue()) {
                      Logger.warn(TAG, StringDecoder.decode(9193), ex);
                      clearRecord(storage, section2);
                  } else {
                      Logger.warn(TAG, message, ex);
                      clearCache(storage, section2);
                  }
              } else {
                  Logger.warn(TAG, message, ex);
                  clearCache(storage, section2);
              }
          } catch (Exception ex) {
              if(success) {
                  removeKey(secondKey);
              }

              Logger.warn(TAG, StringDecoder.decode(9191), ex);
              clearCache(storage, section2);
          } finally {
              // Runs on every path, including an exception thrown inside a catch block, so later
              // calls for this storage can fetch again.
              SearchRequestManager.this.syncingIds.remove(storage.getLocalId());
          }
      }
    });
  }

  /**
   * Every path ends in exactly one callback, through reportFetchedSection, fallBackToStoredSection or notifyError.
   */
  public void fetchSection(final ConfigStorage storage) {
    // Returns without any callback; the fetch already running reports the outcome for this
    // storage.
    if(this.isFetchingSection(storage)) {
      return;
    }

    // Added before the task is queued, so isFetchingSection is true as soon as fetchSection
    // returns.
    this.fetchingIds.add(storage.getLocalId());
    this.store.runOnCachedExecutor(new Task() {
      @Override
      public void run() {
          String TAG = StringDecoder.decode(9207);
          String firstKey = buildKey(storage, firstTag);
          String route = StringDecoder.decode(9208);

          QueryGetRequest queryGetRequest = new QueryGetRequest(route, SearchRequestManager.this.store, SearchRequestManager.this.config);
          ConfigRepository configRepository = new ConfigRepository(queryGetRequest, SearchRequestManager.this.config);
          SessionCookieHandler sessionCookieHandler = new SessionCookieHandler(configRepository, SearchRequestManager.this.config, firstKey);
          RequestHandler handler = new UnhandledStatusHandler(sessionCookieHandler);
          boolean success = false;

          try {
              // Built inside the try, so a failure while building parameters goes to the generic
              // catch and falls back to stored data.
              RequestBody params = buildSectionRequest(storage);
              ApiResponse response = handler.handle(new RequestBody(params));
              // Same meaning as in fetchRecord: any later exception comes from parsing or saving,
              // not from the request.
              success = true;
              Section2 section = SearchRequestManager.this.config.createApiSettings().parseSection(response.body);
              section.fetchedAt = TimeUtils.getAdjustedTimeMillis(SearchRequestManager.this.config);
              // Deleting first means a failed save leaves no section, and fallBackToStoredSection then reports no
              // result.
              SearchRequestManager.this.repository.removeSection(storage);
              if(SearchRequestManager.this.repository.updateSection(storage, section)) {
                  // Reporting goes through a read-back, so the callback receives what the
                  // repository actually holds.
                  reportFetchedSection(storage);
              } else {
                  removeKey(firstKey);
                  fallBackToStoredSection(storage);
              }
          } catch (ApiException ex) {
              if(success) {
                  removeKey(firstKey);
              }

              String message = StringDecoder.decode(9210);
              if(ex.details instanceof ErrorCode) {
                  ErrorCode code = (ErrorCode) ex.details;
                  // On 304 the stored section is kept and its fetch time refreshed; if none is
                  // stored, reportFetchedSection clears the keys and reports no result.
                  if(code.statusCode == HttpStatus.HTTP_NOT_MODIFIED.intValue()) {
                      refreshSectionTimestamp(storage);
                      reportFetchedSection(storage);
                  } else if(code.statusCode == HttpStatus.HTTP_NOT_FOUND.intValue()) {
                      Logger.warn(TAG, StringDecoder.decode(9211), ex);
                      clearEntry(storage);
                      notifyError(storage);
                  } else {
                      Logger.warn(TAG, message, ex);
                      fallBackToStoredSection(storage);
                  }
              } else {
                  Logger.warn(TAG, message, ex);
                  fallBackToStoredSection(storage);
              }
          } catch (Exception ex) {
              if(success) {
                  removeKey(firstKey);
              }

              Logger.warn(TAG, StringDecoder.decode(9209), ex);
              fallBackToStoredSection(storage);
          } finally {
              // Releases the storage id on every path, just as fetchRecord does for syncingIds.
              SearchRequestManager.this.fetchingIds.remove(storage.getLocalId());
          }
      }
    });
  }

  /**
   * Returns the stored section with no age check; a caller that needs freshness must call
   * isSectionFresh.
   */
  public Section2 getSection(ConfigStorage storage) {
    return this.repository.getSection(storage);
  }

  public boolean isFetchingRecord(ConfigStorage storage) {
    return this.syncingIds.contains(storage.getLocalId());
  }

  /**
   * Fresh means fetched less than the poll interval ago. With a 60000 ms interval, 45000 ms is
   * fresh and 60000 ms is stale. A missing record is never fresh, so fetchRecordIfStale fetches it.
   */
  public boolean isFresh(long sectionId) {
    Record matchedRecord = this.repository.getRecord(sectionId);
    if(matchedRecord == null) {
      return false;
    } else {
      long lastFetchedAt = matchedRecord.fetchedAt;
      long pollInterval = this.store.getSettings().getPollInterval();
      return TimeUtils.getAdjustedTimeMillis(this.config) - lastFetchedAt < pollInterval;
    }
  }

  /**
   * Uses the same strict less-than rule as isFresh, but for the stored section and the settings
   * timeout: with a 30000 ms timeout, a section fetched 10000 ms ago is fresh, and a missing
   * section is never fresh.
   */
  public boolean isSectionFresh(ConfigStorage storage) {
    Section2 detail = this.repository.getSection(storage);
    if(detail == null) {
      return false;
    } else {
      long lastFetchedAt = detail.fetchedAt;
      long freshnessThreshold = this.store.getSettings().getTimeout();
      return TimeUtils.getAdjustedTimeMillis(this.config) - lastFetchedAt < freshnessThreshold;
    }
  }

  public boolean isFetchingSection(ConfigStorage storage) {
    return this.fetchingIds.contains(storage.getLocalId());
  }

  /**
   * Delegates to SearchResolver over the shared repository.
   */
  public SearchResponse resolveDetail(Section2 section, String targetId) {
    return this.resolver.resolve(section, targetId);
  }

  /**
   * Called from notifySuccess after each successful report; fetchRecord itself drops a call made
   * while another is running for the same storage.
   */
  public void fetchRecordIfStale(ConfigStorage storage, Section2 section) {
    if(!this.isFresh(section.recordId)) {
      this.fetchRecord(storage, section);
    }
  }

  /**
   * Replaces any earlier listener, because only one callback is held at a time.
   */
  public void setCallback(SearchCallback callback) {
    this.callback = callback;
  }

  /**
   * Returns false unless debug logging is on, no domain is set for the first decoded key, and the
   * settings are not migrated with a domain set for the second decoded key; after that, it returns
   * true only for an issue that is neither active nor rejected.
   */
  public boolean shouldPrefetch(IssueModel issue) {
    SettingsStore settings = this.store.getSettings();
    if(!settings.isDebugLogging()) {
      return false;
    } else if(StringUtils.isNotBlank(settings.getDomainFor(StringDecoder.decode(13144)))) {
      return false;
    } else if(settings.isMigrated() && StringUtils.isNotBlank(settings.getDomainFor(StringDecoder.decode(13145)))) {
      return false;
    } else {
      IssueRepository issueRepository = this.store.getSearchIndexer().getCore().getIssueRepository();
      return !issueRepository.isActive(issue) && !issueRepository.isRejected(issue);
    }
  }

  public void clearCallback() {
    this.callback = null;
  }

  /**
   * Returns true only when a record exists, is at least the expiry duration old, and clearRecord
   * reports that it was deleted; with an 86400000 ms expiry, a record fetched exactly 86400000 ms
   * ago is deleted, because the test uses greater-or-equal.
   */
  public boolean isRefreshable(ConfigStorage storage, Section2 section) {
    Record record = this.repository.getRecord(section.recordId);
    if(record == null) {
      return false;
    } else {
      long last = record.fetchedAt;
      long limit = this.store.getSettings().getExpiryDuration();
      return TimeUtils.getAdjustedTimeMillis(this.config) - last >= limit?this.clearRecord(storage, section):false;
    }
  }

  /**
   * Same expiry rule as isRefreshable, applied to the stored section and deleting through
   * clearEntry; returns false when nothing is stored.
   */
  public boolean evictIfStale(ConfigStorage storage) {
    Section2 section = this.repository.getSection(storage);
    if(section == null) {
      return false;
    } else {
      long last = section.fetchedAt;
      long limit = this.store.getSettings().getExpiryDuration();
      return TimeUtils.getAdjustedTimeMillis(this.config) - last >= limit?this.clearEntry(storage):false;
    }
  }

  /**
   * Removes the section and both keys whatever their age.
   */
  public void evict(ConfigStorage storage) {
    this.clearEntry(storage);
  }
}
