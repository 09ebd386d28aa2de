package com.helpshift.util;

/**
 * Pair of two values: a is the first, b the second.
 */
public class s0<A, B> {
    public final A a;
    public final B b;

    public s0(A a, B b) {
        this.a = a;
        this.b = b;
    }
}
