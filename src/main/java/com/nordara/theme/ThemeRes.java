/*
 * Groups int constants under the nested StringRes class, each named like a string resource. Every
 * field except app_name is initialized at its declaration with a literal.
 */
package com.nordara.theme;

public final class ThemeRes {

    /**
     * Fields initialized with a literal are compile-time constants, which javac copies into every
     * class that reads them. Changing one of these values has no effect on callers until those
     * callers are recompiled.
     */
    public static final class StringRes {
        public static final int abc_action_bar_home_description = 2131558400;

        public static final int abc_action_bar_up_description = 2131558401;

        public static final int abc_action_menu_overflow_description = 2131558402;

        public static final int abc_action_mode_done = 2131558403;

        public static final int abc_activity_chooser_view_see_all = 2131558404;

        public static final int abc_activitychooserview_choose_application = 2131558405;

        public static final int abc_capital_off = 2131558406;

        public static final int abc_capital_on = 2131558407;

        public static final int abc_font_family_body_1_material = 2131558408;

        public static final int abc_font_family_body_2_material = 2131558409;

        public static final int abc_font_family_button_material = 2131558410;

        public static final int abc_font_family_caption_material = 2131558411;

        public static final int abc_font_family_display_1_material = 2131558412;

        public static final int abc_font_family_display_2_material = 2131558413;

        public static final int abc_font_family_display_3_material = 2131558414;

        public static final int abc_font_family_display_4_material = 2131558415;

        public static final int abc_font_family_headline_material = 2131558416;

        public static final int abc_font_family_menu_material = 2131558417;

        public static final int abc_font_family_subhead_material = 2131558418;

        public static final int abc_font_family_title_material = 2131558419;

        public static final int abc_search_hint = 2131558420;

        public static final int abc_searchview_description_clear = 2131558421;

        public static final int abc_searchview_description_query = 2131558422;

        public static final int abc_searchview_description_search = 2131558423;

        public static final int abc_searchview_description_submit = 2131558424;

        public static final int abc_searchview_description_voice = 2131558425;

        public static final int abc_shareactionprovider_share_with = 2131558426;

        public static final int abc_shareactionprovider_share_with_application = 2131558427;

        public static final int abc_toolbar_collapse_description = 2131558428;

        /**
         * Declared as a blank final and assigned once in the static block, so it is not a
         * compile-time constant. Reads fetch it when StringRes is initialized, and it cannot be
         * used as a switch case label. Removing the assignment, or adding a second one, would not
         * compile.
         */
        public static final int app_name;

        public static final int appbar_scrolling_view_behavior = 2131558456;

        public static final int bottom_sheet_behavior = 2131558469;

        public static final int character_counter_pattern = 2131558470;

        public static final int common_google_play_services_enable_button = 2131558474;

        public static final int common_google_play_services_enable_text = 2131558475;

        public static final int common_google_play_services_enable_title = 2131558476;

        public static final int common_google_play_services_install_button = 2131558477;

        public static final int common_google_play_services_install_text = 2131558478;

        public static final int common_google_play_services_install_title = 2131558479;

        public static final int common_google_play_services_notification_channel_name = 2131558480;

        public static final int common_google_play_services_notification_ticker = 2131558481;

        public static final int common_google_play_services_unknown_issue = 2131558482;

        public static final int common_google_play_services_unsupported_text = 2131558483;

        public static final int common_google_play_services_update_button = 2131558484;

        public static final int common_google_play_services_update_text = 2131558485;

        public static final int common_google_play_services_update_title = 2131558486;

        public static final int common_google_play_services_updating_text = 2131558487;

        public static final int common_google_play_services_wear_update_text = 2131558488;

        public static final int common_open_on_phone = 2131558489;

        public static final int common_signin_button_text = 2131558490;

        public static final int common_signin_button_text_long = 2131558491;

        public static final int password_toggle_content_description = 2131558540;

        public static final int path_password_eye = 2131558541;

        public static final int path_password_eye_mask_strike_through = 2131558542;

        public static final int path_password_eye_mask_visible = 2131558543;

        public static final int path_password_strike_through = 2131558544;

        public static final int s1 = 2131558553;

        public static final int s2 = 2131558554;

        public static final int s3 = 2131558555;

        public static final int s4 = 2131558556;

        public static final int s5 = 2131558557;

        public static final int s6 = 2131558558;

        public static final int s7 = 2131558559;

        public static final int search_menu_title = 2131558560;

        public static final int status_bar_notification_info_overflow = 2131558569;

        static {
            // This is the only assignment to app_name. It runs when the class is initialized,
            // before any code can read the field.
            app_name = 2131558455;
        }
    }
}
