package com.helpshift.support;

import android.content.Context;
import android.content.SharedPreferences;

import com.helpshift.support.cache.CacheSnapshot;
import com.helpshift.support.storage.FaqDatabase;
import com.helpshift.support.store.sqlite.SqlPageStore;
import com.helpshift.util.Logger;
import com.helpshift.util.StreamUtils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

import app.bridge.StringDecoder;

/** @hide */
public final class SupportStorage {
  /**
   * Static, so every SupportStorage instance shares one in-memory snapshot; saveSnapshot, loadSnapshot
   * and reset all act on this field.
   */
  private static CacheSnapshot cachedSnapshot;
  private Context context;
  private SharedPreferences prefs;
  /**
   * Held only in memory: cachePendingValue fills it and flushPendingValues writes it back, so it
   * outlives clearPreferences, which clears only the stored preferences.
   */
  private Map<String, String> pendingValues = new HashMap<String, String>();

  public SupportStorage(Context context) {
    this.context = context;
    this.prefs =
        context.getSharedPreferences(
            StringDecoder.decode(1733), Context.MODE_PRIVATE);
  }

  /**
   * A missing key reads as 0.
   */
  private Integer getInt(String key) {
    return getIntOrDefault(key, 0);
  }

  private Integer getIntOrDefault(String key, int defaultValue) {
    return prefs.getInt(key, defaultValue);
  }

  private Long getLong(String key) {
    return prefs.getLong(key, 0);
  }

  private void setBoolean(String key, Boolean value) {
    SharedPreferences.Editor editor = prefs.edit();
    editor.putBoolean(key, value);
    editor.apply();
  }

  private void setInt(String key, Integer value) {
    SharedPreferences.Editor editor = prefs.edit();
    editor.putInt(key, value);
    editor.apply();
  }

  private void setLong(String key, Long value) {
    SharedPreferences.Editor editor = prefs.edit();
    editor.putLong(key, value);
    editor.apply();
  }

  private void setString(String key, String value) {
    SharedPreferences.Editor editor = prefs.edit();
    editor.putString(key, value);
    editor.apply();
  }

  private void setJsonArray(String key, JSONArray value) {
    SharedPreferences.Editor editor = prefs.edit();
    editor.putString(key, value.toString());
    editor.apply();
  }

  private String getString(String key) {
    return prefs.getString(key, StringDecoder.decode(1734));
  }

  private JSONArray getJsonArray(String key) throws JSONException {
    return new JSONArray(prefs.getString(key, StringDecoder.decode(1735)));
  }

  public Boolean getBoolean(String key) {
    return prefs.getBoolean(key, false);
  }

  public Float getFloat(String key) {
    return prefs.getFloat(key, 0F);
  }

  /**
   * The in-memory copy is replaced before the file write, so getSnapshot returns the new snapshot even
   * if writing fails. markIndexSaved runs only after the object has been written and flushed. Any
   * failure is logged and not rethrown.
   */
  public void saveSnapshot(CacheSnapshot snapshot) {
    cachedSnapshot = snapshot;
    FileOutputStream f = null;
    ObjectOutputStream o = null;

    try {
      f = context.openFileOutput(StringDecoder.decode(1736), Context.MODE_PRIVATE);
      o = new ObjectOutputStream(f);
      o.writeObject(snapshot);
      o.flush();
      markIndexSaved();
    } catch (Exception e) {
      Logger.error(StringDecoder.decode(1737), StringDecoder.decode(1738), e);
    } finally {
      StreamUtils.closeQuietly(f);
      StreamUtils.closeQuietly(o);
    }
  }

  public void clearIndexSaved() {
    setBoolean(StringDecoder.decode(1753), false);
  }

  /**
   * Copies the key's current stored value into memory so flushPendingValues can write it back
   * later.
   */
  public void cachePendingValue() {
    pendingValues.put(
        StringDecoder.decode(1740),
        getStringOrDefault(StringDecoder.decode(1740)));
  }

  /**
   * The FAQ database is reset before the preferences. editor.clear removes every key, the app
   * version and the index-saved flag included.
   */
  public void clearPreferences() {
    FaqDatabase.getInstance().resetDatabase();
    SharedPreferences.Editor editor = prefs.edit();
    editor.clear();
    editor.apply();
  }

  public void deleteCachedFile() {
    context.deleteFile(StringDecoder.decode(1741));
  }

  public boolean contains(String key) {
    return prefs.contains(key);
  }

  /**
   * Dropping the in-memory snapshot makes the next loadSnapshot read from disk instead of returning
   * early. The index-saved flag is cleared last.
   */
  public void reset() {
    cachedSnapshot = null;
    SqlPageStore.getInstance().clear();
    context.deleteFile(StringDecoder.decode(1736));
    clearIndexSaved();
  }

  public String getStoredAppVersion() {
    return getString(StringDecoder.decode(1752));
  }

  public Boolean isIndexSaved() {
    return getBoolean(StringDecoder.decode(1753));
  }

  /**
   * An unset timestamp reads as 0, so an upload that never happened counts as long overdue.
   */
  public long getStoredTimestamp() {
    return getLong(StringDecoder.decode(1754));
  }

  public int getStoredCount() {
    return getInt(StringDecoder.decode(1755));
  }

  public String getStoredLibraryVersion() {
    return getString(StringDecoder.decode(1756));
  }

  public int getStoredVersion() {
    return getInt(StringDecoder.decode(1757));
  }

  public JSONArray getStoredSearchTerms() throws JSONException {
    return getJsonArray(StringDecoder.decode(1758));
  }

  public String getStringOrDefault(String key) {
    return prefs.getString(key, StringDecoder.decode(1750));
  }

  public boolean isSnapshotAbsent() {
    return cachedSnapshot == null;
  }

  /**
   * Does nothing if a snapshot is already cached. Unlike saveSnapshot, read and class errors reach the
   * caller, and the cached snapshot stays null when reading fails.
   */
  public void loadSnapshot()throws IOException, ClassNotFoundException  {
    if (cachedSnapshot != null) return;

    FileInputStream f = null;
    ObjectInputStream o = null;

    try {
      f = context.openFileInput(StringDecoder.decode(1736));
      o = new ObjectInputStream(f);
      cachedSnapshot = (CacheSnapshot)o.readObject();
    } finally {
      StreamUtils.closeQuietly(f);
      StreamUtils.closeQuietly(o);
    }
  }

  public CacheSnapshot getSnapshot() {
    return cachedSnapshot;
  }

  // Writes the cached values to SharedPreferences and empties the cache.
  public void flushPendingValues() {
    // Entries with a null key or value are skipped. The cache is emptied either way, so skipped
    // entries are lost.
    for (Map.Entry<String, String> entry : pendingValues.entrySet()) {
      if (entry.getKey() != null && entry.getValue() != null) {
        setString(entry.getKey(), entry.getValue());
      }
    }
    pendingValues.clear();
  }

  public void setAppVersion(String appVersion) {
    setString(StringDecoder.decode(1752), appVersion);
  }

  public void markIndexSaved() {
    setBoolean(StringDecoder.decode(1753), true);
  }

  public void setTimestamp(long timestamp) {
    setLong(StringDecoder.decode(1754), timestamp);
  }

  public void setCount(int count) {
    setInt(StringDecoder.decode(1755), count);
  }

  public void setLibraryVersion(String libraryVersion) {
    setString(StringDecoder.decode(1756), libraryVersion);
  }

  public void setVersion(int version) {
    setInt(StringDecoder.decode(1757), version);
  }

  public void setSearchTerms(JSONArray searchTerms) {
    setJsonArray(StringDecoder.decode(1758), searchTerms);
  }
}
