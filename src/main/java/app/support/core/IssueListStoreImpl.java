/*
 * Implements IssueListStore with no state; the given context and store are not kept.
 */
package app.support.core;

import android.content.Context;

import app.issue.store.IssueListStore;

public class IssueListStoreImpl implements IssueListStore {
    public IssueListStoreImpl(Context context, KeyValueStore store) {
    }
}
