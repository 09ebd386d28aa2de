/*
 * History entry that records the query it came from, plus a mutable hit count and a nullable
 * score; copy builds a new instance holding all five values.
 */
package app.search.history;

public class SearchEntry extends HistoryEntry {
  public int hits;
  public Double score;
  public final String query;

  public SearchEntry(long rowId, String text, String query) {
    super(rowId, text);
    this.query = query;
  }

  @Override
  public EntryIntent getIntent() {
    return EntryIntent.SEARCH_INTENT;
  }

  public SearchEntry copy() {
    SearchEntry s = new SearchEntry(rowId, text, this.query);
    s.hits = hits;
    s.score = score;
    return s;
  }

}
