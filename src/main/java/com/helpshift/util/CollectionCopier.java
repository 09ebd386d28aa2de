/*
 * Produces deep copies of lists and maps whose elements implement DeepCopyable by calling copy()
 * on each element and placing the result in a new container. Every method returns null for null
 * input, and the new container holds only the copies.
 */
package com.helpshift.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectionCopier {

    /**
     * Returns a fresh ModelList in source iteration order; it is built as a raw ModelList so each
     * copy() result can be added without a cast.
     */
    public static <T extends DeepCopyable> ModelList<T> deepCopy(ModelList<T> listToBeCopied) {
        if (listToBeCopied == null) return null;

        ModelList newList = new ModelList();
        for (T t : listToBeCopied) {
            newList.add(t.copy());
        }
        return newList;
    }

    public static <T extends DeepCopyable> ArrayList<T> deepCopyList(List<T> listToBeCopied) {
        if (listToBeCopied == null) return null;
        // The loop walks this snapshot rather than the caller's list.
        ArrayList<T> copyOfListToBeCopied = new ArrayList<>(listToBeCopied);
        ArrayList<T> newList = new ArrayList<>();
        for (T t : copyOfListToBeCopied) {
            newList.add((T) t.copy());
        }
        return newList;
    }

    public static <K, V extends DeepCopyable> HashMap<K, V> deepCopyMap(Map<K, V> mapToBeCopied) {
        if (mapToBeCopied == null) return null;

        HashMap<K, V> newMap = new HashMap<>();

        // Keys are reused as they are and only values are copied; a null value makes copy() throw.
        for (Map.Entry<K, V> entry : mapToBeCopied.entrySet()) {
            V t = entry.getValue();
            newMap.put(entry.getKey(), (V) t.copy());
        }
        return newMap;
    }
}
