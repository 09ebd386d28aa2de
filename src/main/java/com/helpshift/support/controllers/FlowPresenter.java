package com.helpshift.support.controllers;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.helpshift.support.flows.FlowItem;
import com.helpshift.support.helpers.FragmentUtils;
import com.helpshift.support.ui.DynamicFormFragment;
import com.helpshift.support.ui.FaqFlowFragment;
import com.helpshift.support.ui.FlowAction;
import com.helpshift.support.ui.FlowActionListener;

import java.util.List;

import app.bridge.StringDecoder;

/**
 * Runs the flow items of a dynamic form in the host's container: nested forms, the FAQ flow on
 * one section, one FAQ or the search. Flow actions (a new conversation, ...) go to the host.
 */
public class FlowPresenter implements FlowActionListener {
    private final FragmentManager fragmentManager;
    private final int containerId;
    private final Bundle args;
    private final FlowActionListener host;

    public FlowPresenter(FragmentManager fragmentManager, int containerId, Bundle args, FlowActionListener host) {
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
        this.args = args;
        this.host = host;
    }

    /**
     * A nested form under its label as title.
     */
    public void showFlows(String title, List<FlowItem> items) {
        Bundle bundle = new Bundle(args);
        bundle.putString(StringDecoder.decode(7824), title);
        FragmentUtils.replaceFragmentWithClassTitle(fragmentManager, containerId, DynamicFormFragment.newInstance(bundle, items, this), null, false);
    }

    /**
     * The FAQ flow opened on one section's FAQ list (FaqPresenter reads the section id).
     */
    public void showSection(String sectionPublishId) {
        Bundle bundle = new Bundle(args);
        bundle.putString(StringDecoder.decode(1308), sectionPublishId);
        showFaqFlow(bundle);
    }

    /**
     * The FAQ flow opened on one FAQ.
     */
    public void showFaq(String faqPublishId) {
        Bundle bundle = new Bundle(args);
        bundle.putString(FaqPresenter.KEY_FAQ_ID, faqPublishId);
        showFaqFlow(bundle);
    }

    /**
     * The FAQ flow opened on the search.
     */
    public void showSearch() {
        Bundle bundle = new Bundle(args);
        bundle.putBoolean(FaqPresenter.KEY_SEARCH, true);
        showFaqFlow(bundle);
    }

    private void showFaqFlow(Bundle bundle) {
        FragmentUtils.replaceFragmentWithClassTitle(fragmentManager, containerId, FaqFlowFragment.newInstance(bundle, null), null, false);
    }

    @Override
    public void onFlowAction(FlowAction action) {
        if (host != null) {
            host.onFlowAction(action);
        }
    }

    @Override
    public void onFlowFinished() {
        if (host != null) {
            host.onFlowFinished();
        }
    }
}
