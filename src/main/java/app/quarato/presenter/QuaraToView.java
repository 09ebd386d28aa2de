package app.quarato.presenter;

import app.search.history.ResultBase;
import app.search.history.SectionResult;

import java.util.List;

/**
 * View contract for Smart Intent screen.
 *
 * All UI commands from the presenter flow through this interface.
 */

public interface QuaraToView {
    /**
     * intentId is the tree id and query is the submitted text.
     */
    void showQueryInfo(String intentId, String query);

    void showTree();

    void hideProgress();

    void hideTree();

    // Command the View to display the card
    void showCard(ResultBase card);

    // Command the View to display the tree card
    void showTreeCard(SectionResult card);

    void showEmpty();

    /**
     * intents and labels are parallel lists with one entry per path node; both may be empty.
     */
    void showSelectionList(String intentId, List<String> intents, List<String> labels, String query);

    void showSearchTooShort();

    void clearView();
}
