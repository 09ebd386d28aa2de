/*
 * Declares no methods; it serves only as a type.
 */
package app.issue.store;

public interface IssueListStore {
}
