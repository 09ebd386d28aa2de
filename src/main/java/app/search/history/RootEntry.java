/*
 * History entry whose getIntent always returns EntryIntent.ROOT_INTENT, with no further fields.
 */
package app.search.history;

public class RootEntry extends HistoryEntry {
  public RootEntry(long rowId, String text) {
    super(rowId, text);
  }

  @Override
  public EntryIntent getIntent() {
    return EntryIntent.ROOT_INTENT;
  }
}
