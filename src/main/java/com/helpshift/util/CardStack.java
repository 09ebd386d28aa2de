package com.helpshift.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Stack of cards; the last one pushed is on top and is the one shown.
 */
public class CardStack<T> {
    private final List<T> cards = new ArrayList<>();

    /**
     * Pushes the card on top. True when it was added, so it is the card to show.
     */
    public boolean push(T card) {
        return cards.add(card);
    }

    public void clear() {
        cards.clear();
    }

    /**
     * The card nearest the top that is of the given class, or null.
     */
    public T find(Class<?> type) {
        for (int i = cards.size() - 1; i >= 0; i--) {
            if (type.isInstance(cards.get(i))) return cards.get(i);
        }
        return null;
    }

    /**
     * The top card, or null when the stack is empty.
     */
    public T peek() {
        return cards.isEmpty() ? null : cards.get(cards.size() - 1);
    }

    public boolean isEmpty() {
        return cards.isEmpty();
    }

    /**
     * True when the top card is of the given class.
     */
    public boolean isTopOfType(Class<?> type) {
        return type.isInstance(peek());
    }

    /**
     * Removes and returns the top card, or null when the stack is empty.
     */
    public T pop() {
        return cards.isEmpty() ? null : cards.remove(cards.size() - 1);
    }

    /**
     * Removes and returns the top card only when it is of the given class; otherwise null and the
     * stack is unchanged.
     */
    public T popIfTopOfType(Class<?> type) {
        return isTopOfType(type) ? pop() : null;
    }
}
