/*
 * Exposes stored KeyValue records plus a map of serializable data that can be read or replaced.
 */
package app.store2;

import app.store.model.KeyValue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public interface DataStore {
    ArrayList<KeyValue> getRecords();
    HashMap<String, Serializable> getData();
    void setData(HashMap<String, Serializable> data);
}
