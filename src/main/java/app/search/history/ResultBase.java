/*
 * Holds the query string and exact flag that every result type shares.
 */
package app.search.history;

public abstract class ResultBase {
  public final String query;
  public final boolean exact;

  public ResultBase(String query, boolean exact) {
    this.query = query;
    this.exact = exact;
  }
}
