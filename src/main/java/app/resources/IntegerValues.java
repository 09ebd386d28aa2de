/*
 * Groups int fields that are mostly compile-time constants of 0. Two are blank finals, which the
 * static initializer sets to 0 before it passes the class to StringDecoder.initClass.
 */
package app.resources;

import app.bridge.StringDecoder;

public final class IntegerValues {
    /**
     * Fields with a constant initializer are inlined by javac into the code that reads them. Those
     * readers get 0 no matter what runs during class initialization.
     */
    public static final int abc_config_activityDefaultDur = 0;
    public static final int abc_config_activityShortDur = 0;
    public static final int app_bar_elevation_anim_duration = 0;
    public static final int bottom_sheet_slide_duration = 0;
    public static final int cancel_button_image_alpha = 0;
    public static final int config_tooltipAnimTime = 0;
    public static final int design_snackbar_text_max_lines = 0;
    public static final int design_tab_indicator_anim_duration_ms = 0;
    public static final int hide_password_duration = 0;
    public static final int hs__chat_max_lines = 0;
    public static final int hs__conversation_detail_lines = 0;
    public static final int hs__faqs_list_item_max_lines = 0;
    public static final int hs__issue_description_max_lines = 0;
    /**
     * A blank final is not a compile-time constant. Reads of it go through the field at run time,
     * and the first read triggers this class's static initializer.
     */
    public static final int hs__issue_description_min_chars;
    public static final int hs__max_userreply_length = 0;
    public static final int hs_animation_duration;
    public static final int mtrl_btn_anim_delay_ms = 0;
    public static final int mtrl_btn_anim_duration_ms = 0;
    public static final int mtrl_chip_anim_duration = 0;
    public static final int mtrl_tab_indicator_anim_duration_ms = 0;
    public static final int show_password_duration = 0;
    public static final int status_bar_notification_info_maxnum = 0;

    static {
        hs__issue_description_min_chars = 0;
        hs_animation_duration = 0;
        StringDecoder.initClass(IntegerValues.class, 149);
    }
}
