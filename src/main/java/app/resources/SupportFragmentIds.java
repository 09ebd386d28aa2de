/*
 * Declares one blank final int, sets it to 0 at class initialization, and then passes the class to
 * StringDecoder.initClass.
 */
package app.resources;

import app.bridge.StringDecoder;

public final class SupportFragmentIds {
    public static final int hs__support_fragment;

    static {
        hs__support_fragment = 0;
        StringDecoder.initClass(SupportFragmentIds.class, 192);
    }
}
