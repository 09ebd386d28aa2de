/*
 * Stores search sections with their node trees, and records with per-word weight lists, in SQLite
 * through one shared instance, and reads them back. Each save inserts a parent row first, then
 * inserts the child rows keyed by that row's id in one transaction, and deletes the parent and its
 * children again if the second step yields no ids. Trees are flattened breadth-first into node
 * rows on save and rebuilt from parent ids on load, and lists are stored as JSON array text. The
 * public write and delete methods, insertRow and the two delete helpers are synchronized on the
 * instance, but the load methods are not. Database errors are caught and logged, and they are
 * reported as null, false, -1 or an empty list, except that the delete helpers rethrow
 * non-Exception throwables after ending their transaction.
 */
package app.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.auth.storage.ConfigStorage;
import app.search.history.record.Record;
import app.search.history.record.Section2;
import app.search.history.tree.TreeNode;
import app.bridge.StringDecoder;
import app.support.sections.search.SearchSection;
import app.support.sections.search.SearchSectionLoader;

import com.helpshift.util.ListUtils;
import com.helpshift.util.DbUtils;
import com.helpshift.util.StringUtils;
import com.helpshift.util.JsonUtils;
import com.helpshift.util.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public class StoreDb
{
    /**
     * Supplies the readable and writable SQLiteDatabase handles used by every query, insert,
     * update and delete here. It is built once, in the constructor, from the context given to the
     * first getInstance call.
     */
    private final SearchSectionLoader dbHelper;
    
    /**
     * The single shared instance, created lazily under the class lock in getInstance.
     */
    private static StoreDb instance;

    private StoreDb(final Context context) {
        this.dbHelper = new SearchSectionLoader(context, new SearchSection());
    }
    
    /**
     * Groups the non-root nodes by parentNodeId for linkChildren. The LinkedHashMap keeps parent
     * ids in order of first appearance, and each list keeps its children in input order. For
     * example, c1 (parent "a"), c2 (parent "b") and c3 (parent "a") give {"a": [c1, c3], "b":
     * [c2]}. Nodes with a blank parentNodeId are skipped, so roots never appear as values.
     */
    private Map<String, List<TreeNode>> groupByParentId(final List<TreeNode> list) {
        final LinkedHashMap<String, List<TreeNode>> linkedHashMap = new LinkedHashMap<String, List<TreeNode>>();
        for (final TreeNode treeNode : list) {
            if (!StringUtils.isBlank(treeNode.parentNodeId)) {
                List<TreeNode> children = linkedHashMap.get(treeNode.parentNodeId);
                // A new list is made only when this parent id has none yet. After that, the same
                // list is fetched, extended and put back.
                if (ListUtils.isEmpty(children)) {
                    children = new LinkedList<TreeNode>();
                }
                children.add(treeNode);
                linkedHashMap.put(treeNode.parentNodeId, children);
            }
        }
        return linkedHashMap;
    }

    /**
     * Returns, in input order, the nodes whose parentNodeId is blank. linkChildren starts its tree
     * walk from these nodes.
     */
    private List<TreeNode> filterRoots(final List<TreeNode> list) {
        final ArrayList<TreeNode> roots = new ArrayList<TreeNode>();
        for (final TreeNode treeNode : list) {
            if (StringUtils.isBlank(treeNode.parentNodeId)) {
                roots.add(treeNode);
            }
        }
        return roots;
    }
    
    /**
     * The context is used only on the first call. Later calls return the existing instance and
     * ignore whatever context they pass. Because the method is static synchronized, concurrent
     * first calls still create only one instance.
     */
    public static synchronized StoreDb getInstance(final Context context) {
        if (StoreDb.instance == null) {
            StoreDb.instance = new StoreDb(context);
        }
        return StoreDb.instance;
    }
    
    /**
     * Returns the new row id, or -1 when the insert throws. SQLiteDatabase.insert also returns -1
     * on its own failure, so callers only need to test for -1. The table name is appended to the
     * warning text.
     */
    private synchronized long insertRow(final ContentValues contentValues, final String table) {
        long rowId = -1L;
        try {
            rowId = this.dbHelper.getWritableDatabase().insert(table, null, contentValues);
        }
        catch (Exception e) {
            Logger.warn(StringDecoder.decode(10879), StringDecoder.decode(10880) + table, e);
        }
        return rowId;
    }
    
    /**
     * Inserts one tag row per map entry, holding recordRowId, the word and its weights. It returns
     * the new row ids in the map's iteration order. An empty map inserts nothing and returns an
     * empty list, which saveRecord treats as failure.
     */
    private List<Long> insertTags(final long recordRowId, final Map<String, List<Double>> map) {
        final String endTransactionMessage = StringDecoder.decode(10885);
        final String tag = StringDecoder.decode(10886);
        // All ContentValues are built before the transaction opens. A JSON conversion error
        // therefore reaches the caller without any transaction having begun.
        final List<ContentValues> valuesList = new ArrayList<ContentValues>();
        for (final Map.Entry<String, List<Double>> entry : map.entrySet()) {
            valuesList.add(this.buildTagValues(recordRowId, entry.getKey(), entry.getValue()));
        }
        final ArrayList<Long> ids = new ArrayList<Long>();
        SQLiteDatabase sqLiteDatabase = null;
        try {
            sqLiteDatabase = this.dbHelper.getWritableDatabase();
            sqLiteDatabase.beginTransaction();
            final Iterator<ContentValues> iterator = valuesList.iterator();
            while (iterator.hasNext()) {
                ids.add(sqLiteDatabase.insert(StringDecoder.decode(10887), null, iterator.next()));
            }
            // This runs only after every insert has returned. When an insert throws, it is
            // skipped, so endTransaction in the finally block rolls back all tag rows inserted in
            // this call.
            sqLiteDatabase.setTransactionSuccessful();
        }
        catch (Exception e) {
            // an empty result tells the caller that nothing was stored
            ids.clear();
            Logger.warn(tag, StringDecoder.decode(10888), e);
        }
        finally {
            try {
                // endTransaction commits or rolls back depending on whether
                // setTransactionSuccessful ran. The null and inTransaction checks cover the cases
                // where getWritableDatabase or beginTransaction threw before a transaction
                // existed.
                if (sqLiteDatabase != null && sqLiteDatabase.inTransaction()) {
                    sqLiteDatabase.endTransaction();
                }
            }
            catch (Exception ex) {
                Logger.warn(tag, endTransactionMessage, ex);
            }
        }
        return ids;
    }
    
    /**
     * recordRowId is the row id of the record the tag belongs to.
     */
    private ContentValues buildTagValues(final long recordRowId, final String word, final List<Double> weights) {
        final ContentValues contentValues = new ContentValues();
        contentValues.put(StringDecoder.decode(10821), recordRowId);
        contentValues.put(StringDecoder.decode(10822), word);
        contentValues.put(StringDecoder.decode(10823), JsonUtils.toJsonArray(weights).toString());
        return contentValues;
    }
    
    private ContentValues buildRecordValues(final long sectionRowId, final Record record) {
        final String wordsJson = JsonUtils.toJsonArray(record.words).toString();
        final String weightsJson = JsonUtils.toJsonArray(record.weights).toString();
        final ContentValues contentValues = new ContentValues();
        contentValues.put(StringDecoder.decode(10889), record.id);
        contentValues.put(StringDecoder.decode(10890), sectionRowId);
        contentValues.put(StringDecoder.decode(10891), record.version);
        contentValues.put(StringDecoder.decode(10892), record.fetchedAt);
        contentValues.put(StringDecoder.decode(10893), record.threshold);
        contentValues.put(StringDecoder.decode(10894), record.weight);
        contentValues.put(StringDecoder.decode(10895), wordsJson);
        contentValues.put(StringDecoder.decode(10896), weightsJson);
        return contentValues;
    }
    
    /**
     * The record row goes in first because its row id keys every tag row. When the returned tag
     * ids fail the ListUtils.isEmpty check, the record row is deleted again with its links and false is
     * returned.
     */
    public synchronized boolean saveRecord(final long sectionRowId, final Record record) {
        final long rowId = this.insertRow(this.buildRecordValues(sectionRowId, record), StringDecoder.decode(10940));
        if (rowId == -1L) {
            return false;
        }
        if (ListUtils.isEmpty(this.insertTags(rowId, record.wordWeights))) {
            this.deleteRecordAndLinks(rowId);
            return false;
        }
        return true;
    }
    
    /**
     * Returns the record read from the first row matching sectionRowId, or null when no row
     * matches or the query throws. It does not take the instance lock, and it does not read tag
     * rows; loadDoubles reads those one word at a time.
     */
    public Record loadRecord(final long sectionRowId) {
        Record record = null;
        final String selection = StringDecoder.decode(10927);
        final String[] selectionArgs = { String.valueOf(sectionRowId) };
        Cursor cursor = null;
        try {
            cursor = this.dbHelper.getReadableDatabase().query(StringDecoder.decode(10928), null, selection, selectionArgs, null, null, null);
            // Only the first row is read, even if several match.
            if (cursor.moveToFirst()) {
                record = this.readRecord(cursor);
            }
        }
        catch (Exception ex) {
            Logger.warn(StringDecoder.decode(10929), StringDecoder.decode(10930), ex);
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return record;
    }
    
    /**
     * Builds one row per node holding sectionRowId, label, nodeId and parentNodeId. Children are
     * not stored; the tree shape survives only through parentNodeId, which linkChildren uses on
     * load.
     */
    private ContentValues buildNodeValues(final TreeNode treeNode, final long sectionRowId) {
        final ContentValues contentValues = new ContentValues();
        contentValues.put(StringDecoder.decode(10897), sectionRowId);
        contentValues.put(StringDecoder.decode(10898), treeNode.label);
        contentValues.put(StringDecoder.decode(10899), treeNode.nodeId);
        contentValues.put(StringDecoder.decode(10900), treeNode.parentNodeId);
        return contentValues;
    }
    
    /**
     * The row carries configStorage.getLocalId(), the same value that removeSection and
     * updateSectionFetchTime bind as their selection argument. The tag list is stored as JSON
     * array text.
     */
    private ContentValues buildSectionValues(final Section2 section2, final ConfigStorage configStorage) {
        final String tagsJson = JsonUtils.toJsonArray(section2.tags).toString();
        final ContentValues contentValues = new ContentValues();
        contentValues.put(StringDecoder.decode(10901), configStorage.getLocalId());
        contentValues.put(StringDecoder.decode(10902), section2.id);
        contentValues.put(StringDecoder.decode(10903), section2.revision);
        // The boolean is stored as the integer 1 or 0.
        contentValues.put(StringDecoder.decode(10904), Integer.valueOf(section2.exact ? 1 : 0));
        contentValues.put(StringDecoder.decode(10905), section2.fetchedAt);
        contentValues.put(StringDecoder.decode(10906), section2.title);
        contentValues.put(StringDecoder.decode(10907), section2.subheading);
        contentValues.put(StringDecoder.decode(10908), section2.query);
        contentValues.put(StringDecoder.decode(10909), section2.heading);
        contentValues.put(StringDecoder.decode(10910), section2.label);
        contentValues.put(StringDecoder.decode(10911), tagsJson);
        return contentValues;
    }
    
    /**
     * Inserts the section row, then one node row per node of the flattened tree, all keyed by the
     * new section row id. flatten empties the children lists inside section2.nodes, so afterwards
     * the passed section no longer holds its tree links. A section with no nodes gives an empty id
     * list, so its row is deleted again and false is returned.
     */
    public synchronized boolean saveSection(final ConfigStorage configStorage, final Section2 section2) {
        final long rowId = this.insertRow(this.buildSectionValues(section2, configStorage), StringDecoder.decode(10941));
        if (rowId == -1L) {
            return false;
        }
        if (ListUtils.isEmpty(this.insertNodes(rowId, this.flatten(section2.nodes)))) {
            this.deleteSectionAndLinks(rowId);
            return false;
        }
        return true;
    }
    
    /**
     * Finds the first section row matching localId and reads its row id. It then loads the node
     * rows stored under that id, rebuilds their tree, and builds the Section2 from the row with
     * the tree's roots. Returns null when no row matches or any step throws.
     */
    public Section2 loadSection(final long localId) {
        Section2 section2 = null;
        final String selection = StringDecoder.decode(10931);
        final String[] selectionArgs = { String.valueOf(localId) };
        Cursor cursor = null;
        try {
            cursor = this.dbHelper.getReadableDatabase().query(StringDecoder.decode(10932), null, selection, selectionArgs, null, null, null);
            if (cursor.moveToFirst()) {
                // The node query and tree rebuild run while this cursor is still open on the
                // section row, because readSection reads its columns from that same cursor
                // afterwards.
                section2 = this.readSection(cursor, this.linkChildren(this.loadNodesByParent(cursor.getLong(cursor.getColumnIndex(StringDecoder.decode(10933))))));
            }
        }
        catch (Exception ex) {
            Logger.warn(StringDecoder.decode(10934), StringDecoder.decode(10935), ex);
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return section2;
    }
    
    /**
     * Same scheme as insertTags: one transaction for all node rows, ids in input order, and an
     * empty list after any exception. sectionRowId is written into every node row.
     */
    private List<Long> insertNodes(final long sectionRowId, final List<TreeNode> list) {
        final String endTransactionMessage = StringDecoder.decode(10881);
        final String tag = StringDecoder.decode(10882);
        // An empty list builds no values and commits an empty transaction, and the empty id list
        // it returns makes saveSection report failure.
        final List<ContentValues> valuesList = new ArrayList<ContentValues>();
        for (final TreeNode treeNode : list) {
            valuesList.add(this.buildNodeValues(treeNode, sectionRowId));
        }
        final ArrayList<Long> ids = new ArrayList<Long>();
        SQLiteDatabase sqLiteDatabase = null;
        try {
            sqLiteDatabase = this.dbHelper.getWritableDatabase();
            sqLiteDatabase.beginTransaction();
            final Iterator<ContentValues> iterator = valuesList.iterator();
            while (iterator.hasNext()) {
                ids.add(sqLiteDatabase.insert(StringDecoder.decode(10883), null, iterator.next()));
            }
            // Skipped when an insert throws, so endTransaction in the finally block discards every
            // node row inserted in this call.
            sqLiteDatabase.setTransactionSuccessful();
        }
        catch (Exception e) {
            // an empty result tells the caller that nothing was stored
            ids.clear();
            Logger.warn(tag, StringDecoder.decode(10884), e);
        }
        finally {
            try {
                if (sqLiteDatabase != null && sqLiteDatabase.inTransaction()) {
                    sqLiteDatabase.endTransaction();
                }
            }
            catch (Exception ex) {
                Logger.warn(tag, endTransactionMessage, ex);
            }
        }
        return ids;
    }
    
    /**
     * Returns the weights for one word under recordRowId, parsed from the first matching row.
     * Returns null when no row matches or the query throws.
     */
    public List<Double> loadDoubles(final long recordRowId, final String word) {
        List<Double> list = null;
        final String selection = StringDecoder.decode(10936);
        // String.valueOf turns a null word into the text "null", which is then bound as that text
        // rather than as SQL NULL.
        final String[] selectionArgs = { String.valueOf(recordRowId), String.valueOf(word) };
        Cursor cursor = null;
        try {
            cursor = this.dbHelper.getReadableDatabase().query(StringDecoder.decode(10937), null, selection, selectionArgs, null, null, null);
            if (cursor.moveToFirst()) {
                list = this.readDoubles(cursor);
            }
        }
        catch (Exception ex) {
            Logger.warn(StringDecoder.decode(10938), StringDecoder.decode(10939), ex);
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }
    
    /**
     * Rebuilds a Record from the row the cursor is on, so the caller must have moved the cursor
     * onto a row. Words and weights come back from their JSON text columns.
     */
    private Record readRecord(final Cursor cursor) {
        final long id = cursor.getLong(cursor.getColumnIndex(StringDecoder.decode(10824)));
        final int version = cursor.getInt(cursor.getColumnIndex(StringDecoder.decode(10825)));
        final double threshold = cursor.getDouble(cursor.getColumnIndex(StringDecoder.decode(10826)));
        final double weight = cursor.getDouble(cursor.getColumnIndex(StringDecoder.decode(10827)));
        final long fetchedAt = cursor.getLong(cursor.getColumnIndex(StringDecoder.decode(10828)));
        final ArrayList<String> words = JsonUtils.jsonToList(cursor.getString(cursor.getColumnIndex(StringDecoder.decode(10829))));
        final List<Double> weights = JsonUtils.toDoubleList(cursor.getString(cursor.getColumnIndex(StringDecoder.decode(10830))));
        // The last constructor argument is null. id and fetchedAt are assigned after construction
        // from their columns.
        final Record record = new Record(version, threshold, weight, words, weights, null);
        record.id = id;
        record.fetchedAt = fetchedAt;
        return record;
    }
    
    /**
     * Builds a node from the current cursor row with null children; linkChildren fills in the
     * children later. The row id is set after construction.
     */
    private TreeNode readNode(final Cursor cursor) {
        final long id = cursor.getLong(cursor.getColumnIndex(StringDecoder.decode(10831)));
        final String label = cursor.getString(cursor.getColumnIndex(StringDecoder.decode(10832)));
        final String nodeId = cursor.getString(cursor.getColumnIndex(StringDecoder.decode(10833)));
        final String parentNodeId = cursor.getString(cursor.getColumnIndex(StringDecoder.decode(10834)));
        final TreeNode treeNode = new TreeNode(label, nodeId, parentNodeId, null);
        treeNode.id = id;
        return treeNode;
    }
    
    /**
     * list becomes the section's node tree. recordId takes the row id column and fetchedAt its own
     * column, both after construction. The boolean column is read through
     * DbUtils.getBooleanOrDefault with false as the default.
     */
    private Section2 readSection(final Cursor cursor, final List<TreeNode> list) {
        final long id = cursor.getLong(cursor.getColumnIndex(StringDecoder.decode(10835)));
        final String name = cursor.getString(cursor.getColumnIndex(StringDecoder.decode(10836)));
        final boolean enabled = DbUtils.getBooleanOrDefault(cursor, StringDecoder.decode(10837), false);
        final long fetchedAt = cursor.getLong(cursor.getColumnIndex(StringDecoder.decode(10838)));
        final int version = cursor.getInt(cursor.getColumnIndex(StringDecoder.decode(10839)));
        final String title = cursor.getString(cursor.getColumnIndex(StringDecoder.decode(10840)));
        final String description = cursor.getString(cursor.getColumnIndex(StringDecoder.decode(10841)));
        final String hint = cursor.getString(cursor.getColumnIndex(StringDecoder.decode(10842)));
        final String emptyMessage = cursor.getString(cursor.getColumnIndex(StringDecoder.decode(10843)));
        final String footer = cursor.getString(cursor.getColumnIndex(StringDecoder.decode(10844)));
        final ArrayList<String> tags = JsonUtils.jsonToList(cursor.getString(cursor.getColumnIndex(StringDecoder.decode(10845))));
        final Section2 section2 = new Section2(name, version, title, description, hint, emptyMessage, footer, enabled, tags, list);
        section2.fetchedAt = fetchedAt;
        section2.recordId = id;
        return section2;
    }
    
    private List<Double> readDoubles(final Cursor cursor) {
        return JsonUtils.toDoubleList(cursor.getString(cursor.getColumnIndex(StringDecoder.decode(10846))));
    }
    
    // Rebuilds the node tree from the flat rows and returns its roots.
    private List<TreeNode> linkChildren(final List<TreeNode> list) {
        // Roots are the nodes whose parentNodeId passes StringUtils.isBlank. A node whose parent id matches no
        // node's nodeId is neither a root nor reached from one, so it is left out of the returned
        // tree.
        final List<TreeNode> roots = this.filterRoots(list);
        // Example: r (parent blank, nodeId "a"), c1 (parent "a", nodeId "b") and c2 (parent "b")
        // give roots [r] and the map {"a": [c1], "b": [c2]}. r.children becomes [c1] and c1 is
        // queued. Then c1.children becomes [c2], and c2, having no entry, ends the walk.
        final Map<String, List<TreeNode>> groupByParentId = this.groupByParentId(list);
        final Queue<TreeNode> queue = new LinkedList<TreeNode>();
        for (final TreeNode treeNode : roots) {
            final List<TreeNode> children = groupByParentId.get(treeNode.nodeId);
            if (ListUtils.isNotEmpty(children)) {
                // The assigned list is the map's own list. A node with no entry keeps its existing
                // children value, which is null for nodes built by readNode.
                treeNode.children = children;
                queue.addAll(children);
            }
        }
        // Walks breadth-first below the roots without recursion. Each polled node takes its
        // children from the map and queues them, until no queued node has children.
        while (!queue.isEmpty()) {
            final TreeNode node = queue.poll();
            final List<TreeNode> nodeChildren = groupByParentId.get(node.nodeId);
            if (ListUtils.isNotEmpty(nodeChildren)) {
                node.children = nodeChildren;
                queue.addAll(nodeChildren);
            }
        }
        return roots;
    }
    
    /**
     * Finds the section row for configStorage's local id and deletes it with its node rows, then
     * passes the same id, read from the matched row, to deleteRecordById. Returns true only when a
     * row was found and both deletions report success. Nested synchronized calls re-enter the lock
     * this thread already holds.
     */
    public synchronized boolean removeSection(final ConfigStorage configStorage) {
        final String selection = StringDecoder.decode(10922);
        final String[] selectionArgs = { String.valueOf(configStorage.getLocalId()) };
        boolean deleted = false;
        Cursor cursor = null;
        try {
            cursor = this.dbHelper.getReadableDatabase().query(StringDecoder.decode(10923), null, selection, selectionArgs, null, null, null);
            if (cursor.moveToFirst()) {
                final long id = cursor.getLong(cursor.getColumnIndex(StringDecoder.decode(10924)));
                deleted = this.deleteSectionAndLinks(id);
                // The two deletions run in separate transactions. If the section delete succeeded
                // but the record delete did not, the section stays deleted while false is
                // returned.
                if (deleted && !this.deleteRecordById(id)) {
                    deleted = false;
                }
            }
        }
        catch (Exception ex) {
            Logger.warn(StringDecoder.decode(10925), StringDecoder.decode(10926), ex);
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return deleted;
    }
    
    /**
     * Looks up the row matching sectionRowId and deletes by the id read from it. Returns false when no row
     * matches, on a query error, or when the delete fails.
     */
    public synchronized boolean deleteRecordById(final long sectionRowId) {
        final String selection = StringDecoder.decode(10917);
        final String[] selectionArgs = { String.valueOf(sectionRowId) };
        boolean deleted = false;
        Cursor cursor = null;
        try {
            cursor = this.dbHelper.getReadableDatabase().query(StringDecoder.decode(10918), null, selection, selectionArgs, null, null, null);
            if (cursor.moveToFirst()) {
                final long id = cursor.getLong(cursor.getColumnIndex(StringDecoder.decode(10919)));
                deleted = this.deleteRecordAndLinks(id);
            }
        }
        catch (Exception ex) {
            Logger.warn(StringDecoder.decode(10920), StringDecoder.decode(10921), ex);
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return deleted;
    }
    
    /**
     * Returns every node row stored under sectionRowId in cursor order, each with null children.
     * The list is empty when nothing matches. If reading throws partway, the rows read before the
     * error are still returned.
     */
    private List<TreeNode> loadNodesByParent(final long sectionRowId) {
        final String selection = StringDecoder.decode(10875);
        final String[] selectionArgs = { String.valueOf(sectionRowId) };
        final ArrayList<TreeNode> list = new ArrayList<TreeNode>();
        Cursor cursor = null;
        try {
            cursor = this.dbHelper.getReadableDatabase().query(StringDecoder.decode(10876), null, selection, selectionArgs, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    list.add(this.readNode(cursor));
                } while (cursor.moveToNext());
            }
        }
        catch (Exception ex) {
            Logger.warn(StringDecoder.decode(10877), StringDecoder.decode(10878), ex);
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }
    
    /**
     * Writes fetchedAt into the rows selected by configStorage's local id. The row count returned
     * by update is discarded, so the result is false only when update throws.
     */
    public synchronized boolean updateSectionFetchTime(final ConfigStorage configStorage, final long fetchedAt) {
        final ContentValues contentValues = new ContentValues();
        contentValues.put(StringDecoder.decode(10912), fetchedAt);
        final String selection = StringDecoder.decode(10913);
        final String[] selectionArgs = { String.valueOf(configStorage.getLocalId()) };
        boolean success = true;
        try {
            this.dbHelper.getWritableDatabase().update(StringDecoder.decode(10914), contentValues, selection, selectionArgs);
        }
        catch (Exception ex) {
            Logger.warn(StringDecoder.decode(10915), StringDecoder.decode(10916), ex);
            success = false;
        }
        return success;
    }
    
    public synchronized boolean updateRecordFetchTime(final long sectionRowId, final long fetchedAt) {
        final ContentValues contentValues = new ContentValues();
        contentValues.put(StringDecoder.decode(10942), fetchedAt);
        final String selection = StringDecoder.decode(10943);
        final String[] selectionArgs = { String.valueOf(sectionRowId) };
        boolean success = true;
        try {
            // As in updateSectionFetchTime, only an exception gives false; matching no row still
            // returns true. sectionRowId selects the row and fetchedAt is the value written.
            this.dbHelper.getWritableDatabase().update(StringDecoder.decode(10944), contentValues, selection, selectionArgs);
        }
        catch (Exception ex) {
            Logger.warn(StringDecoder.decode(10945), StringDecoder.decode(10946), ex);
            success = false;
        }
        return success;
    }
    
    // Breadth-first flattening of the node tree; the children lists are emptied on the way.
    private List<TreeNode> flatten(final List<TreeNode> list) {
        final ArrayList<TreeNode> result = new ArrayList<TreeNode>();
        if (ListUtils.isEmpty(list)) {
            return result;
        }
        // The queue is a copy, so the input list itself is not changed; only the nodes' children
        // lists are. Example: roots [A, B], with A.children [C] and C.children [D], give [A, B, C,
        // D]. Each children list is queued before it is cleared, so no node is lost.
        final LinkedList<TreeNode> queue = new LinkedList<TreeNode>(list);
        while (!queue.isEmpty()) {
            final TreeNode treeNode = queue.poll();
            result.add(treeNode);
            if (ListUtils.isNotEmpty(treeNode.children)) {
                queue.addAll(treeNode.children);
                treeNode.children.clear();
            }
        }
        return result;
    }
    
    /**
     * Deletes the row with this id and the rows linked to it in one transaction, binding the same
     * single argument to both selections. Returns false when either delete throws; the transaction
     * is then ended without being marked successful, so both deletes roll back.
     */
    private synchronized boolean deleteRecordAndLinks(final long rowId) {
        final String selection = StringDecoder.decode(10847);
        final String linkSelection = StringDecoder.decode(10848);
        final String[] selectionArgs = { String.valueOf(rowId) };
        boolean success = true;
        SQLiteDatabase writableDatabase = null;
        try {
            try {
                writableDatabase = this.dbHelper.getWritableDatabase();
                writableDatabase.beginTransaction();
                writableDatabase.delete(StringDecoder.decode(10849), selection, selectionArgs);
                writableDatabase.delete(StringDecoder.decode(10850), linkSelection, selectionArgs);
                writableDatabase.setTransactionSuccessful();
            }
            catch (Exception e) {
                // Logs both selections and the argument, then records failure. The transaction is
                // still open at this point and is ended after the outer try.
                Logger.warn(StringDecoder.decode(10853), StringDecoder.decode(10854) + selection + StringDecoder.decode(10855) + linkSelection + StringDecoder.decode(10856) + Arrays.toString(selectionArgs), e);
                success = false;
            }
        }
        catch (Throwable e) {
            // ends the open transaction before the error is passed on
            if (writableDatabase != null) {
                try {
                    if (writableDatabase.inTransaction()) {
                        writableDatabase.endTransaction();
                    }
                }
                catch (Exception e2) {
                    Logger.warn(StringDecoder.decode(10859), StringDecoder.decode(10860) + Arrays.toString(selectionArgs), e2);
                }
            }
            // Only throwables the inner catch did not take reach this point, such as Errors or one
            // thrown by its own logging. They are rethrown after the transaction is ended, because
            // the code after this block is skipped.
            throw e;
        }
        // On the normal path this ends the transaction, committing when setTransactionSuccessful
        // ran and rolling back otherwise. A failure here is logged with a message chosen by
        // success but does not change the returned value.
        try {
            if (writableDatabase != null && writableDatabase.inTransaction()) {
                writableDatabase.endTransaction();
            }
        }
        catch (Exception e3) {
            if (success) {
                Logger.warn(StringDecoder.decode(10851), StringDecoder.decode(10852) + Arrays.toString(selectionArgs), e3);
            }
            else {
                Logger.warn(StringDecoder.decode(10857), StringDecoder.decode(10858) + Arrays.toString(selectionArgs), e3);
            }
        }
        return success;
    }
    
    /**
     * Follows the same transaction and error scheme as deleteRecordAndLinks, applied to the
     * section row and its node rows. saveSection calls it to undo a failed save, and removeSection
     * calls it to delete a section.
     */
    private synchronized boolean deleteSectionAndLinks(final long rowId) {
        final String selection = StringDecoder.decode(10861);
        final String linkSelection = StringDecoder.decode(10862);
        final String[] selectionArgs = { String.valueOf(rowId) };
        boolean success = true;
        SQLiteDatabase writableDatabase = null;
        try {
            try {
                writableDatabase = this.dbHelper.getWritableDatabase();
                writableDatabase.beginTransaction();
                writableDatabase.delete(StringDecoder.decode(10863), selection, selectionArgs);
                writableDatabase.delete(StringDecoder.decode(10864), linkSelection, selectionArgs);
                writableDatabase.setTransactionSuccessful();
            }
            catch (Exception e) {
                Logger.warn(StringDecoder.decode(10867), StringDecoder.decode(10868) + selection + StringDecoder.decode(10869) + linkSelection + StringDecoder.decode(10870) + Arrays.toString(selectionArgs), e);
                success = false;
            }
        }
        catch (Throwable e) {
            // ends the open transaction before the error is passed on
            if (writableDatabase != null) {
                try {
                    if (writableDatabase.inTransaction()) {
                        writableDatabase.endTransaction();
                    }
                }
                catch (Exception e2) {
                    Logger.warn(StringDecoder.decode(10873), StringDecoder.decode(10874) + Arrays.toString(selectionArgs), e2);
                }
            }
            throw e;
        }
        try {
            if (writableDatabase != null && writableDatabase.inTransaction()) {
                writableDatabase.endTransaction();
            }
        }
        catch (Exception e3) {
            if (success) {
                Logger.warn(StringDecoder.decode(10865), StringDecoder.decode(10866) + Arrays.toString(selectionArgs), e3);
            }
            else {
                Logger.warn(StringDecoder.decode(10871), StringDecoder.decode(10872) + Arrays.toString(selectionArgs), e3);
            }
        }
        return success;
    }
}
