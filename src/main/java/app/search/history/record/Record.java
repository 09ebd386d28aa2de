package app.search.history.record;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Search data fetched for one section: its words with their weights and, per word, a list of
 * weights. id is the row id once stored; fetchedAt is when it was fetched.
 */
public class Record {
    public long id;
    public long fetchedAt;
    public final int version;
    public final double threshold;
    public final double weight;
    public final ArrayList<String> words;
    public final List<Double> weights;
    public final Map<String, List<Double>> wordWeights;

    public Record(int version, double threshold, double weight, ArrayList<String> words, List<Double> weights, Map<String, List<Double>> wordWeights) {
        this.version = version;
        this.threshold = threshold;
        this.weight = weight;
        this.words = words;
        this.weights = weights;
        this.wordWeights = wordWeights;
    }
}
