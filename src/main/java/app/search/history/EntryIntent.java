package app.search.history;

/**
 * The kind of smart-intent row a history entry stands for.
 */
public enum EntryIntent {
  LEAF_INTENT,
  ROOT_INTENT,
  SEARCH_INTENT
}
