package com.helpshift.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Stack of cards; the last one pushed is on top and is the one shown.
 */
public class q<T> {
    private final List<T> cards = new ArrayList<>();

    /**
     * Pushes the card on top. True when it was added, so it is the card to show.
     */
    public boolean a(T card) {
        return cards.add(card);
    }

    public void b() {
        cards.clear();
    }

    /**
     * The card nearest the top that is of the given class, or null.
     */
    public T c(Class<?> type) {
        for (int i = cards.size() - 1; i >= 0; i--) {
            if (type.isInstance(cards.get(i))) return cards.get(i);
        }
        return null;
    }

    /**
     * The top card, or null when the stack is empty.
     */
    public T d() {
        return cards.isEmpty() ? null : cards.get(cards.size() - 1);
    }

    public boolean e() {
        return cards.isEmpty();
    }

    /**
     * True when the top card is of the given class.
     */
    public boolean f(Class<?> type) {
        return type.isInstance(d());
    }

    /**
     * Removes and returns the top card, or null when the stack is empty.
     */
    public T g() {
        return cards.isEmpty() ? null : cards.remove(cards.size() - 1);
    }

    /**
     * Removes and returns the top card only when it is of the given class; otherwise null and the
     * stack is unchanged.
     */
    public T h(Class<?> type) {
        return f(type) ? g() : null;
    }
}
