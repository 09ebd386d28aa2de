/*
 * Mutable, serializable string key and value pair with public fields.
 */
package app.store.model;

import java.io.Serializable;

public class KeyValue implements Serializable {
    public String key;
    public String value;
}
