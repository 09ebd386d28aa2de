/*
 * Parses a dotted version into integer parts and compares two versions part by part, padding the
 * shorter one with zeros. The four public predicates all derive from one private three-way
 * comparison.
 */
package com.helpshift.util;

/**
 * A dotted version such as "7.1.2". Missing trailing parts count as 0, so "7.1" equals "7.1.0".
 */
public class Version {
    private final int[] parts;

    /**
     * @throws NumberFormatException when a part is not a number
     */
    public Version(String version) {
        // trim() removes only surrounding spaces; an empty part, as in "7..1", reaches parseInt as
        // "" and throws.
        String[] texts = version.trim().split("\\.");
        parts = new int[texts.length];
        for (int i = 0; i < texts.length; i++) {
            parts[i] = Integer.parseInt(texts[i]);
        }
    }

    private int compareTo(Version other) {
        int length = Math.max(parts.length, other.parts.length);
        for (int i = 0; i < length; i++) {
            int mine = i < parts.length ? parts[i] : 0;
            int theirs = i < other.parts.length ? other.parts[i] : 0;
            // The first differing part decides. For example, 7.10 against 7.9 compares 10 with 9
            // and gives 1, so the order is numeric, not textual.
            if (mine != theirs) return mine < theirs ? -1 : 1;
        }
        return 0;
    }

    public boolean isAtLeast(Version other) {
        return compareTo(other) >= 0;
    }

    public boolean isAtMost(Version other) {
        return compareTo(other) <= 0;
    }

    public boolean isLessThan(Version other) {
        return compareTo(other) < 0;
    }

    public boolean isGreaterThan(Version other) {
        return compareTo(other) > 0;
    }
}
