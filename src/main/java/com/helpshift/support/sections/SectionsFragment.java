package com.helpshift.support.sections;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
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
import com.helpshift.support.FaqFilter;
import com.helpshift.support.FaqManager;
import com.helpshift.support.Section;
import com.helpshift.support.callbacks.CallbacksProvider;
import com.helpshift.support.callbacks.ListCallbacks;
import com.helpshift.support.helpers.FragmentUtils;
import com.helpshift.support.helpers.SnackbarUtils;
import com.helpshift.support.constants.MessageWhat;
import com.helpshift.support.ui.BaseFlowFragment;
import com.helpshift.support.ui.FaqFlowFragment;
import com.helpshift.support.ui.FaqListFragment;
import com.helpshift.support.ui.SectionListFragment;
import com.helpshift.support.ui.SupportHost;
import com.helpshift.util.Logger;
import com.helpshift.util.SdkState;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.bridge.StringDecoder;

/**
 * Root FAQ screen. It loads sections and drops those with no FAQs under the filter. It then shows
 * one FAQ list or a section list in its child container. Host states used: 0 on load with nothing
 * shown, 1 once sections show, 2 when loading ends with no sections, and 3 for other errors with
 * no sections.
 */
public class SectionsFragment extends BaseFlowFragment implements CallbacksProvider {

    private FaqManager faqManager;

    /**
     * Set on FETCH_UPDATED so showSections replaces an existing child. It is cleared only after a
     * successful replace.
     */
    public boolean pendingReplace;

    /**
     * Count of sections kept by filterSections from the last non-null result. It stays 0 until one
     * arrives and decides whether the loading, empty or error states are shown.
     */
    public int sectionCount = 0;

    private FaqFilter sectionConfig;

    // New instance Constructor
    public static SectionsFragment newInstance(Bundle bundle) {
        SectionsFragment sectionsFragment = new SectionsFragment();
        sectionsFragment.setArguments(bundle);
        return sectionsFragment;
    }

    /*
     * Tells the host fragment, if any, that the sections are about to be shown.
     */
    private void notifyHostReady() {
        SupportHost host = FragmentUtils.findHostFragment(this);
        if(host != null) {
            host.onContentReady();
        }
    }

    /*
	 * Loads sections into the list
	 */
    public void loadSections() {
        // The loading state is shown only when nothing is shown yet, so a reload does not pull
        // visible sections out of the content state.
        if(sectionCount == 0) {
            updateHostState(0);
        }

        // Fresh handlers are made for every load. They hold the fragment weakly, so a late result
        // for a dead fragment is dropped.
        faqManager.loadSections(new SectionsHandler(this), new ErrorHandler(this), sectionConfig);
    }

    /*
     * Updates the host state, also performing additional UI changes depending
     * on the state of the view.
     */
    public void updateHostState(int state) {
        // The parent must be a FaqFlowFragment, or the cast throws ClassCastException.
        FaqFlowFragment hostFragment = (FaqFlowFragment) getParentFragment();
        // The host is the grandparent. With no parent or grandparent nothing changes, not even the
        // divider.
        SupportHost supportHost = hostFragment != null ? (SupportHost) hostFragment.getParentFragment() : null;

        if(supportHost != null) {
            // State 1 shows the divider and details. Every other state hides the divider and the
            // select-question view.
            if(state == 1) {
                hostFragment.setDividerVisible(true);
                hostFragment.updateDetailsVisibility();
            }
            else {
                hostFragment.setDividerVisible(false);
                hostFragment.setSelectQuestionVisible(false);
            }

            supportHost.setHostState(state);
        }
    }

	/*
	 * Filters out sections that have no FAQs left after filtering, leaving out
	 * only the sections that should be shown.
	 */
    public ArrayList<Section> filterSections(ArrayList<Section> sections) {
        ArrayList<Section> sectionList = new ArrayList<Section>();
        for(Section section : sections) {
            // Sections whose filtered FAQs are null or empty are dropped. The order is kept, and
            // an empty input gives an empty list.
            ArrayList<Faq> faqs = faqManager.getFilteredFaqs(section.getPublishId(), sectionConfig);
            if(faqs != null && !faqs.isEmpty()) {
                sectionList.add(section);
            }
        }
        return sectionList;
    }

    @Override
    public boolean isRootScreen() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if(args != null) {
            // With no arguments or no entry, sectionConfig stays null and is passed as-is to
            // FaqManager.
            sectionConfig = (FaqFilter) args.getSerializable(StringDecoder.decode(1821));
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.hs__faq_fragment, container, false);
    }

    // Dismiss any snackbar shown on this view before it is destroyed.
    @Override
    public void onDestroyView() {
        SnackbarUtils.dismissSnackbar(getView());
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();

        refreshHeader(getString(SupportStringIds.hs__help_header));

        // Load the sections each time the screen is resumed.
        if(sectionCount == 0) {
            updateHostState(0);
        }
        faqManager.loadSections(new SectionsHandler(this), new ErrorHandler(this), sectionConfig);

        // A configuration change such as rotation does not record a new launch.
        if(!isChangingConfigurations()) {
            SdkState.getSdk().getAnalytics().addEvent(AnalyticsEventType.SUPPORT_LAUNCH);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping always leaves the host in state 1, whatever the load reached.
        updateHostState(1);
    }

    @Override
    public ListCallbacks getCallbacks() {
        // The parent must implement CallbacksProvider.
        return ((CallbacksProvider)getParentFragment()).getCallbacks();
    }

    @Override
    public void onAttach(Context context) {
        // If the super call throws, the error is logged and faqManager is not created.
        try {
            super.onAttach(context);
        } catch (Exception e) {
            Log.e(StringDecoder.decode(1304), StringDecoder.decode(1305), e);
            return;
        }
        faqManager = new FaqManager(context);
    }

    // Handler to interact with the results query. Note that this handler has SectionFragment as
    // a weak reference, so that all methods need check for null.
    private static class SectionsHandler extends Handler {

        private final WeakReference<SectionsFragment> ref;

        public SectionsHandler(SectionsFragment instance) {
            ref = new WeakReference<SectionsFragment>(instance);
        }

        @Override
        public void handleMessage(Message msg) {
            SectionsFragment sectionsFragment = ref.get();
            // Results are dropped once the fragment is collected, hostless or detached, so no UI
            // is touched.
            if(sectionsFragment == null || sectionsFragment.getHost() == null || sectionsFragment.isDetached()) {
                return;
            }

            ArrayList<Section> sections = (ArrayList<Section>)msg.obj;
            int what = msg.what;

            // A null list keeps sectionCount from the previous result.
            if(sections != null) {
                sections = sectionsFragment.filterSections(sections);
                sectionsFragment.sectionCount = sections.size();
            }
            if(what == MessageWhat.LOADED) {
                // LOADED with no sections changes nothing, unlike FETCH_UPDATED, which switches
                // to state 2.
                if(sectionsFragment.sectionCount != 0) {
                    sectionsFragment.updateHostState(1);
                    sectionsFragment.showSections(sectionsFragment, sections);
                }
            }
            else if(what == MessageWhat.FETCH_UPDATED) {
                if(sectionsFragment.sectionCount != 0) {
                    // Force the replace even if the container already holds a fragment.
                    sectionsFragment.pendingReplace = true;
                    sectionsFragment.updateHostState(1);
                    sectionsFragment.showSections(sectionsFragment, sections);
                }
                else {
                    sectionsFragment.updateHostState(2);
                }
            }
            else if(what == MessageWhat.FETCH_DONE) {
                // Empty is shown only if no sections were counted before.
                if(sectionsFragment.sectionCount == 0) {
                    sectionsFragment.updateHostState(2);
                }
            }
            Logger.d(StringDecoder.decode(1770), StringDecoder.decode(1768) + sectionsFragment.sectionCount + StringDecoder.decode(1769));
        }
    }

    // Based on the number of sections, this method will load up the faq list or launch the sections screen.
    public void showSections(SectionsFragment sectionsFragment, ArrayList<Section> sectionList) {
        // The host is told even when the existing child is kept.
        notifyHostReady();
        // Skip if the container already holds a fragment and no replace is pending.
        if(sectionsFragment.getChildManager().findFragmentById(ViewIds.faq_fragment_container) != null && !pendingReplace) {
            return;
        }
        // Filter only sections that have visible issues. This list is for showing the sections
        // only.
        ArrayList<Section> filteredSectionList = sectionsFragment.faqManager.filterEmptySections(sectionList, sectionsFragment.sectionConfig);
        int len = filteredSectionList.size();
        String configKey = StringDecoder.decode(1307);
        BaseFlowFragment baseFlowFragment;
        // Exactly one section opens its FAQ list directly. With 3 sections, a section list of all
        // 3 is shown; 0 gives an empty section list.
        if(len == 1) {
            Bundle bundle = new Bundle();
            String sectionId = filteredSectionList.get(0).getPublishId();
            bundle.putString(StringDecoder.decode(1308), sectionId);
            // The filter comes from this fragment's arguments, which must be set.
            bundle.putSerializable(configKey, getArguments().getSerializable(StringDecoder.decode(1821)));
            baseFlowFragment = FaqListFragment.newInstance(bundle);
        }
        else {
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList(StringDecoder.decode(1309), filteredSectionList);
            bundle.putSerializable(configKey, getArguments().getSerializable(StringDecoder.decode(1821)));
            baseFlowFragment = SectionListFragment.newInstance(bundle);
        }
        try{
            FragmentUtils.replaceFragmentWithTitle(sectionsFragment.getChildManager(), ViewIds.faq_fragment_container, baseFlowFragment, null, null, false, pendingReplace);
            // Cleared only on success, so the next update retries with a forced replace.
            pendingReplace = false;
        }
        catch (IllegalStateException e) {
            // The current fragment is left in place if the transaction fails.
        }
    }

    // Handler to interact with the UI. Note that this handler has SectionFragment as
    // a weak reference, so that all methods need check for null.
    private static class ErrorHandler extends Handler {

        private final WeakReference<SectionsFragment> ref;

        public ErrorHandler(SectionsFragment instance) {
            ref = new WeakReference<SectionsFragment>(instance);
        }

        @Override
        public void handleMessage(Message msg) {
            SectionsFragment sectionsFragment = ref.get();
            if(sectionsFragment == null || sectionsFragment.getHost() == null || sectionsFragment.isDetached()) {
                return;
            }

            int errorType = msg.what;
            ErrorType error = null;
            // A payload that is not an ErrorType leaves error null, and null goes to the
            // snackbar.
            if(msg.obj != null && msg.obj instanceof ErrorType) {
                error = (ErrorType) msg.obj;
            }

            int state;

            // Once sections are shown, any error just keeps state 1.
            if(sectionsFragment.sectionCount == 0) {
                if(errorType == MessageWhat.FETCH_UNCHANGED) {
                    state = 2;
                }
                else {
                    // Errors other than FETCH_UNCHANGED with nothing shown get state 3 and a network
                    // snackbar.
                    sectionsFragment.updateHostState(3);
                    SnackbarUtils.showNetworkErrorSnackbar(error, sectionsFragment.getView());
                    return;
                }
            }
            else {
                state = 1;
            }

            sectionsFragment.updateHostState(state);
        }
    }
}
