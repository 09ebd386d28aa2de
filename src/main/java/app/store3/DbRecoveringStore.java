package app.store3;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import app.bridge.StringDecoder;
import app.support.sections.faq.FaqSection;
import app.support.sections.faq.FaqSectionLoader;

import com.helpshift.util.Logger;

/**
 * A RetryingStore whose delegate is an SqliteStore.
 * A reset results in a new instance of the db helper being created.
 */
public class DbRecoveringStore extends RetryingStore {

    private final Context context;
    private SQLiteOpenHelper openHelper;

    /**
     * The helper and delegate are created up front, so operations work before any reset.
     */
    public DbRecoveringStore(Context context) {
        this.context = context;
        this.openHelper = new FaqSectionLoader(context, new FaqSection());
        this.delegate = new SqliteStore(openHelper);
    }

    @Override
    public void reset() {
        try {
            if (this.openHelper != null) {
                // Close the old helper before replacing it
                this.openHelper.close();
            }
        } catch (Exception e) {
            Logger.warn(StringDecoder.decode(3103), StringDecoder.decode(3104), e);
        }

        this.openHelper = new FaqSectionLoader(context, new FaqSection());
        this.delegate = new SqliteStore(this.openHelper);
    }
}
