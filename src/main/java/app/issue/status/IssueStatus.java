package app.issue.status;

/**
 * Where an issue stands with the agent.
 */
public enum IssueStatus {
    COMPLETED_ISSUE_CREATED,
    RESOLUTION_REQUESTED,
    RESOLUTION_ACCEPTED,
    RESOLUTION_REJECTED,
    RESOLUTION_EXPIRED,
    REJECTED
}
