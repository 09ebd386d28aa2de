package app.filter;

import app.issue.IssueRepository;
import app.issue.model.SupportAction;

import com.helpshift.util.Predicate;

/**
 * Builds the filter that decides which issues are synced: those the repository has not rejected.
 */
public class IssueFilterFactory {
    public static Predicate<SupportAction> createFilter(final IssueRepository repository) {
        return new Predicate<SupportAction>() {
            @Override
            public boolean test(SupportAction issue) {
                return !repository.isRejected(issue);
            }
        };
    }
}
