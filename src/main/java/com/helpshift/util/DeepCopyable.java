package com.helpshift.util;

/**
 * A model that can copy itself together with the objects it owns.
 */
public interface DeepCopyable {
    DeepCopyable copy();
}
