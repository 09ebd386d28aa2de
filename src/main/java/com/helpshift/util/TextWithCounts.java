/*
 * A mutable holder that pairs a text with start and end integer positions.
 */
package com.helpshift.util;

public class TextWithCounts {
    public String text;
    public int start;
    public int end;
}
