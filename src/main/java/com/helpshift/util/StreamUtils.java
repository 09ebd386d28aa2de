package com.helpshift.util;

import java.io.Closeable;
import java.io.IOException;

public final class StreamUtils {

    /**
     * Closes the stream, ignoring null and any IOException from close().
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException e) {
            // Nothing more can be done with a stream that fails to close.
        }
    }
}
