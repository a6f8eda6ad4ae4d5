package com.evmeto.lib.talvotia;

public final class R {
    public static final class attr {
        public static final int font = 2130969143;
        public static final int fontProviderAuthority = 2130969145;
        public static final int fontProviderCerts = 2130969146;
        public static final int fontProviderFetchStrategy = 2130969147;
        public static final int fontProviderFetchTimeout = 2130969148;
        public static final int fontProviderPackage = 2130969149;
        public static final int fontProviderQuery = 2130969150;
        public static final int fontStyle = 2130969152;
        public static final int fontWeight = 2130969154;
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131034112;
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131099978;
        public static final int notification_icon_bg_color = 2131099979;
        public static final int ripple_material_light = 2131099997;
        public static final int secondary_text_default_material_light = 2131100001;
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131165303;
        public static final int compat_button_inset_vertical_material = 2131165304;
        public static final int compat_button_padding_horizontal_material = 2131165305;
        public static final int compat_button_padding_vertical_material = 2131165306;
        public static final int compat_control_corner_material = 2131165307;
        public static final int notification_action_icon_size = 2131165443;
        public static final int notification_action_text_size = 2131165444;
        public static final int notification_big_circle_margin = 2131165445;
        public static final int notification_content_margin_start = 2131165446;
        public static final int notification_large_icon_height = 2131165447;
        public static final int notification_large_icon_width = 2131165448;
        public static final int notification_main_column_padding_top = 2131165449;
        public static final int notification_media_narrow_margin = 2131165450;
        public static final int notification_right_icon_size = 2131165451;
        public static final int notification_right_side_padding_top = 2131165452;
        public static final int notification_small_icon_background_padding = 2131165453;
        public static final int notification_small_icon_size_as_large = 2131165454;
        public static final int notification_subtext_size = 2131165455;
        public static final int notification_top_pad = 2131165456;
        public static final int notification_top_pad_large_text = 2131165457;
    }

    public static final class drawable {
        public static final int notification_action_background = 2131231524;
        public static final int notification_bg = 2131231525;
        public static final int notification_bg_low = 2131231526;
        public static final int notification_bg_low_normal = 2131231527;
        public static final int notification_bg_low_pressed = 2131231528;
        public static final int notification_bg_normal = 2131231529;
        public static final int notification_bg_normal_pressed = 2131231530;
        public static final int notification_icon_background = 2131231531;
        public static final int notification_template_icon_bg = 2131231532;
        public static final int notification_template_icon_low_bg = 2131231533;
        public static final int notification_tile_bg = 2131231534;
        public static final int notify_panel_notification_icon_bg = 2131231535;
    }

    public static final class id {
        public static final int action_container = 2131296334;
        public static final int action_divider = 2131296336;
        public static final int action_image = 2131296337;
        public static final int action_text = 2131296344;
        public static final int actions = 2131296345;
        public static final int async = 2131296397;
        public static final int blocking = 2131296426;
        public static final int chronometer = 2131296532;
        public static final int forever = 2131296730;
        public static final int icon = 2131296788;
        public static final int icon_group = 2131296789;
        public static final int info = 2131296810;
        public static final int italic = 2131296815;
        public static final int line1 = 2131296916;
        public static final int line3 = 2131296917;
        public static final int normal = 2131297020;
        public static final int notification_background = 2131297025;
        public static final int notification_main_column = 2131297026;
        public static final int notification_main_column_container = 2131297027;
        public static final int right_icon = 2131297151;
        public static final int right_side = 2131297153;
        public static final int text = 2131297304;
        public static final int text2 = 2131297305;
        public static final int time = 2131297325;
        public static final int title = 2131297329;
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 2131361809;
    }

    public static final class layout {
        public static final int notification_action = 2131493180;
        public static final int notification_action_tombstone = 2131493181;
        public static final int notification_template_custom_big = 2131493188;
        public static final int notification_template_icon_group = 2131493189;
        public static final int notification_template_part_chronometer = 2131493193;
        public static final int notification_template_part_time = 2131493194;
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131624575;
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131689793;
        public static final int TextAppearance_Compat_Notification_Info = 2131689794;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131689796;
        public static final int TextAppearance_Compat_Notification_Time = 2131689799;
        public static final int TextAppearance_Compat_Notification_Title = 2131689801;
        public static final int Widget_Compat_NotificationActionContainer = 2131689977;
        public static final int Widget_Compat_NotificationActionText = 2131689978;
    }

    public static final class styleable {
        public static final int[] FontFamily = new int[]{2130969145, 2130969146, 2130969147, 2130969148, 2130969149, 2130969150, 2130969151};
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int[] FontFamilyFont = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130969143, 2130969152, 2130969153, 2130969154, 2130969983};
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int FontFamily_fontProviderSystemFontFamily = 6;
    }
}
