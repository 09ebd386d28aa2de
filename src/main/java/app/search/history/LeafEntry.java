/*
 * History entry whose getIntent always returns EntryIntent.LEAF_INTENT, with no further fields.
 */
package app.search.history;

public class LeafEntry extends HistoryEntry {
  public LeafEntry(long rowId, String text) {
    super(rowId, text);
  }

  @Override
  public EntryIntent getIntent() {
    return EntryIntent.LEAF_INTENT;
  }
}
