/*
 * Theme and drawable helpers for the support UI, plus highlightSearchMatches, which marks search
 * matches in an FAQ's title and summary using the theme's highlight colour. When transliteration
 * changes the text, terms are matched against a transliterated, lowercased copy. Each match is
 * then mapped back to the original characters through index lists. Otherwise the terms are used as
 * given. The result is a new Faq with the marked-up title and summary, or null when there are no
 * search terms.
 */
package com.helpshift.support.helpers;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.ImageButton;

import app.resources.BoolIds;
import app.resources.ResourceIds;

import com.helpshift.support.Faq;
import com.helpshift.util.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.bridge.StringDecoder;

@SuppressWarnings("WeakerAccess")
public class UiHelper {

    /**
     * Returns -1 when the theme does not define attr. As an ARGB int, -1 equals opaque white.
     */
    public static int getColorFromAttr(Context context, int attr) {
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{attr});
        int color = a.getColor(0, -1);
        a.recycle();
        return color;
    }

    /**
     * Returns 0 when the theme does not define attr.
     */
    public static int getIntFromAttr(Context context, int attr) {
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{attr});
        int integer = a.getInt(0, 0);
        a.recycle();
        return integer;
    }

    /**
     * resolveRefs true follows references to the final value. resourceId stays 0 if attr is not
     * found or does not resolve to a resource.
     */
    public static int getResourceIdFromAttr(Context context, int attr) {

        TypedValue val = new TypedValue();
        context.getTheme().resolveAttribute(attr, val, true);
        return val.resourceId;
    }

    public static boolean isLargeScreen(Context context) {
        return context.getResources().getBoolean(BoolIds.is_screen_large);
    }

    public static void tintAccent(Context context, Drawable d) {
        ViewUtils.tintDrawable(context, d, ResourceIds.colorAccent);
    }

    public static void tintAdminBubble(Context context, Drawable d) {
        ViewUtils.tintDrawable(context, d, ResourceIds.hs__chatBubbleAdminBackgroundColor);
    }

    /**
     * setImageAlpha exists from API 16 onwards. Older versions use ImageView.setAlpha(int). Both
     * take 0 to 255.
     */
    public static void setButtonAlpha(ImageButton button, int alpha) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            button.setImageAlpha(alpha);
        } else {
            button.setAlpha(alpha);
        }
    }

    /**
     * Admin drawables get the accent colour, others the theme's text hint colour.
     */
    public static void tintDrawable(Context context, Drawable d, boolean isAdmin) {
        int attr = isAdmin ? ResourceIds.colorAccent : android.R.attr.textColorHint;
        ViewUtils.tintDrawable(context, d, attr);
    }

    /*
     * Highlights the parts of the title and summary that match the search terms.
     */
    public static Faq highlightSearchMatches(Context context, Faq origItem, ArrayList<String> searchTerms) {
        // Sorts the caller's list in place, so the caller sees the new order. Descending order
        // puts "printer" before "print".
        if (searchTerms != null && searchTerms.size() > 0) {
            // Sort the search terms in descending order
            Collections.sort(searchTerms);
            Collections.reverse(searchTerms);

            // Search in both the title and the summary.
            String origTitle = origItem.title;
            String origSummary = origItem.summary;
            // Use a LinkedHashSet in case the user searches for the same word twice
            Set<String> uniqueSearchTerms = new LinkedHashSet<>();

            String highlightHexColor = ViewUtils.getThemeColorString(context, ResourceIds.hs__searchHighlightColor);

            // Text made only of chars below 128 comes back unchanged, so the raw search terms are
            // used as they are.
            boolean unchangedByTransliteration = Transliterator.transliterate(origTitle).equals(origTitle) &&
                    Transliterator.transliterate(origSummary).equals(origSummary);
            if (!unchangedByTransliteration) {
                // Map each transliterated character back to its index in the original text
                int offset = 0;
                int length = origTitle.length();
                ArrayList<Integer> mapTitle = new ArrayList<>();
                String mappedTitle = StringDecoder.decode(925);
                for (int i = 0; i < length; ++i) {
                    // Each char is transliterated on its own, so the number of output chars it
                    // produces is known.
                    String cTrans = Transliterator.transliterate(origTitle.charAt(i) + StringDecoder.decode(925));
                    for (int j = 0; j < cTrans.length(); ++j) {
                        mappedTitle += cTrans.charAt(j);
                        mapTitle.add(offset);
                    }
                    ++offset;
                }
                // The query is lowercased too, so matching ignores case.
                mappedTitle = mappedTitle.toLowerCase();

                offset = 0;
                length = origSummary.length();
                String transOrigSummary = Transliterator.transliterate(origSummary);
                ArrayList<Integer> mapSummary = new ArrayList<>();
                String mappedSummary = StringDecoder.decode(925);
                for (int i = 0; i < length; ++i) {
                    String cTrans = Transliterator.transliterate(origSummary.charAt(i) + StringDecoder.decode(925));
                    for (int j = 0; j < cTrans.length(); ++j) {
                        mappedSummary += cTrans.charAt(j);
                        mapSummary.add(offset);
                    }
                    ++offset;
                }
                mappedSummary = mappedSummary.toLowerCase();

                for (String searchQuery : searchTerms) {
                    // Terms shorter than 3 chars are never highlighted, in either branch.
                    if (searchQuery.length() >= 3) {
                        searchQuery = searchQuery.toLowerCase();
                        int index = TextUtils.indexOf(mappedTitle, searchQuery, 0);
                        while (index >= 0) {
                            // The start is the original index of the first matched char. The end
                            // is the original index of the last matched char plus one, so an
                            // expanded char is taken whole. If é's entry is "e", "cafe" found at 0
                            // gives origTitle.substring(0, 4), which is "Café".
                            String matchTerm = origTitle.substring(mapTitle.get(index), mapTitle.get(index + searchQuery.length() - 1) + 1);
                            // The LinkedHashSet keeps the first-seen order and drops repeated
                            // match texts.
                            uniqueSearchTerms.add(matchTerm);
                            // The search resumes after the end of the match, so overlapping
                            // matches are not found.
                            index = TextUtils.indexOf(mappedTitle, searchQuery, index + searchQuery.length());
                        }

                        index = TextUtils.indexOf(mappedSummary, searchQuery, 0);
                        while (index >= 0) {
                            String matchTerm = origSummary.substring(mapSummary.get(index), mapSummary.get(index + searchQuery.length() - 1) + 1);
                            uniqueSearchTerms.add(matchTerm);
                            index = TextUtils.indexOf(mappedSummary, searchQuery, index + searchQuery.length());
                        }
                    }
                }
            } else {
                for(String searchTerm : searchTerms) {
                    if (searchTerm.length() >= 3) {
                        uniqueSearchTerms.add(searchTerm);
                    }
                }
            }

            // Start building highlighted title and summary.
            String newTitle = StringDecoder.decode(926) + origTitle + StringDecoder.decode(927);
            String newSummary = StringDecoder.decode(926) + origSummary + StringDecoder.decode(927);

            // The pattern is compiled once and reused for every term in both fields.
            Pattern pattern = Pattern.compile(StringDecoder.decode(928));
            for (String searchQuery : uniqueSearchTerms) {
                Matcher matcher = pattern.matcher(newTitle);
                // matchedTitle keeps the text the matcher was built on, so substrings come from it
                // while newTitle is rewritten. String.replace then changes every occurrence of
                // that text in newTitle, not just the one at this position.
                String matchedTitle = newTitle;
                while (matcher.find()) {
                    String matchTerm = matchedTitle.substring(matcher.start(), matcher.end());
                    // Pattern.quote makes the term match literally, so regex characters in a term
                    // such as "c++" are not read as pattern syntax.
                    String modifiedMatchTerm = matchTerm.replaceAll(StringDecoder.decode(932) + Pattern.quote(searchQuery) + StringDecoder.decode(931), StringDecoder.decode(930) + highlightHexColor + StringDecoder.decode(929));
                    newTitle = newTitle.replace(matchTerm, modifiedMatchTerm);
                }

                matcher = pattern.matcher(newSummary);
                String matchedSummary = newSummary;
                while (matcher.find()) {
                    String matchTerm = matchedSummary.substring(matcher.start(), matcher.end());
                    String modifiedMatchTerm = matchTerm.replaceAll(StringDecoder.decode(932) + Pattern.quote(searchQuery) + StringDecoder.decode(931), StringDecoder.decode(930) + highlightHexColor + StringDecoder.decode(929));
                    newSummary = newSummary.replace(matchTerm, modifiedMatchTerm);
                }
            }

            // Strip the characters added at the start and end.
            newTitle = newTitle.substring(1);
            newTitle = newTitle.substring(0, newTitle.length() - 1);
            // Strip the characters added at the start and end.
            newSummary = newSummary.substring(1);
            newSummary = newSummary.substring(0, newSummary.length() - 1);

            // Return the highlighted object.
            return new Faq(1L, origItem.getId(), origItem.body, origItem.language, origItem.sectionPublishId, newTitle, newSummary, origItem.position, origItem.published, origItem.getTags(), origItem.getKeywords());
        } else {
            // When there is no search query, just return null.
            return null;
        }
    }
}
