package app.support.settings.config;

/**
 * Review-prompt settings: whether the prompt is on, after how many units it is due and which
 * unit (mode) counts.
 */
public class SessionConfig {
    public final boolean enabled;
    public final int threshold;
    public final String mode;

    public SessionConfig(boolean enabled, int threshold, String mode) {
        this.enabled = enabled;
        this.threshold = threshold;
        this.mode = mode;
    }
}
