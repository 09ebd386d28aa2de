package com.helpshift.support.adapters;

import android.view.View;

import com.helpshift.support.Section;

import java.util.List;

/**
 * Sections by title; a row's tag is the section's publish id.
 */
public class SectionListAdapter extends LabelListAdapter<Section> {

    public SectionListAdapter(List<Section> sections, View.OnClickListener onClick) {
        super(sections, onClick);
    }

    @Override
    CharSequence getLabel(Section section) {
        return section.getTitle();
    }

    @Override
    Object getTag(Section section, int position) {
        return section.getPublishId();
    }
}
