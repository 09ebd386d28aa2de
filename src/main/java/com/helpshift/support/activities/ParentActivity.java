package com.helpshift.support.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import app.resources.LayoutIds;
import app.ui.LaunchActivity;

import com.helpshift.support.ui.SupportHost;
import com.helpshift.util.SdkState;

import sdk.core.R;

/**
 * The activity the support screens open in. It shows the host fragment, which gets the launching
 * intent's extras as its arguments. Before the component has started there is nothing to show, so
 * it closes.
 */
public class ParentActivity extends LaunchActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!SdkState.started.get()) {
            finish();
            return;
        }
        setContentView(LayoutIds.hs__parent_activity);
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.findFragmentById(R.id.support_fragment_container) == null) {
            SupportHost host = new SupportHost();
            host.setArguments(getIntent().getExtras());
            fragmentManager.beginTransaction()
                    .add(R.id.support_fragment_container, host)
                    .commit();
        }
    }
}
