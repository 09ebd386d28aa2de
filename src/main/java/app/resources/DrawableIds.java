/*
 * Holds one int identifier per drawable resource name, and every value shown is 0. Most fields
 * have an inline = 0 and so are compile-time constants. A subset of hs__ fields are blank finals,
 * which the static initializer assigns before passing the class object and 17 to
 * StringDecoder.initialize. Reading one of those blank finals from another class forces
 * DrawableIds to initialize and that block to run; reading an inline constant does not.
 */
package app.resources;

import app.bridge.StringDecoder;

/**
 * Constant identifiers for drawable resources.
 */
@SuppressWarnings("all")
public final class DrawableIds {
  /**
   * Like every field initialized inline here, this is a constant variable, so javac copies the
   * value 0 into each class that reads it. Changing it means recompiling those readers, and
   * reading it neither loads DrawableIds nor runs its static block.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 0;

  public static final int abc_action_bar_item_background_material = 0;

  public static final int abc_btn_borderless_material = 0;

  public static final int abc_btn_check_material = 0;

  public static final int abc_btn_check_to_on_mtrl_000 = 0;

  public static final int abc_btn_check_to_on_mtrl_015 = 0;

  public static final int abc_btn_colored_material = 0;

  public static final int abc_btn_default_mtrl_shape = 0;

  public static final int abc_btn_radio_material = 0;

  public static final int abc_btn_radio_to_on_mtrl_000 = 0;

  public static final int abc_btn_radio_to_on_mtrl_015 = 0;

  public static final int abc_btn_switch_to_on_mtrl_00001 = 0;

  public static final int abc_btn_switch_to_on_mtrl_00012 = 0;

  public static final int abc_cab_background_internal_bg = 0;

  public static final int abc_cab_background_top_material = 0;

  public static final int abc_cab_background_top_mtrl_alpha = 0;

  public static final int abc_control_background_material = 0;

  public static final int abc_dialog_material_background = 0;

  public static final int abc_edit_text_material = 0;

  public static final int abc_ic_ab_back_material = 0;

  public static final int abc_ic_arrow_drop_right_black_24dp = 0;

  public static final int abc_ic_clear_material = 0;

  public static final int abc_ic_commit_search_api_mtrl_alpha = 0;

  public static final int abc_ic_go_search_api_material = 0;

  public static final int abc_ic_menu_copy_mtrl_am_alpha = 0;

  public static final int abc_ic_menu_cut_mtrl_alpha = 0;

  public static final int abc_ic_menu_overflow_material = 0;

  public static final int abc_ic_menu_paste_mtrl_am_alpha = 0;

  public static final int abc_ic_menu_selectall_mtrl_alpha = 0;

  public static final int abc_ic_menu_share_mtrl_alpha = 0;

  public static final int abc_ic_search_api_material = 0;

  public static final int abc_ic_star_black_16dp = 0;

  public static final int abc_ic_star_black_36dp = 0;

  public static final int abc_ic_star_black_48dp = 0;

  public static final int abc_ic_star_half_black_16dp = 0;

  public static final int abc_ic_star_half_black_36dp = 0;

  public static final int abc_ic_star_half_black_48dp = 0;

  public static final int abc_ic_voice_search_api_material = 0;

  public static final int abc_item_background_holo_dark = 0;

  public static final int abc_item_background_holo_light = 0;

  public static final int abc_list_divider_material = 0;

  public static final int abc_list_divider_mtrl_alpha = 0;

  public static final int abc_list_focused_holo = 0;

  public static final int abc_list_longpressed_holo = 0;

  public static final int abc_list_pressed_holo_dark = 0;

  public static final int abc_list_pressed_holo_light = 0;

  public static final int abc_list_selector_background_transition_holo_dark = 0;

  public static final int abc_list_selector_background_transition_holo_light = 0;

  public static final int abc_list_selector_disabled_holo_dark = 0;

  public static final int abc_list_selector_disabled_holo_light = 0;

  public static final int abc_list_selector_holo_dark = 0;

  public static final int abc_list_selector_holo_light = 0;

  public static final int abc_menu_hardkey_panel_mtrl_mult = 0;

  public static final int abc_popup_background_mtrl_mult = 0;

  public static final int abc_ratingbar_indicator_material = 0;

  public static final int abc_ratingbar_material = 0;

  public static final int abc_ratingbar_small_material = 0;

  public static final int abc_scrubber_control_off_mtrl_alpha = 0;

  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0;

  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0;

  public static final int abc_scrubber_primary_mtrl_alpha = 0;

  public static final int abc_scrubber_track_mtrl_alpha = 0;

  public static final int abc_seekbar_thumb_material = 0;

  public static final int abc_seekbar_tick_mark_material = 0;

  public static final int abc_seekbar_track_material = 0;

  public static final int abc_spinner_mtrl_am_alpha = 0;

  public static final int abc_spinner_textfield_background_material = 0;

  public static final int abc_switch_thumb_material = 0;

  public static final int abc_switch_track_mtrl_alpha = 0;

  public static final int abc_tab_indicator_material = 0;

  public static final int abc_tab_indicator_mtrl_alpha = 0;

  public static final int abc_text_cursor_material = 0;

  public static final int abc_text_select_handle_left_mtrl_dark = 0;

  public static final int abc_text_select_handle_left_mtrl_light = 0;

  public static final int abc_text_select_handle_middle_mtrl_dark = 0;

  public static final int abc_text_select_handle_middle_mtrl_light = 0;

  public static final int abc_text_select_handle_right_mtrl_dark = 0;

  public static final int abc_text_select_handle_right_mtrl_light = 0;

  public static final int abc_textfield_activated_mtrl_alpha = 0;

  public static final int abc_textfield_default_mtrl_alpha = 0;

  public static final int abc_textfield_search_activated_mtrl_alpha = 0;

  public static final int abc_textfield_search_default_mtrl_alpha = 0;

  public static final int abc_textfield_search_material = 0;

  public static final int abc_vector_test = 0;

  public static final int avd_hide_password = 0;

  public static final int avd_show_password = 0;

  public static final int design_bottom_navigation_item_background = 0;

  public static final int design_fab_background = 0;

  public static final int design_ic_visibility = 0;

  public static final int design_ic_visibility_off = 0;

  public static final int design_password_eye = 0;

  public static final int design_snackbar_background = 0;

  /**
   * The hs__ group mixes two forms: fields with = 0 behave as inlined constants, while those
   * without an initializer must be assigned in the static block further down.
   */
  public static final int hs___star_filled = 0;

  public static final int hs___star_hollow = 0;

  public static final int hs__action_download = 0;

  public static final int hs__action_download_background = 0;

  public static final int hs__action_no = 0;

  /**
   * Blank final: it has no initializer, so the compiler demands exactly one assignment in the
   * static block. A read from another class is a real field access, which initializes DrawableIds
   * first, running StringDecoder.initialize before 0 is returned.
   */
  public static final int hs__action_search;

  public static final int hs__action_yes = 0;

  /**
   * Same blank-final form as hs__action_search, so deleting its assignment in the static block is
   * a compile error rather than a silent default of 0.
   */
  public static final int hs__actionbar_compat_shadow;

  public static final int hs__admin_image_background = 0;

  public static final int hs__attach_screenshot_action_button = 0;

  public static final int hs__attachment_icon = 0;

  public static final int hs__attachment_progressbar_background = 0;

  public static final int hs__back = 0;

  /**
   * Each blank final from here through hs__chat_bubble_user is set in the static block in
   * declaration order. Any new blank final needs a matching assignment there, placed before the
   * StringDecoder call.
   */
  public static final int hs__button_with_border;

  public static final int hs__chat_bubble_admin;

  public static final int hs__chat_bubble_rounded;

  public static final int hs__chat_bubble_user;

  public static final int hs__chat_notif = 0;

  /**
   * hs__chat_notif just above is an inline constant while this field is a blank final, so the two
   * forms can be told apart only by whether an initializer is present, not by name.
   */
  public static final int hs__circle;

  public static final int hs__circle_shape_scroll_jump;

  public static final int hs__close = 0;

  public static final int hs__collapse = 0;

  /**
   * The three avatar fields are blank finals, so code reading any of them sees the value assigned
   * in the static block rather than a compile-time copy.
   */
  public static final int hs__default_agent_avatar;

  public static final int hs__default_bot_avatar;

  public static final int hs__default_support_avatar;

  public static final int hs__disclosure = 0;

  public static final int hs__document_picker_icon;

  public static final int hs__error_icon = 0;

  public static final int hs__expand = 0;

  public static final int hs__file_preview_icon = 0;

  public static final int hs__image_picker_icon;

  public static final int hs__logo = 0;

  public static final int hs__network_error;

  public static final int hs__picker_search = 0;

  public static final int hs__pill;

  public static final int hs__pill_small;

  public static final int hs__placeholder_image;

  public static final int hs__plus_icon = 0;

  public static final int hs__rating_bar = 0;

  public static final int hs__ratingbar_full_empty = 0;

  public static final int hs__ratingbar_full_filled = 0;

  public static final int hs__report_issue = 0;

  public static final int hs__ring;

  public static final int hs__rounded_corner_filled_rectangle_user_option_selection = 0;

  public static final int hs__rounded_corner_rectangle = 0;

  public static final int hs__rounded_corner_rectangle_user_option_selection = 0;

  public static final int hs__screenshot_clear = 0;

  public static final int hs__scroll_jump_indicator = 0;

  public static final int hs__search_on_conversation_done = 0;

  public static final int hs__send = 0;

  public static final int hs__send_button_with_border = 0;

  public static final int hs__si_close_search = 0;

  public static final int hs__skip_pill_background = 0;

  /**
   * Last blank final in the class; the static block's assignment list ends with it.
   */
  public static final int hs__video_picker_icon;

  public static final int hs_action_retry = 0;

  /**
   * Fields from here to the end are inline constants again, and the static block does not touch
   * any of them.
   */
  public static final int ic_mtrl_chip_checked_black = 0;

  public static final int ic_mtrl_chip_checked_circle = 0;

  public static final int ic_mtrl_chip_close_circle = 0;

  public static final int mtrl_snackbar_background = 0;

  public static final int mtrl_tabs_default_indicator = 0;

  public static final int navigation_empty_icon = 0;

  public static final int notification_action_background = 0;

  public static final int notification_bg = 0;

  public static final int notification_bg_low = 0;

  public static final int notification_bg_low_normal = 0;

  public static final int notification_bg_low_pressed = 0;

  public static final int notification_bg_normal = 0;

  public static final int notification_bg_normal_pressed = 0;

  public static final int notification_icon_background = 0;

  public static final int notification_template_icon_bg = 0;

  public static final int notification_template_icon_low_bg = 0;

  public static final int notification_tile_bg = 0;

  public static final int notify_panel_notification_icon_bg = 0;

  public static final int tooltip_frame_dark = 0;

  public static final int tooltip_frame_light = 0;

  static {
    // Assigns each blank final exactly once, in declaration order, and Java's definite-assignment
    // rule rejects the class if any is missed or set twice. Moving the StringDecoder call above
    // these lines would let it run while these fields are still unassigned.
    hs__action_search = 0;
    hs__actionbar_compat_shadow = 0;
    hs__button_with_border = 0;
    hs__chat_bubble_admin = 0;
    hs__chat_bubble_rounded = 0;
    hs__chat_bubble_user = 0;
    hs__circle = 0;
    hs__circle_shape_scroll_jump = 0;
    hs__default_agent_avatar = 0;
    hs__default_bot_avatar = 0;
    hs__default_support_avatar = 0;
    hs__document_picker_icon = 0;
    hs__image_picker_icon = 0;
    hs__network_error = 0;
    hs__pill = 0;
    hs__pill_small = 0;
    hs__placeholder_image = 0;
    hs__ring = 0;
    // Last assignment before the bridge call, which runs inside DrawableIds' class initialization.
    // If initialize throws an unchecked exception, it surfaces as an ExceptionInInitializerError
    // on the first access that triggers initialization, such as a read of any blank final here.
    hs__video_picker_icon = 0;
    // Hands this class to the runtime bridge once its fields are set.
    StringDecoder.initialize(DrawableIds.class, 17);
  }
}
