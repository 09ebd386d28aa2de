/*
 * Plain mutable row of label, link, count and summary fields.
 */
package app.store.model;

public class Row {
    public String label;
    public String link;
    public Integer count;
    public String summary;
}
