/*
 * Section storage as callers see it: fetch by filter, by publish id or all, wipe, and fill from a
 * JSON array of sections.
 */
package com.helpshift.support.storage;

import com.helpshift.support.FaqFilter;
import com.helpshift.support.Section;

import org.json.JSONArray;

import java.util.List;

/**
 * Storage of FAQ sections. Both lists are ArrayLists.
 */
public interface SectionDao {
    List<Section> getSections(FaqFilter filter);

    void clear();

    void storeSections(JSONArray sections);

    /**
     * Looks a section up by its publish id.
     */
    Section getSection(String publishId);

    List<Section> getAllSections();
}
