package com.helpshift.util;

/**
 * Same shape as ResultCallback: T is the success result type and R is the error type.
 */
public interface ResultHandler<T, R> {
    /**
     * Called with the result on success.
     *
     * @param t the result.
     */
    void onSuccess(T t);

    /**
     * Called with the error on failure.
     *
     * @param r the error.
     */
    void onFailure(R r);
}
