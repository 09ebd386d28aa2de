package app.sync.strategy;

import app.issue.model.SupportAction;
import app.sync.error.SyncException;
import app.sync.model.ChangeSet;

import java.util.List;

/**
 * Works out what changed in a list of issues.
 */
public interface SyncStrategy {
    ChangeSet compute(List<SupportAction> issues) throws SyncException;
}
