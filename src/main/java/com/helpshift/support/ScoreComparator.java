/*
 * Orders strings by their scores in the given map, highest first. compare returns -1 when a's
 * score is at least b's and 1 otherwise, and the map is used by reference.
 */
package com.helpshift.support;

import java.util.Comparator;
import java.util.HashMap;

/** @hide */
public class ScoreComparator implements Comparator<String> {
  public HashMap<String, Double> scores;

  public ScoreComparator(HashMap<String, Double> scores) {
    this.scores = scores;
  }

  @Override
  public int compare(String a, String b) {
    Double scoreA = scores.get(a);
    Double scoreB = scores.get(b);
    return scoreA >= scoreB ? -1 : 1;
  }
}
