package app.support.core;

import android.content.Context;

import app.issue.store.IssueListStore;

public class IssueListStoreImpl implements IssueListStore {
    private final Context context;
    private final KeyValueStore store;

    public IssueListStoreImpl(Context context, KeyValueStore store) {
        this.context = context;
        this.store = store;
    }
}
