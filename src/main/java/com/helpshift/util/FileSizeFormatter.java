/*
 * Formats a byte count as a number with one of three units, chosen by size and reached by dividing
 * by 1024 per step.
 */
package com.helpshift.util;

import java.util.Locale;

/**
 * Converts byte count to readable values
 */
public final class FileSizeFormatter {

    public static String formatSize(double size) {
        String largeUnit = qkryt.w.a(6870);
        String unit;

        // Example: 2048 falls in the middle branch and becomes 2.0 with the middle unit, while
        // 3145728 becomes 3.0 with the large unit.
        if (size < 1024) {
            unit = qkryt.w.a(6871);
        } else if (size < 1024 * 1024) {
            size = size / 1024;
            unit = qkryt.w.a(6872);
        } else {
            size = size / (1024 * 1024);
            unit = largeUnit;
        }

        String formattedSize;
        if (unit.equals(largeUnit)) {
            // Locale.US keeps the decimal separator the same whatever the device locale; only the
            // large unit uses this pattern.
            formattedSize = String.format(Locale.US, qkryt.w.a(6873), size);
        } else {
            formattedSize = String.format(Locale.US, qkryt.w.a(6874), size);
        }
        return formattedSize + unit;
    }

}
