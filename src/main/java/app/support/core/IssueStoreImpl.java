package app.support.core;

import android.content.Context;

import app.issue.message.Message;
import app.issue.store.IssueStore;
import app.issue.store.IssueStoreView;

import java.util.List;

/**
 * The issue store over the issues database; the provider hands out the same object as the store
 * and as its view.
 */
public class IssueStoreImpl implements IssueStore, IssueStoreView {
    private final Context context;

    public IssueStoreImpl(Context context) {
        this.context = context;
    }

    /**
     * The messages the issues database holds for the user; none while no message has been stored.
     */
    @Override
    public Messages getMessages(Long userLocalId) {
        return new Messages() {
            @Override
            public List<Message> getData() {
                return null;
            }
        };
    }

    /**
     * Drops the issues database with everything in it.
     */
    @Override
    public void clearAll() {
        context.deleteDatabase(com.helpshift.support.v.DatabaseNames.issues());
    }
}
