/*
 * Declares a non-extendable holder of public static int fields, one per named dimension entry, and
 * every one of them holds 0. Most fields carry an "= 0" initializer, which makes them compile-time
 * constants that callers copy into their own code. Five are blank finals that only the static
 * block fills in, so reading one of them is a real field access at runtime. The static block runs
 * only when the class is initialized, so the StringDecoder.init call happens on the first such
 * access or on another initializing use, and never because a constant field was read. Nothing
 * changes after initialization.
 */
package app.resources;

import app.bridge.StringDecoder;

/**
 * Silences every compiler warning category across the whole class body, so warnings about the many
 * same-valued fields or the mixed naming styles never appear, and any field added here is silenced
 * too.
 */
@SuppressWarnings("all")
public final class DimenIds
{
    /**
     * A field with an "= 0" initializer is a constant variable. The compiler writes the literal 0
     * into every class that reads it, so changing the value here reaches those callers only after
     * they are recompiled, and reading it never runs this class's static block. All entries share
     * 0, so any two compare equal: abc_action_bar_content_inset_material == tooltip_y_offset_touch
     * is true. Two of them used as case labels in one switch are rejected as duplicates.
     */
    public static final int abc_action_bar_content_inset_material = 0;
    public static final int abc_action_bar_content_inset_with_nav = 0;
    public static final int abc_action_bar_default_height_material = 0;
    public static final int abc_action_bar_default_padding_end_material = 0;
    public static final int abc_action_bar_default_padding_start_material = 0;
    public static final int abc_action_bar_elevation_material = 0;
    public static final int abc_action_bar_icon_vertical_padding_material = 0;
    public static final int abc_action_bar_overflow_padding_end_material = 0;
    public static final int abc_action_bar_overflow_padding_start_material = 0;
    public static final int abc_action_bar_stacked_max_height = 0;
    public static final int abc_action_bar_stacked_tab_max_width = 0;
    public static final int abc_action_bar_subtitle_bottom_margin_material = 0;
    public static final int abc_action_bar_subtitle_top_margin_material = 0;
    public static final int abc_action_button_min_height_material = 0;
    public static final int abc_action_button_min_width_material = 0;
    public static final int abc_action_button_min_width_overflow_material = 0;
    public static final int abc_alert_dialog_button_bar_height = 0;
    public static final int abc_alert_dialog_button_dimen = 0;
    public static final int abc_button_inset_horizontal_material = 0;
    public static final int abc_button_inset_vertical_material = 0;
    public static final int abc_button_padding_horizontal_material = 0;
    public static final int abc_button_padding_vertical_material = 0;
    public static final int abc_cascading_menus_min_smallest_width = 0;
    public static final int abc_config_prefDialogWidth = 0;
    public static final int abc_control_corner_material = 0;
    public static final int abc_control_inset_material = 0;
    public static final int abc_control_padding_material = 0;
    public static final int abc_dialog_corner_radius_material = 0;
    public static final int abc_dialog_fixed_height_major = 0;
    public static final int abc_dialog_fixed_height_minor = 0;
    public static final int abc_dialog_fixed_width_major = 0;
    public static final int abc_dialog_fixed_width_minor = 0;
    public static final int abc_dialog_list_padding_bottom_no_buttons = 0;
    public static final int abc_dialog_list_padding_top_no_title = 0;
    public static final int abc_dialog_min_width_major = 0;
    public static final int abc_dialog_min_width_minor = 0;
    public static final int abc_dialog_padding_material = 0;
    public static final int abc_dialog_padding_top_material = 0;
    public static final int abc_dialog_title_divider_material = 0;
    public static final int abc_disabled_alpha_material_dark = 0;
    public static final int abc_disabled_alpha_material_light = 0;
    public static final int abc_dropdownitem_icon_width = 0;
    public static final int abc_dropdownitem_text_padding_left = 0;
    public static final int abc_dropdownitem_text_padding_right = 0;
    public static final int abc_edit_text_inset_bottom_material = 0;
    public static final int abc_edit_text_inset_horizontal_material = 0;
    public static final int abc_edit_text_inset_top_material = 0;
    /**
     * Despite the z in its name, this is an int like its neighbours and holds 0. The name
     * describes only the entry it is keyed to, not the value stored.
     */
    public static final int abc_floating_window_z = 0;
    public static final int abc_list_item_padding_horizontal_material = 0;
    public static final int abc_panel_menu_list_width = 0;
    public static final int abc_progress_bar_height_material = 0;
    public static final int abc_search_view_preferred_height = 0;
    public static final int abc_search_view_preferred_width = 0;
    public static final int abc_seekbar_track_background_height_material = 0;
    public static final int abc_seekbar_track_progress_height_material = 0;
    public static final int abc_select_dialog_padding_start_material = 0;
    public static final int abc_switch_padding = 0;
    public static final int abc_text_size_body_1_material = 0;
    public static final int abc_text_size_body_2_material = 0;
    public static final int abc_text_size_button_material = 0;
    public static final int abc_text_size_caption_material = 0;
    public static final int abc_text_size_display_1_material = 0;
    public static final int abc_text_size_display_2_material = 0;
    public static final int abc_text_size_display_3_material = 0;
    public static final int abc_text_size_display_4_material = 0;
    public static final int abc_text_size_headline_material = 0;
    public static final int abc_text_size_large_material = 0;
    public static final int abc_text_size_medium_material = 0;
    public static final int abc_text_size_menu_header_material = 0;
    public static final int abc_text_size_menu_material = 0;
    public static final int abc_text_size_small_material = 0;
    public static final int abc_text_size_subhead_material = 0;
    public static final int abc_text_size_subtitle_material_toolbar = 0;
    public static final int abc_text_size_title_material = 0;
    public static final int abc_text_size_title_material_toolbar = 0;
    /**
     * The margin entries come in size steps, but all of them equal 0, so code comparing them by
     * value cannot tell large from small.
     */
    public static final int activity_horizontal_margin_large = 0;
    /**
     * Unlike its neighbours, this field has no initializer. It is a blank final assigned in the
     * static block, so it is not a constant expression: other classes read it at runtime, and that
     * first read initializes DimenIds and runs StringDecoder.init. Adding "= 0" here would also
     * require deleting its assignment below, because a final field may be assigned only once.
     */
    public static final int activity_horizontal_margin_medium;
    public static final int activity_horizontal_margin_small = 0;
    public static final int activity_horizontal_margin_v_small = 0;
    public static final int activity_vertical_margin_large = 0;
    public static final int activity_vertical_margin_medium = 0;
    public static final int activity_vertical_margin_small = 0;
    public static final int cardview_compat_inset_shadow = 0;
    public static final int cardview_default_elevation = 0;
    public static final int cardview_default_radius = 0;
    public static final int compat_button_inset_horizontal_material = 0;
    public static final int compat_button_inset_vertical_material = 0;
    public static final int compat_button_padding_horizontal_material = 0;
    public static final int compat_button_padding_vertical_material = 0;
    public static final int compat_control_corner_material = 0;
    public static final int compat_notification_large_icon_max_height = 0;
    public static final int compat_notification_large_icon_max_width = 0;
    public static final int design_appbar_elevation = 0;
    public static final int design_bottom_navigation_active_item_max_width = 0;
    public static final int design_bottom_navigation_active_item_min_width = 0;
    public static final int design_bottom_navigation_active_text_size = 0;
    public static final int design_bottom_navigation_elevation = 0;
    public static final int design_bottom_navigation_height = 0;
    public static final int design_bottom_navigation_icon_size = 0;
    public static final int design_bottom_navigation_item_max_width = 0;
    public static final int design_bottom_navigation_item_min_width = 0;
    public static final int design_bottom_navigation_margin = 0;
    public static final int design_bottom_navigation_shadow_height = 0;
    public static final int design_bottom_navigation_text_size = 0;
    public static final int design_bottom_sheet_modal_elevation = 0;
    public static final int design_bottom_sheet_peek_height_min = 0;
    public static final int design_fab_border_width = 0;
    public static final int design_fab_elevation = 0;
    public static final int design_fab_image_size = 0;
    public static final int design_fab_size_mini = 0;
    public static final int design_fab_size_normal = 0;
    public static final int design_fab_translation_z_hovered_focused = 0;
    public static final int design_fab_translation_z_pressed = 0;
    public static final int design_navigation_elevation = 0;
    public static final int design_navigation_icon_padding = 0;
    public static final int design_navigation_icon_size = 0;
    public static final int design_navigation_item_horizontal_padding = 0;
    public static final int design_navigation_item_icon_padding = 0;
    public static final int design_navigation_max_width = 0;
    public static final int design_navigation_padding_bottom = 0;
    public static final int design_navigation_separator_vertical_padding = 0;
    public static final int design_snackbar_action_inline_max_width = 0;
    public static final int design_snackbar_background_corner_radius = 0;
    public static final int design_snackbar_elevation = 0;
    public static final int design_snackbar_extra_spacing_horizontal = 0;
    public static final int design_snackbar_max_width = 0;
    public static final int design_snackbar_min_width = 0;
    public static final int design_snackbar_padding_horizontal = 0;
    public static final int design_snackbar_padding_vertical = 0;
    public static final int design_snackbar_padding_vertical_2lines = 0;
    public static final int design_snackbar_text_size = 0;
    public static final int design_tab_max_width = 0;
    public static final int design_tab_scrollable_min_width = 0;
    public static final int design_tab_text_size = 0;
    public static final int design_tab_text_size_2line = 0;
    public static final int design_textinput_caption_translate_y = 0;
    /**
     * This field and abc_disabled_alpha_material_dark near the top are separate fields with
     * distinct names. Both hold 0, so their values cannot tell them apart.
     */
    public static final int disabled_alpha_material_dark = 0;
    public static final int disabled_alpha_material_light = 0;
    public static final int fastscroll_default_thickness = 0;
    public static final int fastscroll_margin = 0;
    public static final int fastscroll_minimum_range = 0;
    public static final int highlight_alpha_material_colored = 0;
    public static final int highlight_alpha_material_dark = 0;
    public static final int highlight_alpha_material_light = 0;
    public static final int hint_alpha_material_dark = 0;
    public static final int hint_alpha_material_light = 0;
    public static final int hint_pressed_alpha_material_dark = 0;
    public static final int hint_pressed_alpha_material_light = 0;
    /**
     * The hs__ entries mix initialized constants with blank finals. Which form a field uses, not
     * which group it belongs to, decides whether reading it initializes the class.
     */
    public static final int hs__actionCardCornerRadius = 0;
    /**
     * Blank final, like activity_horizontal_margin_medium. It reads as 0 only once the static
     * block has run, and its first access from another class is one of the reads that triggers
     * that block.
     */
    public static final int hs__author_avatar_size;
    public static final int hs__chatBubbleMargin = 0;
    public static final int hs__chatBubbleMargin_for_user_msg = 0;
    public static final int hs__conversation_info_container_height = 0;
    /**
     * hs__dimen_24 and hs__dimen_40 both hold 0. The digits in their names are not their values.
     */
    public static final int hs__dimen_24 = 0;
    public static final int hs__dimen_40 = 0;
    public static final int hs__download_icon_preview_size = 0;
    /**
     * Also blank. The static block must assign it exactly once on every path, or the class does
     * not compile.
     */
    public static final int hs__file_option_picker_pop_up_width;
    /**
     * Blank final. Because it is not a constant expression, a switch cannot use it as a case
     * label, while the fields with "= 0" initializers can be used that way.
     */
    public static final int hs__formBasedFieldsMarginTop;
    public static final int hs__fragmentContainerPaddingBottom = 0;
    public static final int hs__fragmentContainerPaddingLeft = 0;
    public static final int hs__fragmentContainerPaddingRight = 0;
    public static final int hs__fragmentContainerPaddingTop = 0;
    public static final int hs__image_attachment_bubble_border_width = 0;
    public static final int hs__image_attachment_bubble_corner_radius = 0;
    public static final int hs__image_msg_preview_size = 0;
    public static final int hs__layout_elevation = 0;
    public static final int hs__listPreferredItemHeightSmall = 0;
    public static final int hs__listPreferredItemPaddingBottom = 0;
    public static final int hs__listPreferredItemPaddingLeft = 0;
    public static final int hs__listPreferredItemPaddingTop = 0;
    public static final int hs__load_more_messages_spinner_size = 0;
    public static final int hs__msgActionButtonPadding = 0;
    public static final int hs__msgPreferredItemPaddingBottom = 0;
    public static final int hs__msgPreferredItemPaddingLeft = 0;
    public static final int hs__msgPreferredItemPaddingRight = 0;
    public static final int hs__msgPreferredItemPaddingTop = 0;
    public static final int hs__picker_empty_view_top_padding = 0;
    public static final int hs__picker_header_container_height = 0;
    public static final int hs__picker_header_icon_height = 0;
    public static final int hs__picker_header_icon_width = 0;
    public static final int hs__picker_icon_padding = 0;
    public static final int hs__picker_top_shadow_height = 0;
    /**
     * Last of the five blank finals. It is an int like the rest, so it can hold only a whole
     * number, and it is assigned 0 below.
     */
    public static final int hs__screen_to_conversation_view_ratio;
    public static final int hs__smart_intent_container_shadow_height = 0;
    public static final int hs__smart_intent_header_height = 0;
    public static final int hs__smart_intent_icon_padding = 0;
    public static final int hs__smart_intent_icon_size = 0;
    public static final int hs__smart_intent_reply_box_min_height = 0;
    public static final int hs__textSizeExtraSmall = 0;
    public static final int hs__textSizeLarge = 0;
    public static final int hs__textSizeMedium = 0;
    public static final int hs__textSizeSmall = 0;
    public static final int hs__user_msg_left_margin = 0;
    public static final int hs_issue_archival_view_horizontal_margin = 0;
    public static final int hs_support_recyclerview_item_vertical_padding = 0;
    public static final int image_attachment_progress_container_alpha = 0;
    public static final int item_touch_helper_max_drag_scroll_per_frame = 0;
    public static final int item_touch_helper_swipe_escape_max_velocity = 0;
    public static final int item_touch_helper_swipe_escape_velocity = 0;
    /**
     * The camelCase tail of this name is kept exactly as written. Field names are case-sensitive,
     * so callers must match it letter for letter.
     */
    public static final int mtrl_bottomappbar_fabOffsetEndMode = 0;
    public static final int mtrl_bottomappbar_fab_cradle_margin = 0;
    public static final int mtrl_bottomappbar_fab_cradle_rounded_corner_radius = 0;
    public static final int mtrl_bottomappbar_fab_cradle_vertical_offset = 0;
    public static final int mtrl_bottomappbar_height = 0;
    public static final int mtrl_btn_corner_radius = 0;
    public static final int mtrl_btn_dialog_btn_min_width = 0;
    public static final int mtrl_btn_disabled_elevation = 0;
    public static final int mtrl_btn_disabled_z = 0;
    public static final int mtrl_btn_elevation = 0;
    public static final int mtrl_btn_focused_z = 0;
    public static final int mtrl_btn_hovered_z = 0;
    public static final int mtrl_btn_icon_btn_padding_left = 0;
    public static final int mtrl_btn_icon_padding = 0;
    public static final int mtrl_btn_inset = 0;
    /**
     * Declared int like every other field, so it cannot hold a fractional amount. Any caller
     * reading it gets the whole number 0.
     */
    public static final int mtrl_btn_letter_spacing = 0;
    public static final int mtrl_btn_padding_bottom = 0;
    public static final int mtrl_btn_padding_left = 0;
    public static final int mtrl_btn_padding_right = 0;
    public static final int mtrl_btn_padding_top = 0;
    public static final int mtrl_btn_pressed_z = 0;
    public static final int mtrl_btn_stroke_size = 0;
    public static final int mtrl_btn_text_btn_icon_padding = 0;
    public static final int mtrl_btn_text_btn_padding_left = 0;
    public static final int mtrl_btn_text_btn_padding_right = 0;
    public static final int mtrl_btn_text_size = 0;
    public static final int mtrl_btn_z = 0;
    public static final int mtrl_card_elevation = 0;
    public static final int mtrl_card_spacing = 0;
    public static final int mtrl_chip_pressed_translation_z = 0;
    public static final int mtrl_chip_text_size = 0;
    public static final int mtrl_fab_elevation = 0;
    public static final int mtrl_fab_translation_z_hovered_focused = 0;
    public static final int mtrl_fab_translation_z_pressed = 0;
    public static final int mtrl_navigation_elevation = 0;
    public static final int mtrl_navigation_item_horizontal_padding = 0;
    public static final int mtrl_navigation_item_icon_padding = 0;
    public static final int mtrl_snackbar_background_corner_radius = 0;
    public static final int mtrl_snackbar_margin = 0;
    public static final int mtrl_textinput_box_bottom_offset = 0;
    public static final int mtrl_textinput_box_corner_radius_medium = 0;
    public static final int mtrl_textinput_box_corner_radius_small = 0;
    public static final int mtrl_textinput_box_label_cutout_padding = 0;
    public static final int mtrl_textinput_box_padding_end = 0;
    public static final int mtrl_textinput_box_stroke_width_default = 0;
    public static final int mtrl_textinput_box_stroke_width_focused = 0;
    public static final int mtrl_textinput_outline_box_expanded_padding = 0;
    public static final int mtrl_toolbar_default_height = 0;
    public static final int notification_action_icon_size = 0;
    public static final int notification_action_text_size = 0;
    public static final int notification_big_circle_margin = 0;
    public static final int notification_content_margin_start = 0;
    public static final int notification_large_icon_height = 0;
    public static final int notification_large_icon_width = 0;
    public static final int notification_main_column_padding_top = 0;
    public static final int notification_media_narrow_margin = 0;
    public static final int notification_right_icon_size = 0;
    public static final int notification_right_side_padding_top = 0;
    public static final int notification_small_icon_background_padding = 0;
    public static final int notification_small_icon_size_as_large = 0;
    public static final int notification_subtext_size = 0;
    public static final int notification_top_pad = 0;
    public static final int notification_top_pad_large_text = 0;
    public static final int tooltip_corner_radius = 0;
    public static final int tooltip_horizontal_padding = 0;
    public static final int tooltip_margin = 0;
    public static final int tooltip_precise_anchor_extra_offset = 0;
    public static final int tooltip_precise_anchor_threshold = 0;
    public static final int tooltip_vertical_padding = 0;
    public static final int tooltip_y_offset_non_touch = 0;
    /**
     * Final entry in the list. Of all the fields above, only the five without initializers depend
     * on the static block for their value.
     */
    public static final int tooltip_y_offset_touch = 0;

    /**
     * Runs once, when the JVM first initializes DimenIds. That happens on a first read of a blank
     * final field, on Class.forName with initialization, or on another initializing use; reads of
     * the constant fields do not count. If any statement here throws, the first use fails with
     * ExceptionInInitializerError and later uses of the class fail with NoClassDefFoundError.
     */
    static
    {
        // The five assignments run before the init call, each exactly once. Reading any of these
        // fields inside this block before its own assignment would not compile, so this order must
        // stay.
        activity_horizontal_margin_medium = 0;
        hs__author_avatar_size = 0;
        hs__file_option_picker_pop_up_width = 0;
        hs__formBasedFieldsMarginTop = 0;
        hs__screen_to_conversation_view_ratio = 0;
        // Passes this class's Class object and the int 2 to StringDecoder.init. As the last
        // statement, it runs after every field already holds 0. While it runs the class is still
        // being initialized, so another thread that touches DimenIds waits until this block
        // finishes.
        StringDecoder.init(DimenIds.class, 2);
    }
}
