/*
 * Builds a string-to-string map whose entries are all added in its constructor, each key and value
 * coming from StringDecoder.decode on a consecutive integer id. Because the class extends HashMap,
 * callers read or change it with the normal map methods.
 */
package com.appsflyer.internal;

import app.bridge.StringDecoder;
import java.util.HashMap;

/** Fixed table of decoded key/value string pairs. */
public final class b$3 extends HashMap<String, String> {
    /**
     * The 22 puts run in order on the new map, so if two decoded keys were equal, the later value
     * would replace the earlier one.
     */
    public b$3() {
        // Each key uses an even id and its value uses the next odd id, here 9326 and 9327.
        put(StringDecoder.decode(9326), StringDecoder.decode(9327));
        put(StringDecoder.decode(9328), StringDecoder.decode(9329));
        put(StringDecoder.decode(9330), StringDecoder.decode(9331));
        put(StringDecoder.decode(9332), StringDecoder.decode(9333));
        put(StringDecoder.decode(9334), StringDecoder.decode(9335));
        put(StringDecoder.decode(9336), StringDecoder.decode(9337));
        put(StringDecoder.decode(9338), StringDecoder.decode(9339));
        put(StringDecoder.decode(9340), StringDecoder.decode(9341));
        put(StringDecoder.decode(9342), StringDecoder.decode(9343));
        put(StringDecoder.decode(9344), StringDecoder.decode(9345));
        put(StringDecoder.decode(9346), StringDecoder.decode(9347));
        put(StringDecoder.decode(9348), StringDecoder.decode(9349));
        put(StringDecoder.decode(9350), StringDecoder.decode(9351));
        put(StringDecoder.decode(9352), StringDecoder.decode(9353));
        put(StringDecoder.decode(9354), StringDecoder.decode(9355));
        put(StringDecoder.decode(9356), StringDecoder.decode(9357));
        put(StringDecoder.decode(9358), StringDecoder.decode(9359));
        put(StringDecoder.decode(9360), StringDecoder.decode(9361));
        put(StringDecoder.decode(9362), StringDecoder.decode(9363));
        put(StringDecoder.decode(9364), StringDecoder.decode(9365));
        put(StringDecoder.decode(9366), StringDecoder.decode(9367));
        // The last pair uses ids 9368 and 9369, ending the unbroken run that starts at 9326.
        put(StringDecoder.decode(9368), StringDecoder.decode(9369));
    }
}
