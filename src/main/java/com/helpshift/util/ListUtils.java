package com.helpshift.util;

import java.util.ArrayList;
import java.util.List;

public final class ListUtils {

    /**
     * Combines a list of lists into one list
     *
     * @param listOfList : List of Lists that needs to be combined
     * @param <T>        : Generic Class
     * @return : Returns a combined list instance
     */
    public static <T> List<T> flatten(List<List<T>> listOfList) {
        // Null input yields a new empty list, not null. Null or empty inner lists are skipped.
        if (listOfList == null) {
            return new ArrayList<>();
        }
        List<T> combinedList = new ArrayList<T>();

        for (List<T> internalList : listOfList) {
            if (!ListUtils.isEmpty(internalList)) {
                combinedList.addAll(internalList);
            }
        }
        return combinedList;
    }

    /**
     * Utility method to check whether a list is empty or not
     *
     * @param list : The decorated list instance
     * @return True if the list is null or empty.
     */
    public static boolean isEmpty(List list) {
        return list == null || list.isEmpty();
    }

    public static boolean isNotEmpty(List list) {
        return !isEmpty(list);
    }

    /**
     * Join strings in a list into a new string
     *
     * @param list      : The list instance
     * @param separator : Separator string
     * @return : Returns a new string instance
     */
    public static String join(List<String> list, String separator) {
        if (isEmpty(list)) {
            return qkryt.w.a(7825);
        }
        int n = list.size();
        // The first element has no separator before it. Each later element is preceded by the
        // separator plus a fixed extra string.
        StringBuilder sb = new StringBuilder(list.get(0));
        for (int i = 1; i < n; i++) {
            sb.append(separator).append(qkryt.w.a(7826)).append(list.get(i));
        }
        return sb.toString();
    }

    public static <T> List<List<T>> wrapEach(List<T> list) {
        // Null input gives null, unlike flatten. Each item becomes a one-element list, so
        // flatten(wrapEach(x)) gives back the items of x.
        if(list == null) return null;

        List<List<T>> wrappedList = new ArrayList<>();
        for (T item : list) {
            List<T> wrappedItem = new ArrayList<>();
            wrappedItem.add(item);
            wrappedList.add(wrappedItem);
        }
        return wrappedList;
    }
}
