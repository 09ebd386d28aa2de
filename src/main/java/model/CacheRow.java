/*
 * Immutable holder for one cached row of six string columns.
 */
package model;

public class CacheRow {
    public final String key;
    public final String notBool;
    public final String literal;
    public final String details;
    public final String value;
    public final String extras;

    /**
     * Parameter order differs from field order: literal comes second and not_bool fifth.
     */
    public CacheRow(String key, String literal, String value, String details, String not_bool, String extras) {
        this.key = key;
        this.notBool = not_bool;
        this.literal = literal;
        this.details = details;
        this.value = value;
        this.extras = extras;
    }
}
