/*
 * Makes the executor's queue last-in first-out: offer puts work at the head, which is also where
 * takes read from.
 */
package com.helpshift.support.image;

import java.util.concurrent.LinkedBlockingDeque;

public class LifoBlockingDeque<T> extends LinkedBlockingDeque<T> {
    @Override
    public boolean offer(T t) {
        return super.offerFirst(t);
    }

    @Override
    public T remove() {
        return super.removeFirst();
    }
}
