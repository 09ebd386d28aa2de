package com.helpshift.support.callbacks;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * Interface that manages callbacks that a listing fragment will perceive.
 *
 */
public interface ListCallbacks {

    void showResults(String searchTerm, ArrayList<String> issuePublishIds);

    /**
     * Takes a bundle describing the section, not a Section object.
     */
    void openSectionDetail(Bundle sectionBundle);

    void showSection(String sectionPublisherId);

}
