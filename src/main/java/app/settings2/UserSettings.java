/*
 * Loads user settings from a key-value store once, in the constructor, and writes three of them
 * back through setters. Each setter updates its field and stores the value under the same key the
 * constructor reads it from, so a later UserSettings over the same store sees the change.
 */
package app.settings2;

import android.support.annotation.Nullable;

import app.store3.KeyValueStore;

import com.helpshift.util.StringValidator;

import app.bridge.StringDecoder;

public class UserSettings {
    public String email;
    public String name;
    public Integer screenOrientation;
    public Boolean enabled;
    private String secret;
    private KeyValueStore storage;

    public UserSettings(KeyValueStore store) {
        this.storage = store;
        // Each read casts the stored value to the expected type, so a value of another type throws
        // ClassCastException, and a missing key gives null.
        String version = (String)storage.get(StringDecoder.decode(10988));

        name = (String)storage.get(StringDecoder.decode(10989));
        // A stored name that StringValidator.isNotBlankString rejects is set to null, not kept.
        if (name != null && !StringValidator.isNotBlankString(name)) {
            name = null;
        }

        email = (String)storage.get(StringDecoder.decode(10990));
        // In the same way, an email that StringValidator.isValidFormat rejects becomes null.
        if (email != null && !StringValidator.isValidFormat(email)) {
            email = null;
        }
        secret = (String)storage.get(StringDecoder.decode(11001));

        Integer minor = (Integer)storage.get(StringDecoder.decode(10992));
        Integer platform = (Integer)storage.get(StringDecoder.decode(10993));

        Integer major = (Integer)storage.get(StringDecoder.decode(10994));

        Boolean mergedFav = (Boolean)storage.get(StringDecoder.decode(10995));
        Boolean appReviewFav = (Boolean)storage.get(StringDecoder.decode(10996));
        Boolean eng = (Boolean)storage.get(StringDecoder.decode(10997));

        // enabled and screenOrientation stay null when nothing is stored, since they are boxed
        // types.
        enabled = (Boolean)storage.get(StringDecoder.decode(11000));
        screenOrientation = (Integer)storage.get(StringDecoder.decode(11002));
    }

    @Nullable
    public String getSecret() {
        return secret;
    }

    public void setEnabled(Boolean data) {
        enabled = data;
        storage.put(StringDecoder.decode(11000), data);
    }

    /**
     * The secret has no public field; it is read only through getSecret and written only through
     * this setter.
     */
    public void setSecret(String data) {
        secret = data;
        storage.put(StringDecoder.decode(11001), data);
    }

    public void setScreenOrientation(Integer data) {
        screenOrientation = data;
        storage.put(StringDecoder.decode(11002), data);
    }
}
