/*
 * Storage contract for CacheRow objects: read all, insert one, clear all.
 */
package store;

import java.util.List;

import model.CacheRow;

public interface Store {
    List<CacheRow> getAll();
    void insert(CacheRow cacheRow);
    void clear();
}
