/*
 * Result holding a label and root entries on top of ResultBase; it has the same fields as
 * ListResult but is a separate type.
 */
package app.search.history;

import java.util.List;

public class SectionResult extends ResultBase {
  public final String label;
  public final List<RootEntry> items;

  public SectionResult(String query, String label, boolean exact, List<RootEntry> items) {
    super(query, exact);
    this.label = label;
    this.items = items;
  }
}
