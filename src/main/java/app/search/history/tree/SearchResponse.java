package app.search.history.tree;

import com.helpshift.util.Pair;

import java.util.List;

/**
 * The outcome of resolving a query against a section's record: whether it matched, the node ids
 * with their scores, best first, and where the match lies in the query.
 */
public class SearchResponse {
    public final boolean matched;
    public final List<Pair<String, Double>> matches;
    public final Integer startIndex;
    public final Integer endIndex;
    public final Integer kind;

    public SearchResponse(boolean matched, List<Pair<String, Double>> matches, Integer startIndex,
                          Integer endIndex, Integer kind) {
        this.matched = matched;
        this.matches = matches;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.kind = kind;
    }
}
