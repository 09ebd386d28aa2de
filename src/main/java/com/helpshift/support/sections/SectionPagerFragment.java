/*
 * Shows the given sections as a tabbed pager. onViewCreated reads the section list, filter and a
 * selected section id from the arguments. It builds a SectionPagerAdapter on the child fragment
 * manager, links the tabs to the pager, and opens the tab whose section matches the id. Tab
 * padding computed in onAttach is applied in onViewCreated. onResume clears the host's loading
 * state and adds the tab shadow, and onStop sets loading back to true. getCallbacks forwards to
 * the parent fragment, which must implement CallbacksProvider or the cast throws.
 */
package com.helpshift.support.sections;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.resources.DrawableIds;
import app.resources.LayoutIds;
import app.resources.ViewIds;

import com.helpshift.support.FaqFilter;
import com.helpshift.support.Section;
import com.helpshift.support.callbacks.CallbacksProvider;
import com.helpshift.support.callbacks.ListCallbacks;
import com.helpshift.support.helpers.FragmentUtils;
import com.helpshift.support.ui.BaseFlowFragment;
import com.helpshift.support.ui.SupportHost;
import com.helpshift.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import app.bridge.StringDecoder;

/**
 * Host fragment for the FAQ pager view.
 *
 */
public class SectionPagerFragment extends BaseFlowFragment implements CallbacksProvider {

    private TabLayout tabLayout;
    private FrameLayout pagerContainer;
    /**
     * Horizontal padding in px for the tab layout's first child, set in onAttach from 48dp and 0
     * before that.
     */
    private int tabPadding = 0;

    // New instance Constructor
    public static SectionPagerFragment newInstance(Bundle bundle) {
        SectionPagerFragment fragment = new SectionPagerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

	/*
	 * Returns the index of the section with the given id, or 0 if there is none.
	 */
    private int indexOfSection(List<Section> sections, String sectionPublishId) {
        // Linear scan. With ids [a, b, c], "c" gives 2, and an unknown or null id gives 0, so the
        // pager opens on the first tab.
        for(int i=0; i< sections.size(); i++) {
            Section section = sections.get(i);
            if(section.getPublishId().equals(sectionPublishId)) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public boolean isRootScreen() {
        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Get the padding for the tabs in px.
        tabPadding = (int) ViewUtils.dpToPx(context, 48.0F);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.hs__section_pager_fragment, container, false);
    }

    @Override
    public void onDestroyView() {
        // These views belong to the destroyed view hierarchy, so the references are dropped here
        // and set again in onViewCreated.
        tabLayout = null;
        pagerContainer = null;
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        setHostLoading(false);
        // Uses tabLayout and pagerContainer from onViewCreated, so it relies on the view already
        // existing when the fragment resumes.
        applyTabElevation();
    }

    @Override
    public void onStop() {
        setHostLoading(true);
        super.onStop();
    }

    @Override
    public ListCallbacks getCallbacks() {
        return ((CallbacksProvider)getParentFragment()).getCallbacks();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ArrayList<Section> sections =
            getArguments().getParcelableArrayList(StringDecoder.decode(1191));
        ViewPager viewPager = (ViewPager) view.findViewById(ViewIds.section_pager);

        FaqFilter filter = (FaqFilter) getArguments().getSerializable(StringDecoder.decode(1193));

        SectionPagerAdapter sectionPagerAdapter = new SectionPagerAdapter(getChildFragmentManager(), sections, filter);
        viewPager.setAdapter(sectionPagerAdapter);
        tabLayout = (TabLayout) view.findViewById(ViewIds.pager_tabs);
        // The padding goes on the tab layout's first child view, not on the tab layout itself.
        View tabView = tabLayout.getChildAt(0);
        tabView.setPadding(tabPadding, 0, tabPadding, 0);

        tabLayout.setupWithViewPager(viewPager);
        // The tab is selected after the tabs are linked to the pager.
        viewPager.setCurrentItem(indexOfSection(sections, getArguments().getString(StringDecoder.decode(1192))));

        pagerContainer = (FrameLayout) view.findViewById(ViewIds.view_pager_container);
    }

    /*
     * Gives the tabs a shadow: elevation on newer devices, a foreground drawable otherwise.
     */
    private void applyTabElevation() {
        // View.setElevation exists from API 21. Older devices get a foreground shadow drawable on
        // the pager container instead.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            tabLayout.setElevation(ViewUtils.dpToPx(getContext(), 4.0F));
        } else {
            pagerContainer.setForeground(getResources().getDrawable(DrawableIds.hs__actionbar_compat_shadow));
        }
    }


    /*
     * Toggles the host's loading indicators.
     */
    private void setHostLoading(boolean isLoading) {
        // With no host fragment found, the loading state is left unchanged.
        SupportHost host = FragmentUtils.findHostFragment(this);
        if(host != null) {
            host.setLoading(isLoading);
        }
    }
}
