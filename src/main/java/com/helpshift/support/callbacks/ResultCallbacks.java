package com.helpshift.support.callbacks;

import java.util.ArrayList;

/**
 * Interface to listen to results of a search query.
 *
 */
public interface ResultCallbacks {

    /**
     * Same parameter types as ListCallbacks.showResults.
     */
    void showResults(String searchTerm, ArrayList<String> messages);

    void onNoResults();

}
