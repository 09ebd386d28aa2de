package qkryt;

import app.bridge.StringDecoder;

/**
 * Stand-in for the second hidden-string table. It decodes nothing: {@link #a(int)} gives a stable
 * opaque token per id, distinct from StringDecoder's, and {@link #a(Class, int)} fills the class's
 * static String fields that are still null with tokens.
 */
public final class w {
    private w() {
    }

    public static String a(int id) {
        return "w" + id;
    }

    public static void a(Class<?> owner, int table) {
        StringDecoder.fill(owner, "w" + table + "_");
    }
}
