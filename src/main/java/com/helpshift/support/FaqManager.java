/*
 * Loads FAQ sections and articles from the local stores and from the remote fetcher, and hands
 * results to callers as Android Handler messages. A caller often gets local data first and then a
 * second message after a fetch. An in-memory list of all FAQs, built section by section, backs
 * search. searchFaqsFiltered maps positions from SearchScoring results onto that list, so the list
 * and the saved index come from the same refreshAll run. A successful section fetch saves the
 * sections, starts a background refreshAll and notifies the static listeners. A stored version and
 * count, checked against session settings in shouldSync, track sync progress.
 */
package com.helpshift.support;

import android.content.Context;
import android.database.SQLException;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.helpshift.support.constants.MessageWhat;
import com.helpshift.support.cache.CacheSnapshot;
import com.helpshift.support.storage.FaqDao;
import com.helpshift.support.storage.FaqDatabase;
import com.helpshift.support.storage.SectionDao;
import com.helpshift.support.storage.SectionDatabase;
import com.helpshift.util.Logger;
import com.helpshift.util.ResultHandler;
import com.helpshift.util.SdkState;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

import app.sdk.core.platform.http.ApiResponse;
import app.sdk.core.error.ErrorCode;
import app.sdk.core.error.ErrorType;
import app.network.handler.HttpStatus;
import app.util.time.TimeUtils;
import app.settings.SettingsStore;
import app.support.settings.config.SessionConfig;
import sdk.core.faq.FaqData;
import sdk.core.faq.FaqSyncResult;
import model.CacheRow;
import app.session.SessionHolder;
import app.session.SessionState;
import app.settings2.SettingsHolder;
import app.bridge.StringDecoder;

public final class FaqManager {
    /**
     * Guards only the assignment of the rebuilt list in cacheAllFaqs; readers take the faqs field
     * without it.
     */
    private static final Object lock;
    /**
     * Static, so it is shared by every FaqManager. The notify methods synchronize on the list
     * itself while they iterate.
     */
    public static ArrayList<FaqUpdateListener> listeners;
    public SupportStorage storage;
    /**
     * Null until first built and again after clearData. Search treats result positions as indexes
     * into this list, so its order follows the section order from getSections.
     */
    private ArrayList<Faq> faqs;
    public SectionDao sectionStore;
    public FaqDao faqStore;

    public FaqManager(final Context context) {
        super();
        this.faqs = null;
        this.storage = new SupportStorage(context);
        this.sectionStore = SectionDatabase.getInstance();
        this.faqStore = FaqDatabase.getInstance();
    }

    /**
     * Concatenates each section's FAQs in section order. The list is built outside the lock, and
     * only the swap of the finished copy is locked, so a reader sees either the old list or the
     * new one, never a half-built list.
     */
    private void cacheAllFaqs() {
        final ArrayList<Section> sections = this.getSections();
        final ArrayList<Faq> faqs = new ArrayList<Faq>();
        for (int i = 0; i < sections.size(); ++i) {
            faqs.addAll(this.getFaqsForSection(sections.get(i).getPublishId()));
        }
        synchronized (FaqManager.lock) {
            this.faqs = new ArrayList<Faq>(faqs);
        }
    }

    /**
     * Asks the fetcher for sections. Failures go to failureHandler and successes to handler, and
     * either handler may be null, in which case that outcome is dropped.
     */
    private void fetchUpdates(final Handler handler, final Handler failureHandler, final FaqFilter faqFilter) {
        SdkState.getSdk().getFaqFetcher().fetchSections(new ResultHandler<FaqSyncResult, ErrorType>() {
            @Override
            public void onFailure(final ErrorType error) {
                if (failureHandler != null) {
                    final Message obtainMessage = failureHandler.obtainMessage();
                    obtainMessage.obj = error;
                    // CONTENT_UNCHANGED becomes FETCH_UNCHANGED and any other error becomes
                    // FETCH_FAILED. The error itself travels as obj.
                    obtainMessage.what = ((error == ErrorCode.CONTENT_UNCHANGED) ? MessageWhat.FETCH_UNCHANGED : MessageWhat.FETCH_FAILED);
                    failureHandler.sendMessage(obtainMessage);
                }
            }

            @Override
            public void onSuccess(final FaqSyncResult result) {
                if (handler != null) {
                    final Message obtainMessage = handler.obtainMessage();
                    // Status 1 maps to FETCH_DONE and 2 to FETCH_UPDATED. Any other status leaves
                    // what at the value obtainMessage gave it.
                    if (1 == result.status) {
                        obtainMessage.what = MessageWhat.FETCH_DONE;
                    }
                    else if (2 == result.status) {
                        obtainMessage.what = MessageWhat.FETCH_UPDATED;
                    }
                    // Sections are saved before they are read back, so obj holds the stored
                    // sections after filtering. Without data, obj stays null and no refresh
                    // starts.
                    if (result.data != null) {
                        FaqManager.this.saveSections((JSONArray)result.data);
                        obtainMessage.obj = FaqManager.this.sectionStore.getSections(faqFilter);
                        FaqManager.this.refreshInBackground();
                    }
                    handler.sendMessage(obtainMessage);
                    // onBeforeChange fires only when handler is non-null, after the message is
                    // queued and possibly while the background refresh is still running.
                    // refreshAll fires onAfterChange when it finishes.
                    notifyListenersBefore();
                }
            }
        });
    }

    /**
     * Fetches a single FAQ. On failure, the status code is sent to failureHandler inside a
     * one-entry map. On success, the FAQ is sent to handler and then stored, either in the
     * platform FAQ cache or in the FAQ database depending on useFaqCache.
     */
    private void fetchFaqFromServer(final String faqId, final String sectionId, final boolean useFaqCache, final Handler handler, final Handler failureHandler) {
        SdkState.getSdk().getFaqFetcher().fetchFaq(new ResultHandler<FaqData, Integer>() {
            @Override
            public void onFailure(final Integer code) {
                final Message obtainMessage = failureHandler.obtainMessage();
                // For HTTP_FORBIDDEN or HTTP_NOT_FOUND, the database row is deleted only in
                // database mode. The settings key built around the id is removed in both modes.
                if (HttpStatus.HTTP_FORBIDDEN.equals(code) || HttpStatus.HTTP_NOT_FOUND.equals(code)) {
                    if (!useFaqCache) {
                        FaqManager.this.faqStore.deleteById(faqId);
                    }
                    SettingsHolder.getInstance().store.remove(StringDecoder.decode(7863) + faqId + StringDecoder.decode(7864));
                }
                final HashMap<String, Integer> hashMap = new HashMap<String, Integer>();
                hashMap.put(StringDecoder.decode(7865), code);
                obtainMessage.obj = hashMap;
                failureHandler.sendMessage(obtainMessage);
            }

            @Override
            public void onSuccess(final FaqData faqData) {
                final Message obtainMessage = handler.obtainMessage();
                // Resolves the record's section id to a publish id by scanning the local sections,
                // so sections stored before this fetch decide the value.
                final Faq faq = new Faq(faqData, FaqManager.this.getSectionPublishId(faqData.sectionId));
                obtainMessage.obj = faq;
                // The message is sent before the FAQ is stored, so a handler that immediately
                // re-reads the store may not see it yet.
                handler.sendMessage(obtainMessage);
                if (useFaqCache) {
                    SdkState.getPlatform().getFaqCache().put(faq);
                }
                else {
                    FaqManager.this.faqStore.save(faq);
                }
            }
        }, faqId, sectionId, useFaqCache);
    }

    public static void notifyListenersBefore() {
        if (FaqManager.listeners != null) {
            // Screens add and remove themselves on the main thread while this runs on a worker.
            synchronized (FaqManager.listeners) {
                // Iterates by index and skips null entries.
                for (int i = 0; i < FaqManager.listeners.size(); ++i) {
                    final FaqUpdateListener faqUpdateListener = FaqManager.listeners.get(i);
                    if (faqUpdateListener != null) {
                        faqUpdateListener.onBeforeChange();
                    }
                }
            }
        }
    }

    public static void notifyListenersAfter() {
        if (FaqManager.listeners != null) {
            // Screens add and remove themselves on the main thread while this runs on a worker.
            synchronized (FaqManager.listeners) {
                // Same iteration as notifyListenersBefore, calling onAfterChange instead.
                for (int i = 0; i < FaqManager.listeners.size(); ++i) {
                    final FaqUpdateListener faqUpdateListener = FaqManager.listeners.get(i);
                    if (faqUpdateListener != null) {
                        faqUpdateListener.onAfterChange();
                    }
                }
            }
        }
    }

    /**
     * Appends to the stored JSON array and writes the whole array back, so repeated terms are
     * kept. A JSONException is logged and not rethrown.
     */
    public void addSearchTerm(final String term) {
        try {
            final JSONArray storedTerms = this.storage.getStoredSearchTerms();
            storedTerms.put(term);
            this.storage.setSearchTerms(storedTerms);
        }
        catch (JSONException ex) {
            Logger.error(StringDecoder.decode(329), StringDecoder.decode(330), ex);
        }
    }

    /**
     * Logs the incoming count, using 0 for a null array. The store is cleared before storing, so
     * sections from earlier syncs do not survive alongside the new ones.
     */
    public void saveSections(final JSONArray jsonArray) {
        final StringBuilder sb = new StringBuilder(StringDecoder.decode(331));
        int count;
        if (jsonArray == null) {
            count = 0;
        }
        else {
            count = jsonArray.length();
        }
        Logger.debug(StringDecoder.decode(333), sb.append(count).append(StringDecoder.decode(332)).toString());
        this.sectionStore.clear();
        this.sectionStore.storeSections(jsonArray);
    }

    /**
     * Runs synchronously; refreshInBackground and loadFromDisk call it on worker threads. The
     * search index is built from a copy of the list that was just rebuilt, which keeps index
     * positions aligned with the cached list. The index is saved only when buildIndex returns one,
     * and listeners are told the change is done either way.
     */
    public void refreshAll() {
        final String tag = StringDecoder.decode(334);
        Logger.debug(tag, StringDecoder.decode(335));
        this.storage.reset();
        this.cacheAllFaqs();
        final CacheSnapshot snapshot = SearchScoring.buildIndex(new ArrayList<Faq>(this.faqs));
        if (snapshot != null) {
            this.storage.saveSnapshot(snapshot);
        }
        notifyListenersAfter();
        Logger.debug(tag, StringDecoder.decode(336));
    }

    public void updateSyncCounter() {
        // Example: with a stored version of 0 and a count of 7, the version becomes the current
        // Unix time in seconds and the count restarts from 0, so this call stores a count of 1.
        // With a non-zero version, the count simply goes up by one.
        int storedVersion = this.storage.getStoredVersion();
        int count = this.storage.getStoredCount();
        if (storedVersion == 0) {
            storedVersion = (int)(new Date().getTime() / 1000L);
            count = 0;
        }
        ++count;
        this.storage.setCount(count);
        final String mode = SdkState.getSdk().getConfig().getSessionConfig().mode;
        if (StringDecoder.decode(337).equals(mode)) {
            // Re-reads the count that setCount just stored, so in this mode the version holds the
            // number of syncs rather than a time.
            storedVersion = this.storage.getStoredCount();
        }
        this.storage.setVersion(storedVersion);
    }

    /**
     * Drops the stored sections and the FAQs held in memory.
     */
    public void clearData() {
        this.sectionStore.clear();
        // With the list null, the next getFaqs or search rebuilds it from the database.
        this.faqs = null;
    }

    /**
     * Every id from the FAQ store becomes a topic key through buildTopic. A fixed value is written
     * under that key in the platform key-value store, and the same key is removed from settings.
     * One further key is then cleared by writing null.
     */
    public void unsubscribeFromSections() {
        final Iterator<String> iterator = this.faqStore.getAllIds().iterator();
        while (iterator.hasNext()) {
            final String sectionTopic = this.buildTopic(iterator.next());
            SdkState.getPlatform().getKeyValueStore().putValue(sectionTopic, StringDecoder.decode(338));
            SettingsHolder.getInstance().store.remove(sectionTopic);
        }
        SdkState.getPlatform().getKeyValueStore().putValue(StringDecoder.decode(339), null);
    }

    /**
     * Builds the list on first use; otherwise it clears terms left over from an earlier search.
     * With a filter, the result is a new list. Without one, it is the cached list itself, which
     * callers then share.
     */
    public List<Faq> getFaqs(final FaqFilter faqFilter) {
        if (this.faqs == null) {
            this.cacheAllFaqs();
        }
        else {
            for (final Faq faq : this.faqs) {
                faq.clearMatchedTerms();
            }
        }
        if (faqFilter != null) {
            return new ArrayList<Faq>(this.faqStore.filterByTags(new ArrayList<Faq>(this.faqs), faqFilter));
        }
        return this.faqs;
    }

    /**
     * Returns an empty list when the query throws SQLException. The DAO result is cast to
     * ArrayList.
     */
    public ArrayList<Faq> getFaqsForSection(final String sectionId) {
        ArrayList<Faq> result = new ArrayList<Faq>();
        try {
            result = (ArrayList<Faq>)this.faqStore.findBySection(sectionId);
        }
        catch (SQLException ex) {
            Logger.warn(StringDecoder.decode(340), StringDecoder.decode(341), ex);
        }
        return result;
    }

    /**
     * Same error handling as getFaqsForSection, with the filter applied by the DAO.
     */
    public ArrayList<Faq> getFilteredFaqs(final String sectionId, final FaqFilter faqFilter) {
        ArrayList<Faq> result = new ArrayList<Faq>();
        try {
            result = (ArrayList<Faq>)this.faqStore.findBySectionFiltered(sectionId, faqFilter);
        }
        catch (SQLException ex) {
            Logger.warn(StringDecoder.decode(342), StringDecoder.decode(343), ex);
        }
        return result;
    }

    /**
     * Keeps the input order and runs one filtered FAQ query per section.
     */
    public ArrayList<Section> filterEmptySections(final ArrayList<Section> list, final FaqFilter faqFilter) {
        final ArrayList<Section> nonEmpty = new ArrayList<Section>();
        for (int i = 0; i < list.size(); ++i) {
            if (!this.isSectionEmpty(list.get(i), faqFilter)) {
                nonEmpty.add(list.get(i));
            }
        }
        return nonEmpty;
    }

    /**
     * Scans every section on each call. If several sections match, the last one wins, and a
     * decoded default is returned when none matches.
     */
    public String getSectionPublishId(final String sectionId) {
        final ArrayList<Section> sections = this.getSections();
        String publishId = StringDecoder.decode(344);
        for (int i = 0; i < sections.size(); ++i) {
            final Section section = sections.get(i);
            if (section.getSectionId().equals(sectionId)) {
                publishId = section.getPublishId();
            }
        }
        return publishId;
    }

    /**
     * An empty id goes straight to failureHandler as an empty message. Otherwise the local result,
     * which may be null, is sent to handler first. A network fetch follows when nothing was found
     * locally or alwaysFetch is true, so handler can receive two messages.
     */
    public void loadFaq(final Handler handler, final Handler failureHandler, final boolean alwaysFetch, final boolean useFaqCache, final String faqId, final String sectionId) {
        if (TextUtils.isEmpty(faqId)) {
            failureHandler.sendMessage(failureHandler.obtainMessage());
            return;
        }
        Faq faq;
        if (useFaqCache) {
            // In cache mode the platform cache is tried before the database, which is searched by
            // both id and section.
            faq = (Faq) SdkState.getPlatform().getFaqCache().get(faqId, sectionId);
            if (faq == null) {
                faq = this.faqStore.findByIdAndSection(faqId, sectionId);
            }
        }
        else {
            faq = this.faqStore.findById(faqId);
        }
        final Message obtainMessage = handler.obtainMessage();
        obtainMessage.obj = faq;
        handler.sendMessage(obtainMessage);
        if (faq == null || alwaysFetch) {
            this.fetchFaqFromServer(faqId, sectionId, useFaqCache, handler, failureHandler);
        }
    }

    /**
     * Wraps the id between two fixed decoded parts to form a key; unsubscribeFromSections uses it
     * for every stored id.
     */
    public String buildTopic(final String id) {
        return StringDecoder.decode(345) + id + StringDecoder.decode(346);
    }

    public Section getSection(final String sectionId) {
        return this.sectionStore.getSection(sectionId);
    }

    /**
     * An empty id fails immediately. Otherwise the stored section, if any, is sent first and then
     * a section fetch starts. A SQLException from the first lookup is logged, and the fetch is
     * skipped.
     */
    public void loadSection(final String sectionId, final Handler handler, final Handler failureHandler, final FaqFilter faqFilter) {
        try {
            if (TextUtils.isEmpty(sectionId)) {
                failureHandler.sendMessage(failureHandler.obtainMessage());
                return;
            }
            final Section section = this.sectionStore.getSection(sectionId);
            if (section != null) {
                final Message obtainMessage = handler.obtainMessage();
                obtainMessage.obj = section;
                handler.sendMessage(obtainMessage);
            }
            // new Handler() binds to the calling thread's Looper, so the thread calling this
            // method needs one. The wrapper ignores what the fetch sends and re-reads the section
            // from the store, so after each successful fetch the caller gets the current stored
            // section, possibly null. Fetch failures go directly to failureHandler.
            this.fetchUpdates(new Handler() {
                @Override
                public void handleMessage(final Message message) {
                    super.handleMessage(message);
                    final Section updated = FaqManager.this.sectionStore.getSection(sectionId);
                    final Message obtainMessage = handler.obtainMessage();
                    obtainMessage.obj = updated;
                    handler.sendMessage(obtainMessage);
                }
            }, failureHandler, faqFilter);
        }
        catch (SQLException ex) {
            Logger.warn(StringDecoder.decode(347), StringDecoder.decode(348), ex);
        }
    }

    /**
     * Never fetches. A missing section goes to failureHandler, the same way an empty id does.
     */
    public void loadSectionLocal(final String sectionId, final Handler handler, final Handler failureHandler) {
        if (TextUtils.isEmpty(sectionId)) {
            failureHandler.sendMessage(failureHandler.obtainMessage());
        }
        else {
            try {
                final Section section = this.sectionStore.getSection(sectionId);
                if (section != null) {
                    final Message obtainMessage = handler.obtainMessage();
                    obtainMessage.obj = section;
                    handler.sendMessage(obtainMessage);
                }
                else {
                    failureHandler.sendMessage(failureHandler.obtainMessage());
                }
            }
            catch (SQLException ex) {
                Logger.warn(StringDecoder.decode(349), StringDecoder.decode(350), ex);
            }
        }
    }

    /**
     * Returns an empty list when the query throws SQLException.
     */
    public ArrayList<Section> getSections() {
        ArrayList<Section> sections = new ArrayList<Section>();
        try {
            sections = (ArrayList<Section>)this.sectionStore.getAllSections();
        }
        catch (SQLException ex) {
            Logger.warn(StringDecoder.decode(351), StringDecoder.decode(352), ex);
        }
        return sections;
    }

    /**
     * Sends LOADED with the stored sections, or LOAD_FAILED with no obj if the query throws. The
     * fetch runs in both cases, so handler may later get FETCH_DONE or FETCH_UPDATED as well.
     */
    public void loadSections(final Handler handler, final Handler failureHandler, final FaqFilter faqFilter) {
        ArrayList<Section> sections;
        try {
            sections = (ArrayList<Section>)this.sectionStore.getSections(faqFilter);
        }
        catch (SQLException ex) {
            Logger.warn(StringDecoder.decode(353), StringDecoder.decode(354), ex);
            sections = null;
        }
        if (sections != null) {
            final Message obtainMessage = handler.obtainMessage();
            obtainMessage.what = MessageWhat.LOADED;
            obtainMessage.obj = sections;
            handler.sendMessage(obtainMessage);
        }
        else {
            final Message obtainMessage2 = failureHandler.obtainMessage();
            obtainMessage2.what = MessageWhat.LOAD_FAILED;
            failureHandler.sendMessage(obtainMessage2);
        }
        this.fetchUpdates(handler, failureHandler, faqFilter);
    }

    /**
     * Each call runs one filtered query for the section's publish id.
     */
    public boolean isSectionEmpty(final Section section, final FaqFilter faqFilter) {
        return this.getFilteredFaqs(section.getPublishId(), faqFilter).isEmpty();
    }

    /**
     * Loads the snapshot on a daemon thread, so the call returns at once and the thread does not
     * keep the process alive. If the snapshot cannot be read or cast, it rebuilds everything with
     * refreshAll and tries once more. A second failure is only logged.
     */
    public void loadFromDisk() {
        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    FaqManager.this.storage.loadSnapshot();
                }
                catch (ClassCastException | IOException | ClassNotFoundException ex) {
                    final String tag = StringDecoder.decode(7879);
                    Logger.warn(tag, StringDecoder.decode(7880), ex);
                    FaqManager.this.refreshAll();
                    try {
                        FaqManager.this.storage.loadSnapshot();
                    }
                    catch (Exception retryEx) {
                        Logger.warn(tag, StringDecoder.decode(7881), retryEx);
                    }
                }
            }
        }, StringDecoder.decode(355));
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Same as searchFaqsFiltered with no filter.
     */
    public ArrayList<Faq> searchFaqs(final String query, final SearchScoring.Strategy strategy) {
        return this.searchFaqsFiltered(query, strategy, null);
    }

    /**
     * Returns matching FAQs in first-match order without duplicates, each carrying its matched
     * terms. In index mode, hits from SearchScoring.search come before hits from searchIndex. Each
     * hit names a position in the cached list as a string, and positions past the end are skipped.
     * A filter, when given, is applied last to the collected set.
     */
    public ArrayList<Faq> searchFaqsFiltered(final String query, final SearchScoring.Strategy strategy, final FaqFilter faqFilter) {
        if (this.faqs == null) {
            this.cacheAllFaqs();
        }
        else {
            for (final Faq faq : this.faqs) {
                faq.clearMatchedTerms();
            }
        }
        // One read of the list, so a refresh that swaps it cannot change it between the bounds
        // checks and the lookups below.
        final ArrayList<Faq> faqs = this.faqs;
        final LinkedHashSet<Faq> set = new LinkedHashSet<Faq>();
        final String lowerCase = query.toLowerCase();
        // Falls back to a case-insensitive title substring match when there is no stored index or
        // the index-saved flag is false.
        if (this.storage.isSnapshotAbsent() || !this.storage.isIndexSaved()) {
            // Without a search index, match on the title only
            for (int i = 0; i < faqs.size(); ++i) {
                final Faq faq = faqs.get(i);
                if (faq.title.toLowerCase().contains(lowerCase)) {
                    set.add(faq);
                }
            }
        }
        else {
            // A null snapshot passes a null section map to searchIndex.
            final CacheSnapshot config = this.storage.getSnapshot();
            Map map;
            if (config != null) {
                map = config.sections;
            }
            else {
                map = null;
            }
            final ArrayList<HashMap> termMatches = SearchScoring.search(query, strategy);
            final ArrayList<HashMap> indexMatches = SearchScoring.searchIndex(query, map);
            for (final HashMap match : termMatches) {
                // Integer.decode reads "3" as the fourth FAQ. It also accepts a 0x prefix, and it
                // throws NumberFormatException for text that is not a number.
                final int position = Integer.decode((String) match.get(StringDecoder.decode(357)));
                if (position < faqs.size()) {
                    final Faq faq = faqs.get(position);
                    // A FAQ hit by several matches gathers the union of their terms, and the
                    // LinkedHashSet keeps it only at its first position.
                    faq.addMatchedTerms((ArrayList<String>) match.get(StringDecoder.decode(356)));
                    set.add(faq);
                }
            }
            for (final HashMap match : indexMatches) {
                final int position = Integer.decode((String) match.get(StringDecoder.decode(357)));
                if (position >= faqs.size()) {
                    continue;
                }
                final Faq faq = faqs.get(position);
                faq.addMatchedTerms((ArrayList<String>) match.get(StringDecoder.decode(356)));
                set.add(faq);
            }
        }
        if (faqFilter != null) {
            return new ArrayList<Faq>(this.faqStore.filterByTags(new ArrayList<Faq>(set), faqFilter));
        }
        return new ArrayList<Faq>(set);
    }

    public void setFaqHelpful(final String faqId, final boolean helpful) {
        this.faqStore.updateHelpful(faqId, helpful);
    }

    /**
     * The count always goes back to 0. The version becomes the current Unix time in seconds in one
     * mode, 0 in another, and keeps its stored value otherwise.
     */
    public void resetSyncTime() {
        int storedVersion = this.storage.getStoredVersion();
        final String mode = SdkState.getSdk().getConfig().getSessionConfig().mode;
        if (mode.equals(StringDecoder.decode(358))) {
            storedVersion = (int)(new Date().getTime() / 1000L);
        }
        else if (mode.equals(StringDecoder.decode(359))) {
            storedVersion = 0;
        }
        this.storage.setVersion(storedVersion);
        this.storage.setCount(0);
    }

    /**
     * Does nothing for a null or empty list. Otherwise it uses the current session token, or a
     * decoded default when there is no session. On success the logger is cleared. Exceptions
     * thrown while preparing or starting the send are caught and ignored.
     */
    public void submitMessages(final List<CacheRow> list) {
        try {
            if (list == null || list.isEmpty()) {
                return;
            }
            final SessionState session = SessionHolder.getSession();
            String token;
            if (session != null) {
                token = session.getSessionToken();
            }
            else {
                token = StringDecoder.decode(360);
            }
            SdkState.getSdk().getMessageSender().send(new ResultHandler<ApiResponse, Void>() {
                @Override
                public void onFailure(final Void unused) {
                    final long now = TimeUtils.getAdjustedTimeMillis(SdkState.getPlatform());
                    // 86400000 ms is 24 hours, so the stored time lands one millisecond more than
                    // a day in the past. For example, now = 100000000 stores 13599999.
                    FaqManager.this.storage.setTimestamp(now - 86400000L - 1L);
                }

                @Override
                public void onSuccess(final ApiResponse apiResponse) {
                    Logger.clearAll();
                }
            }, list, SdkState.getSdk().getDeviceInfo().getIdentifier(), StringDecoder.decode(361), StringDecoder.decode(362), Build.MODEL, token, Build.VERSION.RELEASE);
        }
        catch (Exception ex) {}
    }

    /**
     * Returns false when a raw flag is set, when no domain is configured for a key, or when
     * sessions are disabled or the threshold is not positive. Otherwise one mode compares the
     * stored version directly with the threshold. Another mode needs a non-zero version at least
     * threshold seconds old: with a threshold of 3600 and a version stored 3700 seconds ago, it
     * returns true.
     */
    public boolean shouldSync() {
        final SettingsStore config = SdkState.getSdk().getConfig();
        if (config.hasRawFlag(StringDecoder.decode(363))) {
            return false;
        }
        if (TextUtils.isEmpty(config.getDomainFor(StringDecoder.decode(364)))) {
            return false;
        }
        final SessionConfig sessionConfig = config.getSessionConfig();
        if (sessionConfig.enabled && sessionConfig.threshold > 0) {
            final int storedVersion = this.storage.getStoredVersion();
            final String mode = sessionConfig.mode;
            final int threshold = sessionConfig.threshold;
            return (StringDecoder.decode(365).equals(mode) && storedVersion >= threshold) || (StringDecoder.decode(366).equals(mode) && storedVersion != 0 && new Date().getTime() / 1000L - storedVersion >= threshold);
        }
        return false;
    }

    /**
     * Returns at once. refreshAll runs on a daemon thread, which ends with the process and is
     * never joined.
     */
    public void refreshInBackground() {
        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                FaqManager.this.refreshAll();
            }
        }, StringDecoder.decode(367));
        thread.setDaemon(true);
        thread.start();
    }

    static {
        // Creates the shared lock and an empty listener list once, when the class loads.
        lock = new Object();
        listeners = new ArrayList<FaqUpdateListener>();
    }
}
