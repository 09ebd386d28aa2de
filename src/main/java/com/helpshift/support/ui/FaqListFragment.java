/*
 * Shows the FAQs of one section as a list. onViewCreated asks FaqManager to load the section by
 * its publish id, either unfiltered or through faqFilter. The result comes back through two
 * Handler subclasses. SectionHandler passes a loaded Section to onSectionLoaded, which filters its
 * FAQs and fills the RecyclerView. FailureHandler, like an empty result, shows an error snackbar,
 * and both handlers hold the fragment weakly and stop once it is gone or detached. A browsed-list
 * analytics event is sent at most once per start, and on tablets the header shows the section
 * title from onResume until onStop.
 */
package com.helpshift.support.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.resources.LayoutIds;
import app.resources.SupportStringIds;
import app.resources.ViewIds;
import app.analytics.AnalyticsEventType;
import app.sdk.core.error.ErrorType;

import com.helpshift.support.Faq;
import com.helpshift.support.Section;
import com.helpshift.util.SdkState;
import com.helpshift.util.Logger;

import app.bridge.StringDecoder;

import java.lang.ref.WeakReference;
import java.util.List;

public class FaqListFragment extends BaseFlowFragment {
    /**
     * Created in onAttach from the attach context; loading in onViewCreated and filtering in
     * onSectionLoaded both go through it.
     */
    private com.helpshift.support.FaqManager faqManager;
    /**
     * Stays empty until resolveSectionId runs after the first non-empty load, and sendBrowsedEvent
     * sends nothing while it is empty.
     */
    private String sectionId;
    /**
     * Read from the arguments in onCreate and passed unchanged to loadSection and getFilteredFaqs;
     * it is null when there are no arguments.
     */
    private com.helpshift.support.FaqFilter faqFilter;
    /**
     * Set in onViewCreated and cleared in onDestroyView, so onSectionLoaded and both handlers
     * treat null as the view being gone.
     */
    private RecyclerView recyclerView;
    /**
     * Opens a tapped FAQ; each item view carries the FAQ publish id as its tag.
     */
    private View.OnClickListener onFaqClickListener;
    /**
     * Set once the browsed-list event has been sent since the last onStart. wasChangingConfigurations holds isChangingConfigurations() from
     * onStart, and either flag being true suppresses the event.
     */
    private boolean browsedEventSent = false;
    private boolean wasChangingConfigurations = false;
    /**
     * Starts as the generic help header set in onAttach. On tablets, onViewCreated swaps in the
     * section title when one is found.
     */
    private String headerTitle;

    /**
     * Retrieves the RecyclerView of the given FAQ list fragment
     *
     * @param faqListFragment instance of the FAQ list fragment
     * @return RecyclerView of the fragment
     */
    public static RecyclerView getRecyclerView(FaqListFragment faqListFragment) {
        // Returns null before onViewCreated and after onDestroyView, and both handlers check for
        // that before reading the adapter.
        return faqListFragment.recyclerView;
    }

    /**
     * Leaves sectionId unchanged when the publish id matches no section, so a later successful
     * load can try again.
     */
    private void resolveSectionId(String publishId) {
        Section section = faqManager.getSection(publishId);
        if (section != null) {
            sectionId = section.getSectionId();
        }
    }

    /**
     * Returns null when the publish id matches no section, and onViewCreated then keeps the
     * current headerTitle.
     */
    private String getSectionTitle(String publishId) {
        Section section = faqManager.getSection(publishId);
        if (section != null) {
            return section.getTitle();
        }
        return null;
    }

    /**
     * The arguments supply the filter read in onCreate, plus the section publish id and screen
     * type read in onViewCreated.
     */
    public static FaqListFragment newInstance(Bundle args) {
        FaqListFragment fragment = new FaqListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sends only when the fragment is visible and the section id in sectionId is known. If sectionId is empty,
     * browsedEventSent stays false so a later call can still send.
     */
    private void sendBrowsedEvent() {
        // Report event only if current fragment is the selected fragment and it has not been reported earlier.
        if (getUserVisibleHint() && !browsedEventSent && !wasChangingConfigurations) {
            if (!TextUtils.isEmpty(sectionId)) {
                SdkState.getSdk().getAnalytics().addEventWithMessage(AnalyticsEventType.BROWSED_FAQ_LIST, sectionId);
                browsedEventSent = true;
            }
        }
    }

    @Override
    public boolean isRootScreen() {
        // True only when the direct parent is a FaqFlowFragment.
        return getParentFragment() instanceof FaqFlowFragment;
    }

    public com.helpshift.support.callbacks.ListCallbacks getCallbacks() {
        // The parent fragment must implement CallbacksProvider, or this cast fails.
        return ((com.helpshift.support.callbacks.CallbacksProvider) getParentFragment()).getCallbacks();
    }

    @Override
    public void onAttach(Context context) {
        // If the super call throws, the error is logged and faqManager and headerTitle are not set.
        try {
            super.onAttach(context);
        } catch (Exception e) {
            Log.e(StringDecoder.decode(7688), StringDecoder.decode(7689), e);
            return;
        }

        // Built at attach time, so it exists before onViewCreated starts the load.
        faqManager = new com.helpshift.support.FaqManager(context);
        headerTitle = getString(SupportStringIds.hs__help_header);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // A bundle without this entry leaves faqFilter null.
            faqFilter = (com.helpshift.support.FaqFilter) args.getSerializable(StringDecoder.decode(1307));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is not attached to the container here; the fragment manager adds the returned
        // view itself.
        return inflater.inflate(LayoutIds.hs__question_list_fragment, container, false);
    }

    @Override
    public void onDestroyView() {
        // Any snackbar still showing on the old view is dismissed before the view is released.
        com.helpshift.support.helpers.SnackbarUtils.dismissSnackbar(getView());
        // Clearing the field lets onSectionLoaded return early for a load that finishes after the
        // view is gone.
        recyclerView.setAdapter(null);
        recyclerView = null;
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The generic header is set first. When isTablet() holds, it is replaced by headerTitle, which may hold
        // the section title.
        refreshHeader(getString(SupportStringIds.hs__help_header));
        if (isTablet()) {
            refreshHeader(headerTitle);
            Fragment parentFragment = getParentFragment();
            // The divider is turned on only when the parent is the FAQ flow fragment.
            if (parentFragment instanceof FaqFlowFragment) {
                ((FaqFlowFragment) parentFragment).setDividerVisible(true);
            }
        }
        // Resuming can be the moment the fragment becomes visible, so the event is tried here as
        // well.
        sendBrowsedEvent();
    }

    @Override
    public void onStart() {
        super.onStart();
        // If this start happens during a configuration change, the event stays suppressed until
        // the next onStart.
        wasChangingConfigurations = isChangingConfigurations();
        // Each start allows one new event to be sent.
        browsedEventSent = false;
    }

    @Override
    public void onStop() {
        if (isTablet()) {
            // Puts back the generic header that onResume replaced with headerTitle.
            refreshHeader(getString(SupportStringIds.hs__help_header));
        }
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Initialize recycler view
        recyclerView = (RecyclerView) view.findViewById(ViewIds.question_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));

        onFaqClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the FAQ publish id. This list has no search terms, so null is passed
                // for them.
                String publishId = (String) v.getTag();
                getCallbacks().showResults(publishId, null);
            }
        };

        // The same argument key is read again in onSectionLoaded to resolve the section id.
        String sectionPublishId = getArguments().getString(StringDecoder.decode(1308));
        // The section title replaces headerTitle only on tablets, where onResume shows it.
        if (isTablet()) {
            String sectionTitle = getSectionTitle(sectionPublishId);
            if (!TextUtils.isEmpty(sectionTitle)) {
                headerTitle = sectionTitle;
            }
        }

        // Both handlers are created for each view, so every view creation starts a fresh load with
        // its own callbacks.
        SectionHandler sectionHandler = new SectionHandler(this);
        FailureHandler faqHandler = new FailureHandler(this);
        Bundle args = getArguments();
        int screenType = args.getInt(StringDecoder.decode(7692), 0);
        // Screen type 2 loads through faqFilter. Any other value, including a missing key
        // (which defaults to 0), uses the unfiltered load.
        if (screenType != 2) {
            faqManager.loadSectionLocal(sectionPublishId, sectionHandler, faqHandler);
        } else {
            faqManager.loadSection(sectionPublishId, sectionHandler, faqHandler, faqFilter);
        }

        // Logs the header title in use once the load has been requested.
        String message = StringDecoder.decode(7693) + headerTitle;
        Logger.debug(StringDecoder.decode(7694), message);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible inside a pager can be the first moment the event is allowed, so the
        // event is tried here too.
        sendBrowsedEvent();
    }

    /**
     * Called by SectionHandler with the loaded section. The FAQs are looked up again by the
     * section's publish id through faqFilter rather than taken from the Section object.
     */
    public void onSectionLoaded(Section section) {
        // A load that finishes after onDestroyView is ignored.
        if (recyclerView == null) {
            return;
        }

        List<Faq> filteredFaqs = faqManager.getFilteredFaqs(section.getPublishId(), faqFilter);
        // An empty filtered list counts as an error and shows code 103, the same code
        // SectionHandler uses for a null section.
        if (filteredFaqs == null || filteredFaqs.isEmpty()) {
            if (!isDetached()) {
                com.helpshift.support.helpers.SnackbarUtils.showErrorSnackbar(103, getView());
            }
        } else {
            // Each successful load sets a new adapter over the filtered list, and taps go to
            // onFaqClickListener.
            recyclerView.setAdapter(new com.helpshift.support.adapters.FaqListAdapter(filteredFaqs, onFaqClickListener));
            // The host, if one is found, is told the content is ready only after the adapter is
            // set.
            SupportHost supportHost = com.helpshift.support.helpers.FragmentUtils.findHostFragment(this);
            if (supportHost != null) {
                supportHost.onContentReady();
            }

            // The section id is resolved the first time FAQs are shown, so sendBrowsedEvent has an id to report.
            if (TextUtils.isEmpty(sectionId)) {
                resolveSectionId(getArguments().getString(StringDecoder.decode(1308)));
            }
            sendBrowsedEvent();
        }
    }

    /**
     * Receives load results. msg.obj must be a Section, or null when none was found; any other
     * type fails the cast.
     */
    private static class SectionHandler extends Handler {
        private final WeakReference<FaqListFragment> fragmentRef;

        public SectionHandler(FaqListFragment fragment) {
            // Because the reference is weak, a pending message does not keep a destroyed fragment
            // reachable.
            this.fragmentRef = new WeakReference<FaqListFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            FaqListFragment fragment = this.fragmentRef.get();
            // A cleared reference or a detached fragment means the result has nowhere to go, so it
            // is dropped.
            if (fragment == null || fragment.isDetached()) {
                return;
            }

            Section section = (Section) msg.obj;
            if (section != null) {
                fragment.onSectionLoaded(section);
                String message = StringDecoder.decode(7335) + section.getTitle();
                Logger.debug(StringDecoder.decode(7336), message);
            } else {
                // With no section, the error appears only if the list is still empty, so a list
                // already on screen stays as it is.
                RecyclerView recyclerView = FaqListFragment.getRecyclerView(fragment);
                if (recyclerView == null || recyclerView.getAdapter() == null || recyclerView.getAdapter().getItemCount() == 0) {
                    com.helpshift.support.helpers.SnackbarUtils.showErrorSnackbar(103, fragment.getView());
                }
            }
        }
    }

    /**
     * Errors are shown only while the list is still empty, so content already on screen is never
     * replaced. An ErrorType is shown unless msg.what equals FETCH_UNCHANGED, which falls back to 103.
     */
    private static class FailureHandler extends Handler {
        private final WeakReference<FaqListFragment> fragmentRef;

        public FailureHandler(FaqListFragment fragment) {
            // Uses the same weak reference as SectionHandler, so a destroyed fragment is not kept
            // reachable.
            this.fragmentRef = new WeakReference<FaqListFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            FaqListFragment fragment = this.fragmentRef.get();
            if (fragment == null || fragment.isDetached()) {
                return;
            }

            RecyclerView recyclerView = FaqListFragment.getRecyclerView(fragment);
            if (recyclerView == null || recyclerView.getAdapter() == null || recyclerView.getAdapter().getItemCount() == 0) {
                ErrorType error = null;

                // Any payload that is not an ErrorType leaves error null and selects the generic
                // snackbar.
                if (msg.obj instanceof ErrorType) {
                    error = (ErrorType) msg.obj;
                }

                // For example, an ErrorType with what equal to FETCH_UNCHANGED still shows 103
                // rather than the network error.
                if (error != null && msg.what != com.helpshift.support.constants.MessageWhat.FETCH_UNCHANGED) {
                    com.helpshift.support.helpers.SnackbarUtils.showNetworkErrorSnackbar(error, fragment.getView());
                } else {
                    com.helpshift.support.helpers.SnackbarUtils.showErrorSnackbar(103, fragment.getView());
                }
            }
        }
    }
}
