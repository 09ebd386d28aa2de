/*
 * Republishes sixteen layout ids of sdk.core.R as constants of this class, each with the name and
 * value of its R field; a renamed or removed layout makes this class fail to compile.
 */
package app.resources;

import sdk.core.R;

/** Layout resource ids, read from sdk.core.R. */
public final class LayoutIds {
    /**
     * Constants run in alphabetical order of name, which also keeps the four hs__msg_ layouts and
     * the two hs__search_ layouts side by side.
     */
    public static final int hs__conversation_fragment = R.layout.hs__conversation_fragment;
    public static final int hs__dynamic_form_fragment = R.layout.hs__dynamic_form_fragment;
    public static final int hs__faq_flow_fragment = R.layout.hs__faq_flow_fragment;
    public static final int hs__faq_fragment = R.layout.hs__faq_fragment;
    public static final int hs__msg_admin_action_card = R.layout.hs__msg_admin_action_card;
    public static final int hs__msg_attachment_generic = R.layout.hs__msg_attachment_generic;
    public static final int hs__msg_attachment_image = R.layout.hs__msg_attachment_image;
    public static final int hs__msg_smart_intent_txt_user = R.layout.hs__msg_smart_intent_txt_user;
    public static final int hs__parent_activity = R.layout.hs__parent_activity;
    public static final int hs__question_list_fragment = R.layout.hs__question_list_fragment;
    public static final int hs__search_fragment = R.layout.hs__search_fragment;
    public static final int hs__search_result_fragment = R.layout.hs__search_result_fragment;
    public static final int hs__section_list_fragment = R.layout.hs__section_list_fragment;
    public static final int hs__section_pager_fragment = R.layout.hs__section_pager_fragment;
    public static final int hs__single_question_fragment = R.layout.hs__single_question_fragment;
    /**
     * Add new layout ids at their alphabetical place, so names are easy to find and duplicates
     * stand out.
     */
    public static final int hs__support_fragment = R.layout.hs__support_fragment;
}
