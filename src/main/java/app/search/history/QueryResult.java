package app.search.history;

import java.util.List;

/**
 * The card of a typed search: its label and the matching entries. The list reference is kept as
 * given.
 */
public class QueryResult extends ResultBase {
  public final String label;
  public final List<SearchEntry> entries;

  public QueryResult(String query, String label, boolean exact, List<SearchEntry> entries) {
    super(query, exact);
    this.label = label;
    this.entries = entries;
  }
}
