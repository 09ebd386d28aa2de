/*
 * Result holding a label, a primitive timestamp and leaf entries, along with the query and exact
 * flag from ResultBase.
 */
package app.search.history;

import java.util.List;

public class TimedResult extends ResultBase {
  public final String label;
  public final long timestamp;
  public final List<LeafEntry> entries;

  public TimedResult(String query, String label, boolean exact, long timestamp, List<LeafEntry> entries) {
    super(query, exact);
    this.label = label;
    this.timestamp = timestamp;
    this.entries = entries;
  }
}
