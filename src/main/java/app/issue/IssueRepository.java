package app.issue;

import app.issue.model.IssueModel;

public interface IssueRepository {
    boolean isActive(IssueModel issue);

    boolean isRejected(IssueModel issue);
}
