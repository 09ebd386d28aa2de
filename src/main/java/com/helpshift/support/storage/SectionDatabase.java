/*
 * Maps rows of the sections table to Section objects through one synchronized query helper, while
 * storeSections writes sections and their FAQs together in a single transaction. The instance is a
 * lazily created singleton, and it uses SupportDatabaseHelper's shared helper.
 */
package com.helpshift.support.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.helpshift.support.FaqFilter;
import com.helpshift.support.Section;
import com.helpshift.support.db.sqlite.SupportDatabaseHelper;
import com.helpshift.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Sections of the FAQ database, beside FaqDatabase on the same helper. Query errors reach the
 * caller (FaqManager reports them as a failed load); writes log them.
 */
public class SectionDatabase implements SectionDao {
    private static final String TAG = "SectionDatabase";
    private static final String TABLE = "sections";
    private static final String COLUMN_SECTION_ID = "section_id";
    private static final String COLUMN_PUBLISH_ID = "publish_id";
    private static final String COLUMN_TITLE = "title";
    private static final String KEY_FAQS = "faqs";

    private final SupportDatabaseHelper dbHelper = SupportDatabaseHelper.getInstance();

    private SectionDatabase() {}

    /**
     * Class initialization runs once, so concurrent first calls to getInstance all get the same
     * object without taking a lock.
     */
    private static final class InstanceHolder {
        public static final SectionDatabase instance = new SectionDatabase();
    }

    public static SectionDatabase getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Columns are found by name, so their order in the table does not matter.
     */
    private static Section readSection(Cursor cursor) {
        return new Section(
                cursor.getString(cursor.getColumnIndex(COLUMN_SECTION_ID)),
                cursor.getString(cursor.getColumnIndex(COLUMN_PUBLISH_ID)),
                cursor.getString(cursor.getColumnIndex(COLUMN_TITLE)));
    }

    /**
     * Synchronized with clear and storeSections, so this object never reads while it is writing.
     * The cursor is closed in finally even when the query or a row read throws, and the exception
     * still reaches the caller.
     */
    private synchronized List<Section> query(String selection, String[] selectionArgs) {
        List<Section> sections = new ArrayList<Section>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // A null column list selects every column; a null selection returns every row.
            cursor = db.query(TABLE, null, selection, selectionArgs, null, null, null);
            while (cursor.moveToNext()) {
                sections.add(readSection(cursor));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return sections;
    }

    /**
     * Every section: the filter's ids are FAQ tags (FaqDatabase.filterByTags), not section ids, and
     * FaqManager.filterEmptySections keeps the sections with a FAQ that passes them.
     */
    @Override
    public List<Section> getSections(FaqFilter filter) {
        return getAllSections();
    }

    @Override
    public List<Section> getAllSections() {
        return query(null, null);
    }

    @Override
    public Section getSection(String publishId) {
        // A null or empty id returns null without opening the database.
        if (TextUtils.isEmpty(publishId)) {
            return null;
        }
        List<Section> sections = query(COLUMN_PUBLISH_ID + " = ?", new String[]{publishId});
        // When several rows share the publish id, the first row the query returns is used.
        return sections.isEmpty() ? null : sections.get(0);
    }

    @Override
    public synchronized void clear() {
        try {
            // Deletes rows of this table only; the FAQ rows that insertFaqs wrote are not touched
            // here.
            dbHelper.getWritableDatabase().delete(TABLE, null, null);
        } catch (Exception e) {
            Logger.warn(TAG, "clear", e);
        }
    }

    /**
     * Stores each section and, through FaqDatabase.insertFaqs, its FAQs, in one transaction.
     */
    @Override
    public synchronized void storeSections(JSONArray sections) {
        // A null array leaves the table unchanged.
        if (sections == null) {
            return;
        }
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            // A section missing section_id, publish_id or title throws JSONException, which skips
            // setTransactionSuccessful, so endTransaction rolls back every section of this call.
            for (int i = 0; i < sections.length(); i++) {
                JSONObject json = sections.getJSONObject(i);
                ContentValues values = new ContentValues();
                String publishId = json.getString(COLUMN_PUBLISH_ID);
                values.put(COLUMN_SECTION_ID, json.getString(COLUMN_SECTION_ID));
                values.put(COLUMN_PUBLISH_ID, publishId);
                values.put(COLUMN_TITLE, json.getString(COLUMN_TITLE));
                db.insert(TABLE, null, values);
                // A section without a faqs array gets an empty one, so insertFaqs still runs on
                // the same db inside the open transaction.
                FaqDatabase.insertFaqs(db, publishId, json.optJSONArray(KEY_FAQS) != null ? json.optJSONArray(KEY_FAQS) : new JSONArray());
            }
            db.setTransactionSuccessful();
        } catch (JSONException | RuntimeException e) {
            Logger.warn(TAG, "storeSections", e);
        } finally {
            // inTransaction is false when getWritableDatabase or beginTransaction threw before the
            // transaction began, and then endTransaction is not called.
            if (db != null && db.inTransaction()) {
                db.endTransaction();
            }
        }
    }
}
