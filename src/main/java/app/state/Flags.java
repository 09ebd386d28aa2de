/*
 * Process-wide static on/off flag, false until setEnabled is called.
 */
package app.state;

public class Flags {

    private static boolean enabled;

    public static boolean getEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        Flags.enabled = enabled;
    }

}
