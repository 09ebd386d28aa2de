/*
 * Single-method callback that receives two ConfigStorage values, labelled from and to.
 */
package app.auth;

import app.auth.storage.ConfigStorage;

public interface AuthChangeListener {
    void onChanged(ConfigStorage from, ConfigStorage to);
}
