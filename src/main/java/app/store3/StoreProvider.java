/*
 * Lazily creates one shared provider whose store is a DbRecoveringStore over the app context;
 * getInstance is synchronized, so concurrent first calls build only one.
 */
package app.store3;

import com.helpshift.util.SdkState;

public class StoreProvider {

    //region Singleton pattern for the entity.
    private static StoreProvider instance;

    public static synchronized StoreProvider getInstance() {
        if (instance == null) {
            instance = new StoreProvider();
        }
        return instance;
    }
    //endregion

    public final KeyValueStore store = new DbRecoveringStore(SdkState.getAppContext());

}
