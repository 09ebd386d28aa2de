/*
 * Has no methods, so implementing it requires nothing.
 */
package app.issue.store;

public interface IssueStoreView {
}
