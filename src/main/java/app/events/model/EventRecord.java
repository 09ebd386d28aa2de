/*
 * Holds one parsed event: as built by EventSender, key is the identifier, value the name, and
 * values the fields after it.
 */
package app.events.model;

import java.io.Serializable;

public class EventRecord implements Serializable {

    public final String key;
    public final String value;
    public final String[] values;

    public EventRecord(String key, String value, String[] values) {
        this.key = key;
        this.value = value;
        this.values = values;
    }

}
