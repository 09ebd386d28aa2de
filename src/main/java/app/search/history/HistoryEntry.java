/*
 * Base type for history rows: a row id and text, with each subclass choosing its intent.
 */
package app.search.history;

public abstract class HistoryEntry {
  public final long rowId;
  public final String text;

  public HistoryEntry(long rowId, String text) {
    this.rowId = rowId;
    this.text = text;
  }

  public abstract EntryIntent getIntent();
}
