package app.search.history.tree;

import com.helpshift.util.s0;

import java.util.List;

/**
 * The outcome of matching a query against a section's record: whether anything reached the
 * record's threshold, and the matching node keys with their scores, best first. The index and kind
 * details stay null unless set.
 */
public class SearchResponse {
    public final boolean matched;
    public final List<s0<String, Double>> matches;
    public Integer startIndex;
    public Integer endIndex;
    public Integer kind;

    public SearchResponse(boolean matched, List<s0<String, Double>> matches) {
        this.matched = matched;
        this.matches = matches;
    }
}
