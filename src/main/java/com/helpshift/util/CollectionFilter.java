package com.helpshift.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Utility class to filter objects using a predicate.
 */
public class CollectionFilter {

    /**
     * Creates a new list with items allowed by the predicate
     * @param list the list to filter, may be null
     * @param predicate decides which items are kept
     * @param <T> the item type
     * @return the filtered list, or null if the list is null
     */
    public static <T> List<T> filter(List<T> list, Predicate<T> predicate) {
        if (list == null) return null;

        List<T> filteredList = new ArrayList<>();

        for (T item : list) {
            // Keeps source order and the same item references. A null predicate throws
            // NullPointerException unless the list is empty.
            if (predicate.test(item)) filteredList.add(item);
        }

        return filteredList;
    }

}
