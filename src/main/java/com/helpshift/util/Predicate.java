package com.helpshift.util;

/**
 * Decides whether CollectionFilter keeps an item.
 */
public interface Predicate<T> {
    boolean test(T item);
}
