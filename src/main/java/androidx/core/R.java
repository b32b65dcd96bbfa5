package androidx.core;

public final class R {
    private R() {}

    public static final class attr {
        public static final int alpha = 0x7f03002b;
        public static final int font = 0x7f0300b5;
        public static final int fontProviderAuthority = 0x7f0300b7;
        public static final int fontProviderCerts = 0x7f0300b8;
        public static final int fontProviderFetchStrategy = 0x7f0300b9;
        public static final int fontProviderFetchTimeout = 0x7f0300ba;
        public static final int fontProviderPackage = 0x7f0300bb;
        public static final int fontProviderQuery = 0x7f0300bc;
        public static final int fontStyle = 0x7f0300bd;
        public static final int fontVariationSettings = 0x7f0300be;
        public static final int fontWeight = 0x7f0300bf;
        public static final int ttcIndex = 0x7f03017e;

        private attr() {}
    }

    public static final class color {
        public static final int notification_action_color_filter = 0x7f050053;
        public static final int notification_icon_bg_color = 0x7f050054;
        public static final int ripple_material_light = 0x7f050065;
        public static final int secondary_text_default_material_light = 0x7f050067;

        private color() {}
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 0x7f060068;
        public static final int compat_button_inset_vertical_material = 0x7f060069;
        public static final int compat_button_padding_horizontal_material = 0x7f06006a;
        public static final int compat_button_padding_vertical_material = 0x7f06006b;
        public static final int compat_control_corner_material = 0x7f06006c;
        public static final int compat_notification_large_icon_max_height = 0x7f06006d;
        public static final int compat_notification_large_icon_max_width = 0x7f06006e;
        public static final int notification_action_icon_size = 0x7f060084;
        public static final int notification_action_text_size = 0x7f060085;
        public static final int notification_big_circle_margin = 0x7f060086;
        public static final int notification_content_margin_start = 0x7f060087;
        public static final int notification_large_icon_height = 0x7f060088;
        public static final int notification_large_icon_width = 0x7f060089;
        public static final int notification_main_column_padding_top = 0x7f06008a;
        public static final int notification_media_narrow_margin = 0x7f06008b;
        public static final int notification_right_icon_size = 0x7f06008c;
        public static final int notification_right_side_padding_top = 0x7f06008d;
        public static final int notification_small_icon_background_padding = 0x7f06008e;
        public static final int notification_small_icon_size_as_large = 0x7f06008f;
        public static final int notification_subtext_size = 0x7f060090;
        public static final int notification_top_pad = 0x7f060091;
        public static final int notification_top_pad_large_text = 0x7f060092;

        private dimen() {}
    }

    public static final class drawable {
        public static final int notification_action_background = 0x7f07016a;
        public static final int notification_bg = 0x7f07016b;
        public static final int notification_bg_low = 0x7f07016c;
        public static final int notification_bg_low_normal = 0x7f07016d;
        public static final int notification_bg_low_pressed = 0x7f07016e;
        public static final int notification_bg_normal = 0x7f07016f;
        public static final int notification_bg_normal_pressed = 0x7f070170;
        public static final int notification_icon_background = 0x7f070171;
        public static final int notification_template_icon_bg = 0x7f070172;
        public static final int notification_template_icon_low_bg = 0x7f070173;
        public static final int notification_tile_bg = 0x7f070174;
        public static final int notify_panel_notification_icon_bg = 0x7f070175;

        private drawable() {}
    }

    public static final class id {
        public static final int action_container = 0x7f08000f;
        public static final int action_divider = 0x7f080011;
        public static final int action_image = 0x7f080012;
        public static final int action_text = 0x7f080018;
        public static final int actions = 0x7f080019;
        public static final int async = 0x7f08002a;
        public static final int blocking = 0x7f080030;
        public static final int chronometer = 0x7f080054;
        public static final int forever = 0x7f080076;
        public static final int icon = 0x7f080084;
        public static final int icon_group = 0x7f080085;
        public static final int info = 0x7f08008c;
        public static final int italic = 0x7f080093;
        public static final int line1 = 0x7f080098;
        public static final int line3 = 0x7f080099;
        public static final int normal = 0x7f0800d9;
        public static final int notification_background = 0x7f0800da;
        public static final int notification_main_column = 0x7f0800db;
        public static final int notification_main_column_container = 0x7f0800dc;
        public static final int right_icon = 0x7f0800fe;
        public static final int right_side = 0x7f0800ff;
        public static final int tag_transition_group = 0x7f080129;
        public static final int tag_unhandled_key_event_manager = 0x7f08012a;
        public static final int tag_unhandled_key_listeners = 0x7f08012b;
        public static final int text = 0x7f08012e;
        public static final int text2 = 0x7f080130;
        public static final int time = 0x7f080139;
        public static final int title = 0x7f08013a;

        private id() {}
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 0x7f09000a;

        private integer() {}
    }

    public static final class layout {
        public static final int notification_action = 0x7f0b0036;
        public static final int notification_action_tombstone = 0x7f0b0037;
        public static final int notification_template_custom_big = 0x7f0b003e;
        public static final int notification_template_icon_group = 0x7f0b003f;
        public static final int notification_template_part_chronometer = 0x7f0b0043;
        public static final int notification_template_part_time = 0x7f0b0044;

        private layout() {}
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 0x7f0c00a3;

        private string() {}
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 0x7f0d00f8;
        public static final int TextAppearance_Compat_Notification_Info = 0x7f0d00f9;
        public static final int TextAppearance_Compat_Notification_Line2 = 0x7f0d00fb;
        public static final int TextAppearance_Compat_Notification_Time = 0x7f0d00fe;
        public static final int TextAppearance_Compat_Notification_Title = 0x7f0d0100;
        public static final int Widget_Compat_NotificationActionContainer = 0x7f0d0179;
        public static final int Widget_Compat_NotificationActionText = 0x7f0d017a;

        private style() {}
    }

    public static final class styleable {
        public static final int[] ColorStateListItem;
        public static final int ColorStateListItem_alpha = 2;
        public static final int ColorStateListItem_android_alpha = 1;
        public static final int ColorStateListItem_android_color = 0;
        public static final int[] FontFamily;
        public static final int[] FontFamilyFont;
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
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
        public static final int[] GradientColor;
        public static final int[] GradientColorItem;
        public static final int GradientColorItem_android_color = 0;
        public static final int GradientColorItem_android_offset = 1;
        public static final int GradientColor_android_centerColor = 7;
        public static final int GradientColor_android_centerX = 3;
        public static final int GradientColor_android_centerY = 4;
        public static final int GradientColor_android_endColor = 1;
        public static final int GradientColor_android_endX = 10;
        public static final int GradientColor_android_endY = 11;
        public static final int GradientColor_android_gradientRadius = 5;
        public static final int GradientColor_android_startColor = 0;
        public static final int GradientColor_android_startX = 8;
        public static final int GradientColor_android_startY = 9;
        public static final int GradientColor_android_tileMode = 6;
        public static final int GradientColor_android_type = 2;

        static {
            int[] colorStateListItemAttrs = new int[3];
            colorStateListItemAttrs[0] = 16843173;
            colorStateListItemAttrs[1] = 16843551;
            colorStateListItemAttrs[2] = R.attr.alpha;
            ColorStateListItem = colorStateListItemAttrs;

            int[] fontFamilyAttrs = new int[6];
            // fill FontFamily
            fontFamilyAttrs[0] = R.attr.fontProviderAuthority;
            fontFamilyAttrs[1] = R.attr.fontProviderCerts;
            fontFamilyAttrs[2] = R.attr.fontProviderFetchStrategy;
            fontFamilyAttrs[3] = R.attr.fontProviderFetchTimeout;
            fontFamilyAttrs[4] = R.attr.fontProviderPackage;
            fontFamilyAttrs[5] = R.attr.fontProviderQuery;
            FontFamily = fontFamilyAttrs;

            int[] fontFamilyFontAttrs = new int[10];
            // fill FontFamilyFont
            fontFamilyFontAttrs[0] = 16844082;
            fontFamilyFontAttrs[1] = 16844083;
            fontFamilyFontAttrs[2] = 16844095;
            fontFamilyFontAttrs[3] = 16844143;
            fontFamilyFontAttrs[4] = 16844144;
            fontFamilyFontAttrs[5] = R.attr.font;
            fontFamilyFontAttrs[6] = R.attr.fontStyle;
            fontFamilyFontAttrs[7] = R.attr.fontVariationSettings;
            fontFamilyFontAttrs[8] = R.attr.fontWeight;
            fontFamilyFontAttrs[9] = R.attr.ttcIndex;
            FontFamilyFont = fontFamilyFontAttrs;

            int[] gradientColorAttrs = new int[12];
            // fill GradientColor
            gradientColorAttrs[0] = 16843165;
            gradientColorAttrs[1] = 16843166;
            gradientColorAttrs[2] = 16843169;
            gradientColorAttrs[3] = 16843170;
            gradientColorAttrs[4] = 16843171;
            gradientColorAttrs[5] = 16843172;
            gradientColorAttrs[6] = 16843265;
            gradientColorAttrs[7] = 16843275;
            gradientColorAttrs[8] = 16844048;
            gradientColorAttrs[9] = 16844049;
            gradientColorAttrs[10] = 16844050;
            gradientColorAttrs[11] = 16844051;
            GradientColor = gradientColorAttrs;

            int[] gradientColorItemAttrs = new int[2];
            // fill GradientColorItem
            gradientColorItemAttrs[0] = 16843173;
            gradientColorItemAttrs[1] = 16844052;
            GradientColorItem = gradientColorItemAttrs;
        }

        private styleable() {}
    }
}
