/*
 * Supplies a list of BridgeItem entries and can clear them.
 */
package app.migration.model;

import app.auth.bridge.BridgeItem;

import java.util.List;

public interface MigrationSource {
    List<BridgeItem> getItems();
    void clear();
}
