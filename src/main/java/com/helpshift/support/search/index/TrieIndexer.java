package com.helpshift.support.search.index;

import android.util.Pair;
import android.util.SparseArray;

import com.helpshift.support.SearchScoring;
import com.helpshift.support.store.PageRecord;
import com.helpshift.support.store.PageStore;
import com.helpshift.support.store.sqlite.SqlPageStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class creates a TrieIndex, which indexes the search corpus in a tree-like structure.
 *
 * We use a PageStore for storing the scored words of the index
 * and this class helps us build that index.
 */
public class TrieIndexer {
    private PageStore store;
    private TrieNode root;
    private final int docCount;
    private List<PageRecord> pending;

    public TrieIndexer(int docCount) {
        this.docCount = docCount;
        root = new TrieNode((char) 0);
        this.pending = new ArrayList<>();
    }

    /**
     * Weights each doc by tf-idf: its score divided by the highest score at this node, times
     * log10(total docs / docs holding this word), then times the field weight. Example: score 4,
     * highest 8, 100 docs total, 10 holding the word gives 0.5 * 1 = 0.5 before the field weight.
     */
    private PageRecord createResult(String word, TrieNode node) {
        final int totalTf = node.maxTermFreq();
        final int docCount = node.docCount();
        Map<Integer, Double> docs = new HashMap<>();
        // Ends up as the largest field id among the node's docs, or -1 if it has none.
        int maxLen = -1;
        SparseArray<Pair<Integer,Integer>> docInfo = node.getDocs();
        for (int j = 0; j < docInfo.size(); j++) {
            int key = docInfo.keyAt(j);
            Pair<Integer,Integer> val = docInfo.valueAt(j);
            final double tfIdf = ((double)val.first / totalTf) *
                                  Math.log10((double) this.docCount / docCount);
            docs.put(key, tfIdf * SearchScoring.getFieldWeight(val.second));
            maxLen = Math.max(maxLen, val.second);
        }
        // The node's docs are null after this, so a node can be turned into a record only once.
        node.clearDocs();
        return new PageRecord(word, maxLen, docs);
    }

    /**
     * Depth-first walk that writes node.ch at pos in a shared buffer. Only the first pos + 1 chars
     * are read, so stale chars from a deeper branch do no harm. Each node loses its children once
     * visited, so the trie is consumed as it is walked.
     */
    private void collectWords(TrieNode node, char[] word, int pos) {
        if (node == null)
            return;

        word[pos] = node.ch;

        if (node.endOfWord) {
            PageRecord result = createResult(new String(word, 0, pos + 1), node);
            pending.add(result);
            // Records go to the store in batches, at 1001 at a time, to bound memory.
            if (pending.size() > 1000) {
                store.put(pending);
                pending.clear();
            }
        }

        for (TrieNode child : node.getChildren()) {
            collectWords(child, word, pos + 1);
        }
        node.clearChildren();
    }

    /**
     * Flushes the index and builds a page store from the indexed documents
     */
    public void indexAll() {
        // Walking clears each node's docs and children, so the trie cannot be walked a second
        // time.
        store = SqlPageStore.getInstance();
        // 50 matches the word length limit in addWord. The root's char is never written because
        // the walk starts at its children.
        char[] collectWordBuf = new char[50];
        for (TrieNode child : root.getChildren()) {
            collectWords(child, collectWordBuf, 0);
        }
        // Stores the last batch, which holds at most 1000 records.
        if (pending.size() > 0) {
            store.put(pending);
        }
    }

    /**
     * Add word to the Trie index.
     *
     * Besides the whole word, its prefixes of length 3 to 10 are marked as words
     * too (unless fieldId is 50), so that partial words can be matched.
     *
     * @param word word to be added to the tree
     * @param docId docId of document which contains this word
     */
    public void addWord(String word, int docId, int fieldId) {
        final int MAX_WORD_LENGTH = 50;
        // words longer than 50 are ignored
        if (word == null || MAX_WORD_LENGTH < word.length()) return;

        final int len = word.length();

        TrieNode curr = root;
        for (int i = 0; i < len; i++) {
            final char ch = word.charAt(i);
            TrieNode child = curr.getChild(ch);
            if (child == null) {
                child = new TrieNode(ch);
                curr.addChild(child);
            }
            curr = child;
            // also index the prefixes of length 3 to 10
            if (fieldId != 50 && 1 < i && i < 10 && i + 1 != len) {
                curr.endOfWord = true; 
                // Integer math multiplies before dividing. Example: "network" (len 7) at i = 2
                // adds score * 2 / 7, truncated, to "net".
                curr.addDoc(docId, SearchScoring.getWordScore(i, fieldId) * i/len, fieldId);
            }
        }
        curr.endOfWord = true;
        curr.addDoc(docId, SearchScoring.getWordScore(len, fieldId), fieldId);
    }
}
