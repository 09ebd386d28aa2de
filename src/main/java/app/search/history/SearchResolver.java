package app.search.history;

import app.issue.history.SearchHistoryStore;
import app.search.history.record.Record;
import app.search.history.record.Section2;
import app.search.history.tree.SearchResponse;

import com.helpshift.util.s0;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Matches a query against the record of a section. The record's words are the node keys, with a
 * base weight each; every known query word adds its stored weight list (one weight per key), and a
 * word the record does not know adds the record's weight to every key. Keys scoring at least the
 * threshold match, best first.
 */
public class SearchResolver {
  private final SearchHistoryStore repository;

  public SearchResolver(SearchHistoryStore repository) {
    this.repository = repository;
  }

  public SearchResponse resolve(Section2 section, String query) {
    List<s0<String, Double>> matches = new ArrayList<>();
    Record record = repository.getRecord(section.recordId);
    if (record == null || record.words == null || record.weights == null || query == null) {
      return new SearchResponse(false, matches);
    }
    double[] scores = new double[record.words.size()];
    for (int i = 0; i < scores.length && i < record.weights.size(); i++) {
      scores[i] = record.weights.get(i);
    }
    for (String word : query.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) {
      if (word.isEmpty()) {
        continue;
      }
      List<Double> weights = repository.getDoubles(record.id, word);
      for (int i = 0; i < scores.length; i++) {
        if (weights == null) {
          scores[i] += record.weight;
        } else if (i < weights.size()) {
          scores[i] += weights.get(i);
        }
      }
    }
    for (int i = 0; i < scores.length; i++) {
      if (scores[i] >= record.threshold) {
        matches.add(new s0<>(record.words.get(i), scores[i]));
      }
    }
    Collections.sort(matches, new Comparator<s0<String, Double>>() {
      @Override
      public int compare(s0<String, Double> first, s0<String, Double> second) {
        return Double.compare(second.b, first.b);
      }
    });
    return new SearchResponse(!matches.isEmpty(), matches);
  }
}
