/*
 * Serializable and immutable set of a search's flags (enabled, pinned, archived), a label, and an
 * update time held as a boxed Long, so it may be null.
 */
package app.search.history;

import java.io.Serializable;

public class SearchState implements Serializable {
  public final boolean enabled;
  public final Long updatedAt;
  public final String label;
  public final boolean pinned;
  public final boolean archived;

  public SearchState(boolean enabled, Long updatedAt, String label, boolean pinned, boolean archived) {
    this.enabled = enabled;
    this.updatedAt = updatedAt;
    this.label = label;
    this.pinned = pinned;
    this.archived = archived;
  }
}
