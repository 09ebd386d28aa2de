/*
 * Receives the outcome of a section fetch: the section when one is available, otherwise only the
 * storage it was for.
 */
package app.search.history;

import android.support.annotation.NonNull;
import app.auth.storage.ConfigStorage;
import app.search.history.record.Section2;

public interface SearchCallback {
  void onResult(@NonNull ConfigStorage storage, @NonNull Section2 section);
  void onNoResult(@NonNull ConfigStorage storage);
}
