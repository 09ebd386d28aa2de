package com.helpshift.util;

/**
 * Generic callback where T is the success result type and V is the error type.
 */
public interface ResultCallback<T, V> {
    /**
     * Called with the result on success.
     *
     * @param t the result.
     */
    void onSuccess(T t);

    /**
     * Called with the error on failure.
     *
     * @param v the error.
     */
    void onFailure(V v);
}
