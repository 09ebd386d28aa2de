/*
 * Shows one FAQ and records whether the reader found it helpful. newInstance puts the Faq into the
 * arguments under KEY_FAQ, and onViewCreated reads it back to fill the content view. The same
 * listener is attached to both buttons. A tap saves the vote through a new FaqManager, shows the
 * matching message and hides both buttons.
 */
package com.helpshift.support.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.resources.LayoutIds;
import app.resources.SupportStringIds;
import app.resources.ViewIds;

import com.helpshift.support.Faq;
import com.helpshift.support.FaqManager;

/**
 * One FAQ, taken from the arguments: its title and body, and the question footer whose Yes and No
 * mark the FAQ helpful or not and then say which.
 */
public class SingleQuestionFragment extends BaseFlowFragment {
    /**
     * newInstance writes the FAQ under this key and onViewCreated reads it, so both must use the
     * same key.
     */
    private static final String KEY_FAQ = "faq";

    public static SingleQuestionFragment newInstance(Faq faq) {
        Bundle args = new Bundle();
        args.putParcelable(KEY_FAQ, faq);
        SingleQuestionFragment fragment = new SingleQuestionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean isRootScreen() {
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.hs__single_question_fragment, container, false);
    }

    /**
     * Title and body are HTML (a FAQ opened from search has its matches marked).
     */
    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The FAQ is read from the arguments rather than a field, because the framework keeps
        // arguments when it recreates a fragment.
        final Faq faq = getArguments().getParcelable(KEY_FAQ);
        ((TextView) view.findViewById(ViewIds.faq_content_view)).setText(TextUtils.concat(Html.fromHtml(faq.title), "\n\n", Html.fromHtml(faq.body)));
        // A single listener serves both buttons and tells them apart by view id.
        View.OnClickListener mark = new View.OnClickListener() {
            @Override
            public void onClick(View button) {
                // Only the helpful button gives true. The other button the listener is attached to
                // gives false.
                boolean helpful = button.getId() == ViewIds.helpful_button;
                // The vote is stored under the FAQ's id through a FaqManager created with this
                // fragment's context.
                new FaqManager(getContext()).setFaqHelpful(faq.getId(), helpful);
                ((TextView) view.findViewById(ViewIds.question_footer_message)).setText(helpful ? SupportStringIds.hs__question_helpful_message : SupportStringIds.hs__question_unhelpful_message);
                // Hiding both buttons after a vote leaves only the message, so this view accepts
                // one vote.
                view.findViewById(ViewIds.helpful_button).setVisibility(View.GONE);
                view.findViewById(ViewIds.unhelpful_button).setVisibility(View.GONE);
            }
        };
        view.findViewById(ViewIds.helpful_button).setOnClickListener(mark);
        view.findViewById(ViewIds.unhelpful_button).setOnClickListener(mark);
    }
}
