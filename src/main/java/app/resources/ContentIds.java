/*
 * Declares two blank final int fields, sets both to 0 when the class initializes, and then passes
 * the class to StringDecoder.initClass.
 */
package app.resources;

import app.bridge.StringDecoder;

public final class ContentIds {
    public static final int hs__csat_rating_value;
    public static final int hs__notification_content_title;

    static {
        hs__csat_rating_value = 0;
        hs__notification_content_title = 0;
        StringDecoder.initClass(ContentIds.class, 67);
    }
}
