package app.sync.model;

import app.issue.model.SupportAction;
import app.network.status.RequestSpec;

import com.helpshift.util.StringUtils;
import com.helpshift.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the earlier version of an issue among the known ones and the issue the request is open on:
 * first by clientId, then by text. Blank values never match.
 */
public class IssueIndex {
    private final List<SupportAction> known = new ArrayList<>();

    public IssueIndex(List<SupportAction> issues, RequestSpec request) {
        if (issues != null) {
            known.addAll(issues);
        }
        SupportAction current = request.getCurrentIssue();
        if (current != null) {
            known.add(current);
        }
    }

    /**
     * Returns the position of the match among the known issues and the match, or null.
     */
    public Pair<Integer, SupportAction> find(SupportAction issue) {
        if (!StringUtils.isBlank(issue.clientId)) {
            for (int i = 0; i < known.size(); i++) {
                if (issue.clientId.equals(known.get(i).clientId)) {
                    return new Pair<>(i, known.get(i));
                }
            }
        }
        if (!StringUtils.isBlank(issue.text)) {
            for (int i = 0; i < known.size(); i++) {
                if (issue.text.equals(known.get(i).text)) {
                    return new Pair<>(i, known.get(i));
                }
            }
        }
        return null;
    }
}
