/*
 * Converts an object to bytes and back with Java serialization, using in-memory streams that are
 * closed quietly in finally blocks whatever the outcome.
 */
package com.helpshift.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SerializationUtils {
    public static byte[] serialize(Object obj) throws IOException {
        ObjectOutputStream o = null;
        ByteArrayOutputStream b = null;
        try {
            b = new ByteArrayOutputStream();
            o = new ObjectOutputStream(b);
            o.writeObject(obj);
            // Flushing before toByteArray moves any buffered object data into the byte array, so
            // the returned bytes are complete.
            o.flush();
            return b.toByteArray();
        } finally {
            StreamUtils.closeQuietly(o);
            StreamUtils.closeQuietly(b);
        }
    }

    public static Object deserialize(byte[] bytes) throws IOException, ClassNotFoundException {
        ByteArrayInputStream b = null;
        ObjectInputStream o = null;
        try {
            b = new ByteArrayInputStream(bytes);
            o = new ObjectInputStream(b);
            // Returns the first object in the bytes, which the caller must cast;
            // ClassNotFoundException propagates when the object's class cannot be loaded.
            return o.readObject();
        } finally {
            StreamUtils.closeQuietly(b);
            StreamUtils.closeQuietly(o);
        }
    }
}
