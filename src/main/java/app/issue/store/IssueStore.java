package app.issue.store;

public interface IssueStore {
}
