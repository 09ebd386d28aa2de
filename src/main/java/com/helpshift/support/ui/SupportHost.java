package com.helpshift.support.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.resources.LayoutIds;

import com.helpshift.support.controllers.FaqPresenter;

import java.util.LinkedHashSet;
import java.util.Set;

import sdk.core.R;

/**
 * The host fragment of the support screens. It holds the container the FAQ flow and the
 * conversation are shown in, the loading indicator, and the title the screens set. Its arguments
 * are the extras the screens were started with.
 */
public class SupportHost extends Fragment {
    private final Set<String> rootScreens = new LinkedHashSet<>();
    private View progress;
    private int hostState;
    private FaqPresenter faqPresenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.hs__support_fragment, container, false);
        progress = view.findViewById(R.id.progress);
        return view;
    }

    /**
     * The id of the view the screens are put in.
     */
    public int getContainerId() {
        return R.id.flow_fragment_container;
    }

    public void onContentReady() {
        setLoading(false);
    }

    public void setHostState(int state) {
        this.hostState = state;
    }

    public int getHostState() {
        return hostState;
    }

    public void registerRootScreen(String tag) {
        rootScreens.add(tag);
    }

    public void unregisterRootScreen(String tag) {
        rootScreens.remove(tag);
    }

    public boolean isRootScreen(String tag) {
        return rootScreens.contains(tag);
    }

    public void setToolbarTitle(String title) {
        if (getActivity() != null) {
            getActivity().setTitle(title);
        }
    }

    public void setLoading(boolean loading) {
        if (progress != null) {
            progress.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    public void setFaqPresenter(FaqPresenter faqPresenter) {
        this.faqPresenter = faqPresenter;
    }

    public FaqPresenter getFaqPresenter() {
        return faqPresenter;
    }

    /**
     * The FAQ flow is gone: nothing of it stays a root screen.
     */
    public void onFaqFlowDestroyed() {
        rootScreens.clear();
    }
}
