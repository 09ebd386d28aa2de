package com.helpshift.util;

import java.security.SecureRandom;
import java.text.BreakIterator;

public class StringUtils {

    public static String randomString(char[] characters, int length) {
        // A null or empty alphabet or a negative length gives null. Length 0 returns a fixed
        // string without using SecureRandom.
        if (characters == null || characters.length == 0 || length < 0) return null;
        if (length == 0) return qkryt.w.a(4151);

        SecureRandom secureRandom = new SecureRandom();
        final int n = characters.length;
        final StringBuilder sb = new StringBuilder();

        // nextInt(n) picks each index uniformly in 0..n-1, and characters may repeat.
        for (int i = 0; i < length; i++) sb.append(characters[secureRandom.nextInt(n)]);
        return sb.toString();
    }

    public static boolean isBlank(String string) {
        // trim() drops characters up to U+0020, so whitespace-only strings count as blank.
        return (string == null || string.trim().length() == 0);
    }

    /**
     * With trim false, only null or zero length counts as blank, so " " is not blank.
     */
    public static boolean isBlankWithTrim(String string, boolean trim) {
        if(string == null) {
            return true;
        }
        if (trim) {
            string = string.trim();
        }
        return string.length() == 0;
    }

    public static boolean isEmpty(String string) {
        return (string == null || string.length() == 0);
    }


    public static boolean equalsNullable(String s1, String s2) {
        if (s1 == null && s2 == null) return true;
        // Two nulls are equal; exactly one null is not.
        return (s1 != null && s1.equals(s2));
    }


    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }
    /**
     * Convenience method to check if two strings are not equals
     *
     * @param str1 : The first string instance
     * @param str2 : The second string instance
     * @return Returns true if two strings are not equals
     */
    public static boolean notEqual(String str1, String str2) {
        return !equalsNullable(str1, str2);
    }

    /**
     * Null tokens give null and no tokens give "". append(Object) turns a null token into "null".
     */
    public static String join(CharSequence delimiter, Iterable tokens) {
        if (tokens == null) {
            return null;
        }

        final StringBuilder sb = new StringBuilder();
        boolean firstToken = true;
        for (Object token : tokens) {
            if (firstToken) {
                firstToken = false;
            } else {
                sb.append(delimiter);
            }
            sb.append(token);
        }
        return sb.toString();
    }

    /**
     * Count characters in a UTF 16 string
     * @param text the string to count
     * @return number of characters, or -1 for null
     */
    public static int countCharacters(String text) {
        if (text == null) return -1;
        if (text.length() == 0) return 0;

        BreakIterator boundary = BreakIterator.getCharacterInstance();
        boundary.setText(text);
        int charCount = 0;
        // Counts user-perceived characters, so a surrogate pair counts as 1 although length() is
        // 2.
        while (boundary.next() != BreakIterator.DONE) {
            charCount++;
        }
        return charCount;
    }
}
