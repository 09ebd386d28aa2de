package com.helpshift.support;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * The activity that shows the review prompt; the dialog finishes it when it closes.
 */
public final class HSReview extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity gets its restored dialog back, so the dialog is added only once.
        if (savedInstanceState == null) {
            new ReviewDialogFragment().show(getSupportFragmentManager(), ReviewDialogFragment.class.getSimpleName());
        }
    }
}
