package com.helpshift.support;

import com.helpshift.support.cache.CacheSnapshot;
import com.helpshift.support.cache.StringPair;
import com.helpshift.support.search.index.TrieIndexer;
import com.helpshift.support.store.PageRecord;
import com.helpshift.support.store.PageStore;
import com.helpshift.support.store.sqlite.SqlPageStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.bridge.StringDecoder;

/**
 * Builds the FAQ search index and searches it. A FAQ is known by its position in the list given
 * to buildIndex. Title and body words, with their prefixes, go to the trie index in the page
 * store; every whole word of title, tags and keywords goes to the snapshot that searchIndex reads.
 * Each result is a map holding the position (as a string) and the matched terms, under the keys
 * FaqManager reads.
 */
public final class SearchScoring {
    public static final int FIELD_TITLE = 1;
    public static final int FIELD_BODY = 2;
    /**
     * Tags and keywords: indexed without prefixes (TrieIndexer skips them for this field).
     */
    public static final int FIELD_KEYWORD = 50;

    public enum Strategy {
        FULL_SEARCH
    }

    private SearchScoring() {
    }

    /**
     * Lower-cased words of the text: runs of letters and digits. Null gives no words.
     */
    public static List<String> tokenize(String text) {
        List<String> words = new ArrayList<String>();
        if (text == null) {
            return words;
        }
        for (String word : text.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) {
            if (word.length() > 0) {
                words.add(word);
            }
        }
        return words;
    }

    /**
     * Score of a match of the given length: one point per matched character, and a keyword or tag
     * counts as fully matched.
     */
    public static int getWordScore(int length, int fieldId) {
        return fieldId == FIELD_KEYWORD ? FIELD_KEYWORD : length;
    }

    public static double getFieldWeight(int fieldId) {
        if (fieldId == FIELD_TITLE) {
            return 2.0;
        }
        if (fieldId == FIELD_KEYWORD) {
            return 3.0;
        }
        return 1.0;
    }

    /**
     * Writes the trie index of the FAQs to the page store (replacing the old one) and returns the
     * word snapshot. An empty list gives null: there is nothing to index.
     */
    public static CacheSnapshot buildIndex(ArrayList<Faq> faqs) {
        if (faqs == null || faqs.isEmpty()) {
            return null;
        }
        Map<String, List<StringPair>> words = new HashMap<String, List<StringPair>>();
        TrieIndexer indexer = new TrieIndexer(faqs.size());
        for (int position = 0; position < faqs.size(); position++) {
            Faq faq = faqs.get(position);
            String docId = String.valueOf(position);
            for (String word : tokenize(faq.title)) {
                indexer.addWord(word, position, FIELD_TITLE);
                addSnapshotWord(words, word, docId);
            }
            for (String word : tokenize(faq.body)) {
                indexer.addWord(word, position, FIELD_BODY);
            }
            List<String> keywords = new ArrayList<String>(faq.getTags());
            keywords.addAll(faq.getKeywords());
            for (String keyword : keywords) {
                for (String word : tokenize(keyword)) {
                    indexer.addWord(word, position, FIELD_KEYWORD);
                    addSnapshotWord(words, word, docId);
                }
            }
        }
        SqlPageStore.getInstance().clear();
        indexer.indexAll();
        return new CacheSnapshot(words);
    }

    private static void addSnapshotWord(Map<String, List<StringPair>> words, String word, String docId) {
        List<StringPair> docs = words.get(word);
        if (docs == null) {
            docs = new ArrayList<StringPair>();
            words.put(word, docs);
        }
        StringPair entry = new StringPair(docId, word);
        if (!docs.contains(entry)) {
            docs.add(entry);
        }
    }

    /**
     * Searches the trie index: each query word adds the stored scores of its FAQs. FAQs whose total
     * is not above 0 are dropped (a word found in every FAQ scores 0), the rest come highest first.
     */
    public static ArrayList<HashMap> search(String query, Strategy strategy) {
        PageStore store = SqlPageStore.getInstance();
        HashMap<String, Double> scores = new HashMap<String, Double>();
        Map<String, ArrayList<String>> terms = new LinkedHashMap<String, ArrayList<String>>();
        for (String word : tokenize(query)) {
            PageRecord record = store.get(word);
            if (record == null || record.scores == null) {
                continue;
            }
            for (Map.Entry<Integer, Double> entry : record.scores.entrySet()) {
                String docId = String.valueOf(entry.getKey());
                Double score = scores.get(docId);
                scores.put(docId, (score == null ? 0.0 : score) + entry.getValue());
                addTerm(terms, docId, word);
            }
        }
        List<String> docIds = new ArrayList<String>();
        for (String docId : terms.keySet()) {
            if (scores.get(docId) > 0) {
                docIds.add(docId);
            }
        }
        return toResults(docIds, scores, terms);
    }

    /**
     * Searches the snapshot for whole query words. FAQs matching more distinct words come first;
     * a null snapshot finds nothing.
     */
    public static ArrayList<HashMap> searchIndex(String query, Map<String, List<StringPair>> snapshot) {
        HashMap<String, Double> scores = new HashMap<String, Double>();
        Map<String, ArrayList<String>> terms = new LinkedHashMap<String, ArrayList<String>>();
        if (snapshot != null) {
            for (String word : tokenize(query)) {
                List<StringPair> docs = snapshot.get(word);
                if (docs == null) {
                    continue;
                }
                for (StringPair doc : docs) {
                    if (addTerm(terms, doc.first, doc.second)) {
                        Double score = scores.get(doc.first);
                        scores.put(doc.first, (score == null ? 0.0 : score) + 1.0);
                    }
                }
            }
        }
        return toResults(new ArrayList<String>(terms.keySet()), scores, terms);
    }

    private static boolean addTerm(Map<String, ArrayList<String>> terms, String docId, String term) {
        ArrayList<String> docTerms = terms.get(docId);
        if (docTerms == null) {
            docTerms = new ArrayList<String>();
            terms.put(docId, docTerms);
        }
        if (docTerms.contains(term)) {
            return false;
        }
        docTerms.add(term);
        return true;
    }

    private static ArrayList<HashMap> toResults(List<String> docIds, HashMap<String, Double> scores,
                                                Map<String, ArrayList<String>> terms) {
        // Highest score first; equal scores keep their first-found order (the sort is stable).
        final HashMap<String, Double> docScores = scores;
        Collections.sort(docIds, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return Double.compare(docScores.get(b), docScores.get(a));
            }
        });
        ArrayList<HashMap> results = new ArrayList<HashMap>();
        for (String docId : docIds) {
            HashMap<String, Object> result = new HashMap<String, Object>();
            result.put(StringDecoder.decode(357), docId);
            result.put(StringDecoder.decode(356), terms.get(docId));
            results.add(result);
        }
        return results;
    }
}
