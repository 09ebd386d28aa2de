package app.search.history;

import app.issue.history.SearchHistoryStore;
import app.search.history.record.Record;
import app.search.history.record.Section2;
import app.search.history.tree.SearchResponse;
import app.search.history.tree.TreeNode;

import com.helpshift.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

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
        // A stored record keeps its word weights apart; they are read once for each word of the query.
        Map<String, List<Double>> weights = record.wordWeights;
        if (weights == null) {
            weights = new HashMap<>();
            for (String word : record.words) {
                if (text.contains(word)) {
                    weights.put(word, repository.getDoubles(record.id, word));
                }
            }
        }
        List<Pair<String, Double>> matches = new ArrayList<>();
        for (int i = 0; i < section.nodes.size(); i++) {
            TreeNode node = section.nodes.get(i);
            double score = i < record.weights.size() ? record.weights.get(i) : 0;
            for (String word : record.words) {
                List<Double> wordWeights = weights.get(word);
                if (wordWeights != null && i < wordWeights.size() && text.contains(word)) {
                    score += wordWeights.get(i);
                }
            }
            matches.add(new Pair<>(node.nodeId, score * record.weight));
        }
        Collections.sort(matches, new Comparator<Pair<String, Double>>() {
            @Override
            public int compare(Pair<String, Double> first, Pair<String, Double> second) {
                return Double.compare(second.second, first.second);
            }
        });
        boolean matched = !matches.isEmpty() && matches.get(0).second >= record.threshold;
        return new SearchResponse(matched, matched ? matches : null, 0, query.length(), null);
    }
}
