package com.helpshift.support;

/**
 * Told which review button was used: 0 rate, 1 feedback, 2 close or cancel.
 */
public interface ReviewCallback {
    void onReviewAction(int action);
}
