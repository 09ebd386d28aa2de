package app.flags;

public class RuntimeFlags {
    /**
     * Static, so one value for the whole process. It is false until setEnabled is called.
     */
    private static boolean enabled = false;

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Call {@link RuntimeFlags#isEnabled()} to know if this flag is enabled or not.
     */
    public static void setEnabled(boolean gotEnabled) {
        enabled = gotEnabled;
    }
}
