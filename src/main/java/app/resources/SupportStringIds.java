/*
 * Holds int fields that code elsewhere reads by name, split into two groups that behave
 * differently at compile time and at class load. Fields in the first group get literal
 * initializers and are constant variables, so javac copies their value into each class that reads
 * them, and reading them never runs this class's static block. Fields in the second group are
 * blank finals assigned in the static block, so the first read of any of them initializes the
 * class, which runs every assignment and then passes the class to the decoder's register method.
 * Each field in both groups holds 0.
 */
package app.resources;

import app.bridge.StringDecoder;

/**
 * The class is final, so it cannot be subclassed; with no constructor written, Java supplies a
 * public no-argument one, and an instance carries no state because every member is static.
 */
public final class SupportStringIds {

    /**
     * A static final int with a constant initializer is a compile-time constant: callers compile
     * the literal 0 in place of the field, so changing a value here reaches a caller only after
     * that caller is recompiled, and such plain reads do not trigger this class's initialization.
     */
    public final static int abc_action_bar_home_description = 0;
    public final static int abc_action_bar_up_description = 0;
    public final static int abc_action_menu_overflow_description = 0;
    public final static int abc_action_mode_done = 0;
    public final static int abc_activity_chooser_view_see_all = 0;
    public final static int abc_activitychooserview_choose_application = 0;
    public final static int abc_capital_off = 0;
    public final static int abc_capital_on = 0;
    public final static int abc_font_family_body_1_material = 0;
    public final static int abc_font_family_body_2_material = 0;
    public final static int abc_font_family_button_material = 0;
    public final static int abc_font_family_caption_material = 0;
    public final static int abc_font_family_display_1_material = 0;
    public final static int abc_font_family_display_2_material = 0;
    public final static int abc_font_family_display_3_material = 0;
    public final static int abc_font_family_display_4_material = 0;
    public final static int abc_font_family_headline_material = 0;
    public final static int abc_font_family_menu_material = 0;
    public final static int abc_font_family_subhead_material = 0;
    public final static int abc_font_family_title_material = 0;
    public final static int abc_menu_alt_shortcut_label = 0;
    public final static int abc_menu_ctrl_shortcut_label = 0;
    public final static int abc_menu_delete_shortcut_label = 0;
    public final static int abc_menu_enter_shortcut_label = 0;
    public final static int abc_menu_function_shortcut_label = 0;
    public final static int abc_menu_meta_shortcut_label = 0;
    public final static int abc_menu_shift_shortcut_label = 0;
    public final static int abc_menu_space_shortcut_label = 0;
    public final static int abc_menu_sym_shortcut_label = 0;
    public final static int abc_prepend_shortcut_label = 0;
    /**
     * Because every field in this group has the same constant value, two of them cannot both
     * appear as case labels in one switch; javac rejects that as a duplicate label.
     */
    public final static int abc_search_hint = 0;
    public final static int abc_searchview_description_clear = 0;
    public final static int abc_searchview_description_query = 0;
    public final static int abc_searchview_description_search = 0;
    public final static int abc_searchview_description_submit = 0;
    public final static int abc_searchview_description_voice = 0;
    public final static int abc_shareactionprovider_share_with = 0;
    public final static int abc_shareactionprovider_share_with_application = 0;
    public final static int abc_toolbar_collapse_description = 0;
    public final static int appbar_scrolling_view_behavior = 0;
    public final static int bottom_sheet_behavior = 0;
    public final static int character_counter_content_description = 0;
    public final static int character_counter_pattern = 0;
    public final static int fab_transformation_scrim_behavior = 0;
    public final static int fab_transformation_sheet_behavior = 0;
    public final static int hide_bottom_view_on_scroll_behavior = 0;
    /**
     * These hs__ names sit in the constant group while most hs__ names are in the blank-final
     * group below, so the prefix does not tell which group a field is in; only whether its
     * declaration carries an initializer does.
     */
    public final static int hs__app_review_button = 0;
    public final static int hs__attach_file = 0;
    public final static int hs__attach_screenshot_btn = 0;
    public final static int hs__attachment_button_voice_over = 0;
    public final static int hs__authentication_failed = 0;
    public final static int hs__change_btn = 0;
    public final static int hs__confirmation_msg = 0;
    public final static int hs__csat_additonal_feedback_message = 0;
    public final static int hs__csat_message = 0;
    public final static int hs__csat_option_message = 0;
    public final static int hs__csat_ratingbar = 0;
    public final static int hs__done_btn = 0;
    public final static int hs__email_hint = 0;
    public final static int hs__faq_fetching_fail_message = 0;
    public final static int hs__faqs_search_footer = 0;
    public final static int hs__fetching_faqs_message = 0;
    public final static int hs__messages_loading_error_text = 0;
    public final static int hs__messages_loading_text = 0;
    public final static int hs__new_conversation_btn = 0;
    public final static int hs__new_conversation_hint = 0;
    public final static int hs__no_internet_error_mgs = 0;
    public final static int hs__picker_clear_query_voice_over = 0;
    public final static int hs__picker_no_results = 0;
    public final static int hs__picker_search_hint = 0;
    public final static int hs__picker_search_icon_voice_over = 0;
    public final static int hs__remove_screenshot_btn = 0;
    public final static int hs__retry_faq_fetching_button = 0;
    public final static int hs__search_hint = 0;
    public final static int hs__search_result_message = 0;
    public final static int hs__search_title = 0;
    public final static int hs__select_a_question_message = 0;
    public final static int hs__submit_conversation_btn = 0;
    public final static int hs__tap_to_retry = 0;
    public final static int hs__try_again_msg = 0;
    public final static int hs__user_setup_retry_description = 0;
    public final static int hs__username_hint = 0;
    /**
     * An initializer on the declaration, not the name, is what places a field in this group, so
     * moving a field between groups changes whether reading it starts class initialization.
     */
    public final static int mtrl_chip_close_icon_content_description = 0;
    public final static int password_toggle_content_description = 0;
    public final static int path_password_eye = 0;
    public final static int path_password_eye_mask_strike_through = 0;
    public final static int path_password_eye_mask_visible = 0;
    public final static int path_password_strike_through = 0;
    public final static int search_menu_title = 0;
    /**
     * This is the last constant field; none of the fields above depends on the static block, and
     * reading them with plain field access does not call into StringDecoder.
     */
    public final static int status_bar_notification_info_overflow = 0;

    /**
     * From here on each field is a blank final with no initializer; it is not a constant variable,
     * so callers read it from this class at run time, it cannot be used as a switch case label,
     * and the first such read initializes the class, which runs the static block below.
     */
    public final static int hs__agent_message_voice_over;
    public final static int hs__agent_message_with_name_voice_over;
    public final static int hs__attachment_downloaded__voice_over;
    public final static int hs__attachment_downloading_voice_over;
    public final static int hs__attachment_name_voice_over;
    public final static int hs__attachment_not_downloaded_voice_over;
    /**
     * Java requires each blank final static field to be assigned exactly once in a static
     * initializer; a field declared in this group without a matching assignment below, or one
     * assigned twice, fails to compile.
     */
    public final static int hs__chat_hint;
    public final static int hs__confirmation_footer_msg;
    public final static int hs__contact_us_btn;
    public final static int hs__conversation_detail_error;
    public final static int hs__conversation_end_msg;
    public final static int hs__conversation_header;
    public final static int hs__conversation_issue_id_header;
    public final static int hs__conversation_publish_id_voice_over;
    public final static int hs__conversation_redacted_status;
    public final static int hs__conversation_redacted_status_multiple;
    public final static int hs__conversation_rejected_status;
    public final static int hs__conversation_started_message;
    public final static int hs__conversations_divider_voice_over;
    public final static int hs__copied_to_clipboard;
    public final static int hs__copy;
    public final static int hs__could_not_open_attachment_msg;
    public final static int hs__could_not_reach_support_msg;
    public final static int hs__cr_msg;
    public final static int hs__csat_dislike_message;
    public final static int hs__csat_disliked_rating_message;
    public final static int hs__csat_like_message;
    public final static int hs__csat_liked_rating_message;
    public final static int hs__csat_ok_rating_message;
    public final static int hs__csat_submit_toast;
    public final static int hs__data_not_found_msg;
    public final static int hs__date_input_validation_error;
    public final static int hs__default_notification_channel_desc;
    public final static int hs__default_notification_channel_name;
    public final static int hs__description_invalid_length_error;
    public final static int hs__documents;
    public final static int hs__email_input_validation_error;
    public final static int hs__email_required_hint;
    public final static int hs__feedback_button;
    public final static int hs__file_not_found_msg;
    public final static int hs__file_type;
    public final static int hs__file_type_unsupported;
    public final static int hs__help_header;
    public final static int hs__image_downloaded_voice_over;
    public final static int hs__image_downloading_voice_over;
    public final static int hs__image_not_downloaded_voice_over;
    public final static int hs__invalid_description_error;
    public final static int hs__invalid_email_error;
    public final static int hs__invalid_faq_publish_id_error;
    public final static int hs__invalid_section_publish_id_error;
    /**
     * Adding a field to this group needs both a declaration here and an assignment in the static
     * block; giving it an initializer on the declaration instead moves it into the constant group,
     * so reading only that field would no longer trigger the register call.
     */
    public final static int hs__issue_archival_message;
    public final static int hs__jump_button_voice_over;
    public final static int hs__jump_button_with_new_message_voice_over;
    public final static int hs__landscape_date_input_validation_error;
    public final static int hs__landscape_email_input_validation_error;
    public final static int hs__landscape_input_validation_dialog_title;
    public final static int hs__landscape_number_input_validation_error;
    public final static int hs__mark_no;
    public final static int hs__mark_yes;
    public final static int hs__mark_yes_no_question;
    public final static int hs__network_error_msg;
    public final static int hs__network_reconnecting_error;
    public final static int hs__network_unavailable_msg;
    public final static int hs__new_conversation_footer_generic_reason;
    public final static int hs__new_conversation_header;
    public final static int hs__no_internet_error;
    public final static int hs__no_search_results_message;
    public final static int hs__number_input_validation_error;
    public final static int hs__permission_denied_message;
    public final static int hs__permission_denied_snackbar_action;
    public final static int hs__permission_not_granted;
    public final static int hs__permission_rationale_snackbar_action_label;
    public final static int hs__photo;
    public final static int hs__picker_option_list_item_voice_over;
    public final static int hs__picker_options_expand_header_voice_over;
    public final static int hs__picker_options_list_collapse_btn_voice_over;
    public final static int hs__picker_search_edit_back_btn_voice_over;
    public final static int hs__preview_header;
    public final static int hs__question_header;
    public final static int hs__question_helpful_message;
    public final static int hs__question_unhelpful_message;
    public final static int hs__rate_button;
    public final static int hs__retry_button_voice_over;
    public final static int hs__review_close_button;
    public final static int hs__review_message;
    public final static int hs__review_request_message;
    public final static int hs__review_title;
    /**
     * Like the constant group, every field here ends up as 0, so comparing any two of them with ==
     * at run time yields true.
     */
    public final static int hs__screenshot_add;
    public final static int hs__screenshot_cloud_attach_error;
    public final static int hs__screenshot_limit_error;
    public final static int hs__screenshot_remove;
    public final static int hs__screenshot_upload_error_msg;
    public final static int hs__search_footer;
    public final static int hs__search_result_title;
    public final static int hs__send_anyway;
    public final static int hs__send_msg_btn;
    public final static int hs__sending_fail_msg;
    public final static int hs__sending_msg;
    public final static int hs__si_root_intent_list_item_voice_over;
    public final static int hs__ssl_handshake_error;
    public final static int hs__ssl_peer_unverified_error;
    public final static int hs__starting_download;
    public final static int hs__user_attachment_rejected_voice_over;
    public final static int hs__user_failed_message_voice_over;
    public final static int hs__user_sending_message_voice_over;
    public final static int hs__user_sent_message_voice_over;
    public final static int hs__username_blank_error;
    /**
     * This is the last blank final; like the others it must receive its single assignment in the
     * static block, and the order of assignments there need not match the order of declarations.
     */
    public final static int hs__video;

    static {
        // The JVM runs this block once per class loader, on the first initialization trigger such
        // as a read of a blank-final field, and blocks other threads that touch the class until
        // the block ends, so those threads cannot see a blank final before its assignment.
        hs__agent_message_voice_over = 0;
        hs__agent_message_with_name_voice_over = 0;
        hs__attachment_downloaded__voice_over = 0;
        hs__attachment_downloading_voice_over = 0;
        hs__attachment_name_voice_over = 0;
        hs__attachment_not_downloaded_voice_over = 0;
        hs__chat_hint = 0;
        hs__confirmation_footer_msg = 0;
        hs__contact_us_btn = 0;
        hs__conversation_detail_error = 0;
        hs__conversation_end_msg = 0;
        hs__conversation_header = 0;
        hs__conversation_issue_id_header = 0;
        hs__conversation_publish_id_voice_over = 0;
        hs__conversation_redacted_status = 0;
        hs__conversation_redacted_status_multiple = 0;
        hs__conversation_rejected_status = 0;
        hs__conversation_started_message = 0;
        hs__conversations_divider_voice_over = 0;
        hs__copied_to_clipboard = 0;
        hs__copy = 0;
        hs__could_not_open_attachment_msg = 0;
        hs__could_not_reach_support_msg = 0;
        hs__cr_msg = 0;
        hs__csat_dislike_message = 0;
        hs__csat_disliked_rating_message = 0;
        hs__csat_like_message = 0;
        hs__csat_liked_rating_message = 0;
        hs__csat_ok_rating_message = 0;
        hs__csat_submit_toast = 0;
        hs__data_not_found_msg = 0;
        hs__date_input_validation_error = 0;
        hs__default_notification_channel_desc = 0;
        hs__default_notification_channel_name = 0;
        hs__description_invalid_length_error = 0;
        hs__documents = 0;
        hs__email_input_validation_error = 0;
        hs__email_required_hint = 0;
        hs__feedback_button = 0;
        hs__file_not_found_msg = 0;
        hs__file_type = 0;
        hs__file_type_unsupported = 0;
        hs__help_header = 0;
        hs__image_downloaded_voice_over = 0;
        hs__image_downloading_voice_over = 0;
        hs__image_not_downloaded_voice_over = 0;
        hs__invalid_description_error = 0;
        hs__invalid_email_error = 0;
        hs__invalid_faq_publish_id_error = 0;
        hs__invalid_section_publish_id_error = 0;
        hs__issue_archival_message = 0;
        hs__jump_button_voice_over = 0;
        hs__jump_button_with_new_message_voice_over = 0;
        hs__landscape_date_input_validation_error = 0;
        hs__landscape_email_input_validation_error = 0;
        hs__landscape_input_validation_dialog_title = 0;
        hs__landscape_number_input_validation_error = 0;
        hs__mark_no = 0;
        hs__mark_yes = 0;
        hs__mark_yes_no_question = 0;
        // Each assignment is a plain store of 0 with no side effect, so the compiler only checks
        // that every blank final gets exactly one of them before the block ends.
        hs__network_error_msg = 0;
        hs__network_reconnecting_error = 0;
        hs__network_unavailable_msg = 0;
        hs__new_conversation_footer_generic_reason = 0;
        hs__new_conversation_header = 0;
        hs__no_internet_error = 0;
        hs__no_search_results_message = 0;
        hs__number_input_validation_error = 0;
        hs__permission_denied_message = 0;
        hs__permission_denied_snackbar_action = 0;
        hs__permission_not_granted = 0;
        hs__permission_rationale_snackbar_action_label = 0;
        hs__photo = 0;
        hs__picker_option_list_item_voice_over = 0;
        hs__picker_options_expand_header_voice_over = 0;
        hs__picker_options_list_collapse_btn_voice_over = 0;
        hs__picker_search_edit_back_btn_voice_over = 0;
        hs__preview_header = 0;
        hs__question_header = 0;
        hs__question_helpful_message = 0;
        hs__question_unhelpful_message = 0;
        hs__rate_button = 0;
        hs__retry_button_voice_over = 0;
        hs__review_close_button = 0;
        hs__review_message = 0;
        hs__review_request_message = 0;
        hs__review_title = 0;
        hs__screenshot_add = 0;
        hs__screenshot_cloud_attach_error = 0;
        hs__screenshot_limit_error = 0;
        hs__screenshot_remove = 0;
        hs__screenshot_upload_error_msg = 0;
        hs__search_footer = 0;
        hs__search_result_title = 0;
        hs__send_anyway = 0;
        hs__send_msg_btn = 0;
        hs__sending_fail_msg = 0;
        hs__sending_msg = 0;
        hs__si_root_intent_list_item_voice_over = 0;
        hs__ssl_handshake_error = 0;
        hs__ssl_peer_unverified_error = 0;
        hs__starting_download = 0;
        hs__user_attachment_rejected_voice_over = 0;
        hs__user_failed_message_voice_over = 0;
        hs__user_sending_message_voice_over = 0;
        hs__user_sent_message_voice_over = 0;
        hs__username_blank_error = 0;
        // The register call follows this last store; if that call throws, initialization aborts
        // with ExceptionInInitializerError, and later reads of any blank-final field through the
        // same class loader fail with NoClassDefFoundError.
        hs__video = 0;
        // Registers this class with the string decoder once all fields are set.
        StringDecoder.register(SupportStringIds.class, 29);
    }
}
