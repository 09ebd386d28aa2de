/*
 * Result type that adds a label and a list of root entries to the query and exact flag held by
 * ResultBase.
 */
package app.search.history;

import java.util.List;

public class ListResult extends ResultBase {
  public final String label;
  public final List<RootEntry> items;

  public ListResult(String query, String label, boolean exact, List<RootEntry> items) {
    super(query, exact);
    this.label = label;
    this.items = items;
  }
}
