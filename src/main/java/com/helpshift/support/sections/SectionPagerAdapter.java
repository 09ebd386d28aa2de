/*
 * Supplies a view pager with one FaqListFragment page per section, titled with that section's
 * title. Each page is built on demand in getItem from an arguments bundle holding the section's
 * publish id and the shared filter config. Saved page state is restored through the state-pager
 * superclass, and any exception there is logged and dropped.
 */
package com.helpshift.support.sections;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.helpshift.support.FaqFilter;
import com.helpshift.support.Section;
import com.helpshift.support.ui.FaqListFragment;
import com.helpshift.util.Logger;

import java.util.List;

import app.bridge.StringDecoder;

/**
 * Pager adapter to display FaqLists, one per section, with the given filter config.
 *
 */
public class SectionPagerAdapter extends FragmentStatePagerAdapter {

    private List<Section> sections;
    private FaqFilter config;

    public SectionPagerAdapter(FragmentManager fm, List<Section> sections, FaqFilter config) {
        super(fm);
        this.sections = sections;
        this.config = config;
    }

    @Override
    public int getCount() {
        return sections.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return sections.get(position).getTitle();
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        try {
            // A failure while restoring saved page state is logged and does not propagate to the
            // caller.
            super.restoreState(state, loader);
        } catch (Exception e) {
            Logger.e(StringDecoder.decode(1298), StringDecoder.decode(1299), e);
        }
    }

    @Override
    public Fragment getItem(int position) {
        Bundle args = new Bundle();
        String sectionId = sections.get(position).getPublishId();
        args.putString(StringDecoder.decode(1308), sectionId);
        // Every page receives the same FaqFilter object passed to the constructor.
        args.putSerializable(StringDecoder.decode(1307), config);
        return FaqListFragment.newInstance(args);
    }
}
