/*
 * A trie node holding one character, its child nodes and, per document id, a pair of summed score
 * and field id. Nodes are built downward with getChild and addChild, scored through addDoc, then
 * read and emptied with getDocs, clearDocs and clearChildren.
 */
package com.helpshift.support.search.index;

import android.util.Pair;
import android.util.SparseArray;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TrieNode implements Serializable{
    public final char ch;
    public boolean endOfWord;
    private List<TrieNode> children;
    private SparseArray<Pair<Integer, Integer>> docs;

    public TrieNode(char ch) {
        this.ch = ch;
        this.children = new ArrayList<>();
        this.docs = new SparseArray<>();
    }

    public void addChild(TrieNode child) {
        this.children.add(child);
    }

    /**
     * Add the doc to the list of documents in which this word occurs
     * if the doc is already added, add the score to its count
     */
    public void addDoc(int docId, int score, int fieldId) {
        Pair<Integer,Integer> val = docs.get(docId);
        // The first add for a document fixes its field id; later adds only sum the scores, so adds
        // of 4 with field 2 and then 3 with field 7 leave the pair (7, 2).
        if (val == null) val = new Pair<>(score, fieldId);
        else val = new Pair<>(val.first + score, val.second);
        docs.put(docId, val);
    }

    public TrieNode getChild(char c) {
        if (children != null)
            for (TrieNode r : children)
                if (r.ch == c)
                    return r;

        return null;
    }

    public List<TrieNode> getChildren() {
        return this.children;
    }

    public int docCount() { return docs.size(); }

    /**
     * Largest summed score over all documents, starting from 0, so a node with no documents gives
     * 0.
     */
    public int maxTermFreq() {
        int res = 0;
        for (int i = 0; i < docs.size(); i++) {
            Pair<Integer,Integer> val = docs.valueAt(i);
            res = Math.max(res, val.first);
        }
        return res;
    }

    public SparseArray<Pair<Integer,Integer>> getDocs() { return this.docs; }

    public void clearChildren(){ this.children = null; }

    public void clearDocs(){ this.docs = null; }
}
