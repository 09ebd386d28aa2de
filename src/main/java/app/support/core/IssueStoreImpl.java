package app.support.core;

import android.content.Context;

import app.issue.store.IssueStore;
import app.issue.store.IssueStoreView;

/**
 * The issue store; the provider hands out the same object as the store and as its view.
 */
public class IssueStoreImpl implements IssueStore, IssueStoreView {
    private final Context context;

    public IssueStoreImpl(Context context) {
        this.context = context;
    }
}
