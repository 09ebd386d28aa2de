/*
 * Stores faqs in a SQLite table reached through the shared SupportDatabaseHelper, turning rows
 * into Faq objects with readFaq and Faq objects or JSON into rows with toValues and toFaqValues.
 * Table, column and where-clause strings all come from StringDecoder.decode by number. Every
 * method that uses dbHelper is synchronized on the singleton from getInstance. Most database
 * methods catch exceptions, log them and return an empty list, null or zero instead of throwing.
 * Filtering by FaqFilter happens in memory on the list a section query returns.
 */
package com.helpshift.support.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.bridge.StringDecoder;

import com.helpshift.support.Faq;
import com.helpshift.support.FaqFilter;
import com.helpshift.support.db.sqlite.SupportDatabaseHelper;
import com.helpshift.util.DbUtils;
import com.helpshift.util.JsonUtils;
import com.helpshift.util.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Repository for storing and retrieving Faq
 */
public class FaqDatabase implements FaqDao {
    /**
     * Taken from the helper's shared instance when the singleton is built; every instance method
     * reaches the database through it.
     */
    private final SupportDatabaseHelper dbHelper = SupportDatabaseHelper.getInstance();

    /**
     * Private, so instances come only from the holder behind getInstance.
     */
    private FaqDatabase() {}

    /**
     * Inserts each JSON faq as a row under the given section using the database passed in, not
     * dbHelper. A JSONException on any element is logged and ends the loop, so rows inserted
     * before it remain and later elements are skipped.
     */
    public static void insertFaqs(SQLiteDatabase db, String sectionPublishId, JSONArray faqs) {
        try {
            for (int i = 0; i < faqs.length(); i++) {
                JSONObject faq = faqs.getJSONObject(i);
                db.insert(StringDecoder.decode(11349), null, toFaqValues(sectionPublishId, faq));
            }
        } catch (JSONException e) {
            Logger.error(StringDecoder.decode(11350), StringDecoder.decode(11351), e);
        }
    }

    /**
     * Reads the row at the cursor's current position, looking up each column by name. One integer
     * column becomes a boolean that is true only for 1, so stored values 0 and -1 both read as
     * false; the last two columns hold JSON array text that JsonUtils.jsonToList turns into lists.
     */
    private static Faq readFaq(Cursor cursor) {
        return new Faq(
                cursor.getLong(cursor.getColumnIndex(StringDecoder.decode(11352))),
                cursor.getString(cursor.getColumnIndex(StringDecoder.decode(11353))),
                cursor.getString(cursor.getColumnIndex(StringDecoder.decode(11354))),
                cursor.getString(cursor.getColumnIndex(StringDecoder.decode(11355))),
                cursor.getString(cursor.getColumnIndex(StringDecoder.decode(11356))),
                cursor.getString(cursor.getColumnIndex(StringDecoder.decode(11357))),
                cursor.getString(cursor.getColumnIndex(StringDecoder.decode(11358))),
                cursor.getInt(cursor.getColumnIndex(StringDecoder.decode(11359))),
                cursor.getInt(cursor.getColumnIndex(StringDecoder.decode(11360))) == 1,
                JsonUtils.jsonToList(
                        cursor.getString(cursor.getColumnIndex(StringDecoder.decode(11361)))),
                JsonUtils.jsonToList(
                        cursor.getString(cursor.getColumnIndex(StringDecoder.decode(11362))))
        );
    }

    /**
     * Maps a Faq to column values for save; tags and keywords are written as JSON array text built
     * with org.json.JSONArray.
     */
    private static ContentValues toValues(Faq faq) {
        ContentValues values = new ContentValues();
        values.put(StringDecoder.decode(11363), faq.getId());
        values.put(StringDecoder.decode(11364), faq.body);
        values.put(StringDecoder.decode(11365), faq.language);
        values.put(StringDecoder.decode(11366), faq.sectionPublishId);
        values.put(StringDecoder.decode(11367), faq.title);
        values.put(StringDecoder.decode(11368), faq.summary);
        values.put(StringDecoder.decode(11369), faq.position);
        values.put(StringDecoder.decode(11370), faq.published);
        values.put(StringDecoder.decode(11371), String.valueOf(new JSONArray(faq.getTags())));
        values.put(StringDecoder.decode(11372), String.valueOf(new JSONArray(faq.getKeywords())));
        return values;
    }

    /**
     * Builds a row for the given section from a JSON faq. Required string fields throw
     * JSONException when absent, which insertFaqs catches; position is always stored as 0, and the
     * published flag is true only when the status string equals one fixed decoded value.
     */
    private static ContentValues toFaqValues(String sectionPublishId, JSONObject json) throws JSONException {
        ContentValues values = new ContentValues();
        String faqId = json.getString(StringDecoder.decode(11373));
        values.put(StringDecoder.decode(11374), faqId);
        values.put(StringDecoder.decode(11375), json.getString(StringDecoder.decode(11375)));
        values.put(StringDecoder.decode(11376), json.getString(StringDecoder.decode(11376)));
        values.put(StringDecoder.decode(11377), sectionPublishId);
        values.put(StringDecoder.decode(11378), json.getString(StringDecoder.decode(11378)));
        values.put(StringDecoder.decode(11379), json.getString(StringDecoder.decode(11379)));
        Integer position = 0;
        values.put(StringDecoder.decode(11380), position);
        String status = json.getString(StringDecoder.decode(11381));
        Boolean published = status.equals(StringDecoder.decode(11382));
        values.put(StringDecoder.decode(11383), published);
        // A missing tags or keywords key is stored as the text of an empty array, "[]".
        JSONArray tags = json.has(StringDecoder.decode(11384)) ? json.optJSONArray(StringDecoder.decode(11384)) : new JSONArray();
        values.put(StringDecoder.decode(11385), tags.toString());
        JSONArray keywords = json.has(StringDecoder.decode(11386)) ? json.optJSONArray(StringDecoder.decode(11386)) : new JSONArray();
        values.put(StringDecoder.decode(11387), keywords.toString());

        return values;
    }

    /**
     * Keeps a faq only when its keywords include every value from the filter's getSectionIds: the
     * faq's keywords are removed from a copy of those values, and an empty remainder means all
     * were present. With values [a, b] and keywords [b, a, c] nothing remains and the faq is kept;
     * an empty value list keeps every faq.
     */
    private List<Faq> filterContainsAll(List<Faq> faqs, FaqFilter filterObj) {
        List<Faq> filteredFaqs = new ArrayList<Faq>();
        for (Faq faq : faqs) {
            // A fresh copy is needed for each faq because removeAll changes the list it is called
            // on.
            List<String> requiredTags = new ArrayList<String>(Arrays.asList(filterObj.getSectionIds()));
            requiredTags.removeAll(faq.getKeywords());
            if (requiredTags.isEmpty()) {
                filteredFaqs.add(faq);
            }
        }
        return filteredFaqs;
    }

    /**
     * The holder class is loaded, and the singleton built, on the first getInstance call; JVM
     * class initialization runs that creation once even across threads.
     */
    private static final class InstanceHolder {
        public static final FaqDatabase instance = new FaqDatabase();
    }

    public static FaqDatabase getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * removeAll returns true only if it removed something, so false means no filter value is among
     * the faq's keywords; with values [a] and keywords [b] the faq is kept.
     */
    private List<Faq> filterDisjoint(List<Faq> faqs, FaqFilter filterObj) {
        List<Faq> filteredFaqs = new ArrayList<Faq>();
        for (Faq faq : faqs) {
            List<String> requiredTags = new ArrayList<String>(Arrays.asList(filterObj.getSectionIds()));
            boolean isDisjoint = !requiredTags.removeAll(faq.getKeywords());

            if (isDisjoint) {
                filteredFaqs.add(faq);
            }
        }
        return filteredFaqs;
    }

    /**
     * Keeps a faq when at least one filter value is among its keywords, the opposite of
     * filterDisjoint; an empty value list keeps nothing.
     */
    private List<Faq> filterOverlapping(List<Faq> faqs, FaqFilter filterObj) {
        List<Faq> filteredFaqs = new ArrayList<Faq>();
        for (Faq faq : faqs) {
            List<String> requiredTags = new ArrayList<String>(Arrays.asList(filterObj.getSectionIds()));
            boolean isOverlapping = requiredTags.removeAll(faq.getKeywords());

            if (isOverlapping) {
                filteredFaqs.add(faq);
            }
        }
        return filteredFaqs;
    }

    /**
     * Returns the faq for a given id, or null if there is none.
     */
    @Override
    public synchronized Faq findById(String faqId) {
        // A null or empty id returns null without opening the database.
        if (TextUtils.isEmpty(faqId)) {
            return null;
        }
        Cursor cursor = null;
        Faq faq = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // The id goes in as a selection argument, not into the clause text; only the first
            // matching row is read.
            cursor = db.query(StringDecoder.decode(11388), null, StringDecoder.decode(11389), new String[]{faqId}, null, null, null);
            if (cursor.moveToFirst()) {
                faq = readFaq(cursor);
            }
        } catch (Exception e) {
            Logger.warn(StringDecoder.decode(11390), StringDecoder.decode(11391), e);
        } finally {
            // Runs on both the success and the failure path, so the cursor is closed either way.
            if (cursor != null) {
                cursor.close();
            }
        }
        return faq;
    }

    /**
     * Returns the stored faq ids.
     *
     * @return Returns the stored faq ids.
     */
    @Override
    public synchronized List<String> getAllIds() {
        // On failure the list is still returned, holding whatever ids were read before the error,
        // possibly none.
        Cursor cursor = null;
        List<String> faqIds = new ArrayList<>();
        try {
            String[] projection = new String[]{StringDecoder.decode(11392)};
            SQLiteDatabase readableDatabase = dbHelper.getReadableDatabase();
            cursor = readableDatabase.query(StringDecoder.decode(11393), projection, null, null, null, null, null);
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    faqIds.add(cursor.getString(cursor.getColumnIndex(StringDecoder.decode(11394))));
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            Logger.warn(StringDecoder.decode(11395), StringDecoder.decode(11396), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return faqIds;
    }

    /**
     * Returns the faqs for a given section, filtered according to the filterObj.
     *
     * @param sectionPublishId section publish id
     * @return List of Faq objects that pass the filter.
     */
    @Override
    public List<Faq> findBySectionFiltered(String sectionPublishId, FaqFilter filterObj) {
        // Not synchronized itself: the query is locked inside findBySection, then filtering runs
        // on the returned list outside that lock.
        List<Faq> faqs = findBySection(sectionPublishId);
        faqs = filterByTags(faqs, filterObj);
        return faqs;
    }

    /**
     * Returns the faqs for a given section.
     *
     * @param sectionPublishId section publish id
     * @return List of Faq objects of the section.
     */
    @Override
    public synchronized List<Faq> findBySection(String sectionPublishId) {
        // A null or empty section id gives a new empty list without a query.
        if (TextUtils.isEmpty(sectionPublishId)) {
            return new ArrayList<Faq>();
        }
        List<Faq> faqs = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.query(StringDecoder.decode(11397), null, StringDecoder.decode(11398),
                    new String[]{sectionPublishId}, null, null, null);
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    Faq faq = readFaq(cursor);
                    faqs.add(faq);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            Logger.warn(StringDecoder.decode(11399), StringDecoder.decode(11400), e);
        } finally {
            if (cursor != null) cursor.close();
        }
        return faqs;
    }

    /**
     * Deletes a faq for a given id
     */
    @Override
    public synchronized void deleteById(String faqId) {
        // Null or empty ids are ignored; a failed delete is logged and not reported to the caller.
        if (!TextUtils.isEmpty(faqId)) {
            try {
                String whereClause = StringDecoder.decode(11401);
                String[] whereArgs = new String[]{faqId};
                dbHelper.getWritableDatabase().delete(StringDecoder.decode(11402), whereClause, whereArgs);
            } catch (Exception e) {
                Logger.warn(StringDecoder.decode(11403), StringDecoder.decode(11404), e);
            }
        }
    }
    
    @Override
    public List<Faq> filterByTags(List<Faq> faqs, FaqFilter filterObj) {
        // A null filter returns the same list that was passed in, unfiltered.
        if (filterObj == null) {
            return faqs;
        }

        // A type matching none of the three decoded values leaves the list unchanged; getType must
        // not return null, since equals is called on it.
        String type = filterObj.getType();

        if (type.equals(StringDecoder.decode(4056))) {
            faqs = filterContainsAll(faqs, filterObj);
        } else if (type.equals(StringDecoder.decode(4057))) {
            faqs = filterOverlapping(faqs, filterObj);
        } else if (type.equals(StringDecoder.decode(4058))) {
            faqs = filterDisjoint(faqs, filterObj);
        }

        return faqs;
    }

    /**
     * Sets the helpful value of the faq for a given id to 1 or -1
     *
     * @return the number of updated rows
     */
    @Override
    public synchronized int updateHelpful(String faqId, Boolean increment) {
        // An empty id returns 0 with no write. The column is overwritten with 1 or -1, not added
        // to; increment must be non-null, because unboxing a null Boolean throws before the try
        // block. The result is the number of rows changed, which is also 0 when no row matches or
        // the update fails.
        if (TextUtils.isEmpty(faqId)) {
            return 0;
        }
        int updateCount = 0;
        ContentValues values = new ContentValues();
        int incrementValue = increment ? 1 : -1;
        values.put(StringDecoder.decode(11409), incrementValue);
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            String whereClause = StringDecoder.decode(11411);
            String[] whereArgs = new String[]{faqId};
            updateCount = db.update(StringDecoder.decode(11410), values, whereClause, whereArgs);
        } catch (Exception e) {
            Logger.warn(StringDecoder.decode(11412), StringDecoder.decode(11413), e);
        }
        return updateCount;
    }

    // Insert or Update Faq to the existing table.
    @Override
    public synchronized void save(Faq faq) {
        // faq must be non-null, since toValues runs before the try block and its exceptions are
        // not caught.
        ContentValues values = toValues(faq);
        String faqId = faq.getId();
        String whereClause = StringDecoder.decode(11414);
        String[] whereArgs = new String[]{faqId};
        try {
            SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
            // The existence check and the write are separate statements; the synchronized method
            // keeps other calls on this instance from running between them.
            boolean exists = DbUtils.exists(writableDatabase, StringDecoder.decode(11415), whereClause, whereArgs);
            if (!exists) {
                writableDatabase.insert(StringDecoder.decode(11416), null, values);
            } else {
                writableDatabase.update(StringDecoder.decode(11417), values, whereClause, whereArgs);
            }
        } catch (Exception e) {
            Logger.warn(StringDecoder.decode(11418), StringDecoder.decode(11419), e);
        }
    }

    @Override
    public synchronized Faq findByIdAndSection(String faqId, String sectionPublishId) {
        // Both ids are required; if either is null or empty the result is null with no query.
        if (TextUtils.isEmpty(faqId) || TextUtils.isEmpty(sectionPublishId)) {
            return null;
        }
        Cursor cursor = null;
        Faq faq = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // The id and the section are passed as selection arguments in that order; only the
            // first matching row is read.
            cursor = db.query(StringDecoder.decode(11420), null, StringDecoder.decode(11421), new String[]{faqId, sectionPublishId}, null, null, null);
            if (cursor.moveToFirst()) {
                faq = readFaq(cursor);
            }
        } catch (Exception e) {
            Logger.warn(StringDecoder.decode(11422), StringDecoder.decode(11423), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return faq;
    }

    // Resets the support database through its helper.
    public synchronized void resetDatabase() {
        // Unlike the other database methods, nothing here is caught, so a failure reaches the
        // caller.
        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
        dbHelper.clearDatabase(writableDatabase);
    }
}
