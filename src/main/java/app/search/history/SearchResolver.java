package app.search.history;

import app.issue.history.SearchHistoryStore;
import app.search.history.record.Record;
import app.search.history.record.Section2;
import app.search.history.tree.SearchResponse;
import app.search.history.tree.TreeNode;

import com.helpshift.util.s0;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Scores a query against the stored record of a section. Each top-level node of the section is
 * one class: its score is the class weight plus the weights of the record's words that occur in
 * the query. The query matches when the best score reaches the record's threshold.
 */
public class SearchResolver {
    private final SearchHistoryStore repository;

    public SearchResolver(SearchHistoryStore repository) {
        this.repository = repository;
    }

    public SearchResponse resolve(Section2 section, String query) {
        Record record = repository.getRecord(section.recordId);
        if (record == null || query == null || section.nodes == null) {
            return new SearchResponse(false, null, null, null, null);
        }
        String text = query.toLowerCase(Locale.US);
        List<s0<String, Double>> matches = new ArrayList<>();
        for (int i = 0; i < section.nodes.size(); i++) {
            TreeNode node = section.nodes.get(i);
            double score = i < record.weights.size() ? record.weights.get(i) : 0;
            for (String word : record.words) {
                // A stored record keeps its word weights apart; they are read per word.
                List<Double> wordWeights = record.wordWeights != null
                        ? record.wordWeights.get(word) : repository.getDoubles(record.id, word);
                if (wordWeights != null && i < wordWeights.size() && text.contains(word)) {
                    score += wordWeights.get(i);
                }
            }
            matches.add(new s0<>(node.nodeId, score * record.weight));
        }
        Collections.sort(matches, new Comparator<s0<String, Double>>() {
            @Override
            public int compare(s0<String, Double> first, s0<String, Double> second) {
                return Double.compare(second.b, first.b);
            }
        });
        boolean matched = !matches.isEmpty() && matches.get(0).b >= record.threshold;
        return new SearchResponse(matched, matched ? matches : null, 0, query.length(), null);
    }
}
