package app.issue.model;

/**
 * An issue as the issue repository judges it.
 */
public interface IssueModel {
}
