/*
 * Checks SearchScoring's index and search, and FaqDatabase.filterByTags, against three FAQs built
 * in the test. Each search result is a map whose position entry is the FAQ's index in the list
 * given to buildIndex, and positions reads those entries in ranked order. Filter results are
 * compared by FAQ id through ids.
 */
package com.helpshift.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.helpshift.support.cache.CacheSnapshot;
import com.helpshift.support.storage.FaqDatabase;
import com.helpshift.util.SdkState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import app.bridge.StringDecoder;

/**
 * The search index's ranking and the FAQ filter's three rules, over FAQs built in the test.
 */
@RunWith(RobolectricTestRunner.class)
public class FaqSearchAndFilterTest {

    /**
     * Only the id, title, body, tags and keywords vary; language, section and the other fields are
     * fixed.
     */
    private static Faq faq(String id, String title, String body, List<String> tags, List<String> keywords) {
        return new Faq(0L, id, body, "en", "section", title, "", 0, true, tags, keywords);
    }

    private static List<String> list(String... values) {
        return new ArrayList<>(Arrays.asList(values));
    }

    /**
     * List positions 0, 1 and 2 hold ids "1", "2" and "3". The FAQ at position 1 has "Reset" only
     * as a tag, and the FAQ at position 2 has both keywords.
     */
    private final ArrayList<Faq> faqs = new ArrayList<>(Arrays.asList(
            faq("1", "Reset your password", "Open the settings screen", list(), list("account")),
            faq("2", "Change the password", "Password rules", list("Reset"), list()),
            faq("3", "Delete the account", "Reset everything", list(), list("account", "billing"))));

    @Before
    public void setUp() {
        // The app context is set before FaqDatabase.getInstance is reached in the filter test.
        SdkState.setAppContext(RuntimeEnvironment.getApplication());
    }

    private static List<String> positions(ArrayList<HashMap> results) {
        List<String> positions = new ArrayList<>();
        for (HashMap result : results) {
            positions.add((String) result.get(StringDecoder.decode(357)));
        }
        return positions;
    }

    @Test
    public void theIndexRanksFaqsByMatchedTitleTagAndKeywordWords() {
        CacheSnapshot snapshot = SearchScoring.buildIndex(faqs);

        // "reset" is in FAQ 0's title and FAQ 1's tag, "password" in both titles; body words
        // ("everything", "settings") are not whole-word entries; case and punctuation do not count.
        ArrayList<HashMap> results = SearchScoring.searchIndex("RESET, password! settings", snapshot.sections);
        assertEquals(Arrays.asList("0", "1"), positions(results));
        // The top result also carries its matched words, in lower case and in query order.
        assertEquals(list("reset", "password"), results.get(0).get(StringDecoder.decode(356)));

        // More matched words rank higher, whatever the order found.
        assertEquals(Arrays.asList("2", "0"), positions(SearchScoring.searchIndex("account delete", snapshot.sections)));
        // A null index gives an empty result list, and an empty FAQ list builds no index at all.
        assertTrue(SearchScoring.searchIndex("account", null).isEmpty());
        assertEquals(null, SearchScoring.buildIndex(new ArrayList<Faq>()));
    }

    @Test
    public void theFilterKeepsFaqsWithAllAnyOrNoneOfItsKeywords() {
        FaqDatabase database = FaqDatabase.getInstance();
        String[] ids = {"account", "billing"};
        // With keywords "account" and "billing", the first type keeps only id "3", which has both.
        // The second keeps "1" and "3", which have at least one, and the third keeps "2", which
        // has neither.
        assertEquals(list("3"), ids(database.filterByTags(faqs, new FaqFilter(StringDecoder.decode(4056), ids))));
        assertEquals(list("1", "3"), ids(database.filterByTags(faqs, new FaqFilter(StringDecoder.decode(4057), ids))));
        assertEquals(list("2"), ids(database.filterByTags(faqs, new FaqFilter(StringDecoder.decode(4058), ids))));
        // An unknown type falls back to the default, which filters nothing; so does no filter.
        assertEquals(list("1", "2", "3"), ids(database.filterByTags(faqs, new FaqFilter("unknown", ids))));
        // With no filter the very same list object comes back, not a copy.
        assertSame(faqs, database.filterByTags(faqs, null));
    }

    private static List<String> ids(List<Faq> faqs) {
        List<String> ids = new ArrayList<>();
        for (Faq faq : faqs) {
            ids.add(faq.getId());
        }
        return ids;
    }
}
