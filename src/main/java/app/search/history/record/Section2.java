package app.search.history.record;

import java.util.ArrayList;
import java.util.List;

import app.search.history.tree.TreeNode;

/**
 * A smart-intent section: its texts and its tree of nodes. recordId is the row id once stored, and
 * the key of the section's Record; fetchedAt is when it was fetched.
 */
public class Section2 {
    public long recordId;
    public long fetchedAt;
    public final String id;
    public final int revision;
    public final String title;
    public final String subheading;
    public final String query;
    public final String heading;
    public final String label;
    public final boolean exact;
    public final ArrayList<String> tags;
    public final List<TreeNode> nodes;

    public Section2(String id, int revision, String title, String subheading, String query, String heading, String label, boolean exact, ArrayList<String> tags, List<TreeNode> nodes) {
        this.id = id;
        this.revision = revision;
        this.title = title;
        this.subheading = subheading;
        this.query = query;
        this.heading = heading;
        this.label = label;
        this.exact = exact;
        this.tags = tags;
        this.nodes = nodes;
    }
}
