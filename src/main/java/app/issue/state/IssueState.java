package app.issue.state;

/**
 * Where an issue stands on the device.
 */
public enum IssueState {
    SUBMITTED_SYNCED,
    EXPIRED
}
