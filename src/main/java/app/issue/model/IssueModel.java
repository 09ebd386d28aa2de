package app.issue.model;

/**
 * An issue as the repository judges it: active or rejected.
 */
public interface IssueModel {
}
