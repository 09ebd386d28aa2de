/*
 * Every field is final and set once by the constructor, so a changed config needs a new instance.
 */
package app.support.settings.config;

/**
 * The sync part of the server config, with its two endpoint URLs.
 */
public class SyncState {
    public final boolean enabled;
    public final boolean visible;
    public final String secondaryUrl;
    public final boolean required;
    public final String tokenUrl;
    public final String title;
    public final String subtitle;
    public final long timestamp;

    /**
     * secondaryUrl is the third argument and tokenUrl the fifth, both plain strings, so swapping
     * them is not caught at compile time.
     */
    public SyncState(boolean enabled, boolean visible, String secondaryUrl, boolean required, String tokenUrl, String title, String subtitle, long timestamp) {
        this.enabled = enabled;
        this.visible = visible;
        this.secondaryUrl = secondaryUrl;
        this.required = required;
        this.tokenUrl = tokenUrl;
        this.title = title;
        this.subtitle = subtitle;
        this.timestamp = timestamp;
    }
}
