package app.search.history.tree;

import java.util.List;

/**
 * One node of a section's tree. A node whose parentNodeId is empty is a root; id is the row id
 * once stored.
 */
public class TreeNode {
    public Long id;
    public final String label;
    public final String nodeId;
    public final String parentNodeId;
    public List<TreeNode> children;

    public TreeNode(String label, String nodeId, String parentNodeId, List<TreeNode> children) {
        this.label = label;
        this.nodeId = nodeId;
        this.parentNodeId = parentNodeId;
        this.children = children;
    }
}
