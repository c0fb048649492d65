package com.meldabex.widget;

public final class R {
    public static final class attr {
        /**
         * <p>
         * Must be a reference to another resource, in the form
         * "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>" or to a theme attribute in the
         * form "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
         */
        public static final int TimePickerStyle = 0x7f030000;
        public static final int cpbStyle = 0x7f03008c;
        public static final int cpb_color = 0x7f03008d;
        public static final int cpb_colors = 0x7f03008e;
        public static final int cpb_max_sweep_angle = 0x7f03008f;
        public static final int cpb_min_sweep_angle = 0x7f030090;
        public static final int cpb_rotation_speed = 0x7f030091;
        public static final int cpb_stroke_width = 0x7f030092;
        public static final int cpb_sweep_speed = 0x7f030093;

        public static final int currentBgColor = 0x7f030094;
        public static final int currentTextColor = 0x7f030095;
        public static final int dividerWidth = 0x7f0300b0;
        public static final int fontSize = 0x7f0300be;

        public static final int isEdgeWidthAlpha = 0x7f0300d3;

        public static final int neighborBgColor = 0x7f030135;
        public static final int neighborSize = 0x7f030136;
        public static final int neighborTextColor = 0x7f030137;
        // date picker
        public static final int d_currentBgColor = 0x7f030098;
        public static final int d_currentTextColor = 0x7f030099;
        public static final int d_day = 0x7f03009a;
        public static final int d_dividerWidth = 0x7f03009b;
        public static final int d_isEdgeWidthAlpha = 0x7f03009c;
        public static final int d_itemFontSize = 0x7f03009d;
        public static final int d_month = 0x7f03009e;
        public static final int d_neighborBgColor = 0x7f03009f;
        public static final int d_neighborSize = 0x7f0300a0;
        public static final int d_neighborTextColor = 0x7f0300a1;
        public static final int d_tagBgColor = 0x7f0300a2;
        public static final int d_tagHeight = 0x7f0300a3;
        public static final int d_tagTextColor = 0x7f0300a4;
        public static final int d_tagTextSize = 0x7f0300a5;
        public static final int d_year = 0x7f0300a6;

        public static final int hoverDuration = 0x7f0300c7;
        public static final int rippleAlpha = 0x7f03016f;
        public static final int rippleAvoidTwiceTouch = 0x7f030170;
        public static final int rippleBackground = 0x7f030171;
        public static final int rippleColor = 0x7f030172;
        public static final int rippleDelayClick = 0x7f030173;
        public static final int rippleDimension = 0x7f030174;
        public static final int rippleDuration = 0x7f030175;
        public static final int rippleFadeDuration = 0x7f030176;
        public static final int rippleHover = 0x7f030177;
        public static final int rippleInAdapter = 0x7f030178;
        public static final int rippleInterceptTouchEvent = 0x7f030179;
        public static final int rippleLayoutStyle = 0x7f03017a;
        public static final int rippleOverlay = 0x7f03017b;
        public static final int ripplePersistent = 0x7f03017c;
        public static final int rippleSuperTouchEvent = 0x7f03017d;

        /**
         * * 开关样式
         */
        public static final int x_switchMinWidth = 0x7f03020a;
        public static final int x_switchPadding = 0x7f03020b;
        public static final int x_switchStyle = 0x7f03020c;
        public static final int x_thumb = 0x7f03020d;
        public static final int x_thumbAnimateOffset = 0x7f03020e;
        public static final int x_thumbClose = 0x7f03020f;
        public static final int x_thumbWidth = 0x7f030210;
        public static final int x_track = 0x7f030211;
        public static final int x_trackClose = 0x7f030212;
    }

    public static final class drawable {
        /**
         * 蓝色内容 不可用状态
         */
        public static final int switch_blue_inner = 0x7f070222;
        /**
         * 灰色内容 不可用状态
         **/
        public static final int switch_gray_inner = 0x7f070223;
        public static final int switch_purple_inner = 0x7f070225;
        /**
         * 白色内容 不可用状态
         **/
        public static final int switch_white_inner = 0x7f070226;
    }

    public static final class mipmap {
        public static final int icon_switch_blue_off_to_on_normal = 0x7f0c0115;
        public static final int icon_switch_blue_off_to_on_pressed = 0x7f0c0116;
        public static final int icon_switch_blue_on_to_off_normal = 0x7f0c0117;
        public static final int icon_switch_blue_on_to_off_normal1 = 0x7f0c0118;
        public static final int icon_switch_blue_on_to_off_pressed = 0x7f0c0119;
        /**
         * 蓝色内容 透明底色
         **/
        public static final int icon_switch_blue_track_alpha = 0x7f0c011a;
        public static final int icon_switch_gray_off_to_on_normal = 0x7f0c011b;
        public static final int icon_switch_gray_off_to_on_pressed = 0x7f0c011c;
        public static final int icon_switch_gray_on_to_off_normal = 0x7f0c011d;
        public static final int icon_switch_gray_on_to_off_normal1 = 0x7f0c011e;
        public static final int icon_switch_gray_on_to_off_pressed = 0x7f0c011f;
        /**
         * 灰色内容 透明底色
         **/
        public static final int icon_switch_gray_track_alpha = 0x7f0c0120;
        public static final int icon_switch_green_off_to_on_normal = 0x7f0c0121;
        public static final int icon_switch_green_off_to_on_pressed = 0x7f0c0122;
        public static final int icon_switch_green_on_to_off_normal = 0x7f0c0123;
        public static final int icon_switch_green_on_to_off_normal1 = 0x7f0c0124;
        public static final int icon_switch_green_on_to_off_pressed = 0x7f0c0125;
        public static final int icon_switch_purple_off_to_on_normal = 0x7f0c0126;
        public static final int icon_switch_purple_off_to_on_pressed = 0x7f0c0127;
        public static final int icon_switch_purple_on_to_off_normal = 0x7f0c0128;
        public static final int icon_switch_purple_on_to_off_pressed = 0x7f0c0129;
        public static final int icon_switch_white_off_to_on_normal = 0x7f0c012a;
        public static final int icon_switch_white_off_to_on_pressed = 0x7f0c012b;
        public static final int icon_switch_white_on_to_off_normal1 = 0x7f0c012c;
    }

    public static final class integer {
        /**
         * Default maximum sweep angle when using indeterminate mode (in degrees).
         */
        public static final int cpb_default_max_sweep_angle = 0x7f090003;
        /**
         * Default minimum sweep angle when using indeterminate mode (in degrees).
         */
        public static final int cpb_default_min_sweep_angle = 0x7f090004;
    }

    public static final class string {
        /**
         * Default rotation speed when using indeterminate mode (in deg/s).
         */
        public static final int cpb_default_rotation_speed = 0x7f0e01e4;
        /**
         * Default sweep speed when using indeterminate mode (in deg/s).
         */
        public static final int cpb_default_sweep_speed = 0x7f0e01e5;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f060054;
        public static final int activity_vertical_margin = 0x7f060055;
        public static final int cpb_default_stroke_width = 0x7f06009b;
    }

    public static final class color {
        public static final int cpb_default_color = 0x7f0500a5;
    }

    public static final class styleable {
        public static final int Android_android_textColor = 3;
        public static final int Android_android_textColorHighlight = 4;
        public static final int Android_android_textColorHint = 5;
        public static final int Android_android_textColorLink = 6;
        public static final int Android_android_textSize = 0;
        public static final int Android_android_textStyle = 2;
        public static final int Android_android_typeface = 1;
        public static final int CircularProgressBar_cpbStyle = 0;
        public static final int CircularProgressBar_cpb_color = 1;
        public static final int CircularProgressBar_cpb_colors = 2;
        public static final int CircularProgressBar_cpb_max_sweep_angle = 3;
        public static final int CircularProgressBar_cpb_min_sweep_angle = 4;
        public static final int CircularProgressBar_cpb_rotation_speed = 5;
        public static final int CircularProgressBar_cpb_stroke_width = 6;
        public static final int CircularProgressBar_cpb_sweep_speed = 7;
        public static final int DatePickerView_d_currentBgColor = 0;
        public static final int DatePickerView_d_currentTextColor = 1;
        public static final int DatePickerView_d_day = 2;
        public static final int DatePickerView_d_dividerWidth = 3;
        public static final int DatePickerView_d_isEdgeWidthAlpha = 4;
        public static final int DatePickerView_d_itemFontSize = 5;
        public static final int DatePickerView_d_month = 6;
        public static final int DatePickerView_d_neighborBgColor = 7;
        public static final int DatePickerView_d_neighborSize = 8;
        public static final int DatePickerView_d_neighborTextColor = 9;
        public static final int DatePickerView_d_tagBgColor = 10;
        public static final int DatePickerView_d_tagHeight = 11;
        public static final int DatePickerView_d_tagTextColor = 12;
        public static final int DatePickerView_d_tagTextSize = 13;
        public static final int DatePickerView_d_year = 14;
        public static final int LMaterialRippleLayout_rippleLayoutStyle = 0;
        public static final int LSwitchTheme_x_switchStyle = 0;
        public static final int LTimePickerViewTheme_TimePickerStyle = 0;
        public static final int MaterialRippleLayout_hoverDuration = 0;
        public static final int MaterialRippleLayout_myRippleColor = 1;
        public static final int MaterialRippleLayout_rippleAlpha = 2;
        public static final int MaterialRippleLayout_rippleAvoidTwiceTouch = 3;
        public static final int MaterialRippleLayout_rippleBackground = 4;
        public static final int MaterialRippleLayout_rippleColor = 5;
        public static final int MaterialRippleLayout_rippleDelayClick = 6;
        public static final int MaterialRippleLayout_rippleDimension = 7;
        public static final int MaterialRippleLayout_rippleDuration = 8;
        public static final int MaterialRippleLayout_rippleFadeDuration = 9;
        public static final int MaterialRippleLayout_rippleHover = 10;
        public static final int MaterialRippleLayout_rippleInAdapter = 11;
        public static final int MaterialRippleLayout_rippleInterceptTouchEvent = 12;
        public static final int MaterialRippleLayout_rippleOverlay = 13;
        public static final int MaterialRippleLayout_ripplePersistent = 14;
        public static final int MaterialRippleLayout_rippleSuperTouchEvent = 15;
        public static final int Switch_x_switchMinWidth = 0;
        public static final int Switch_x_switchPadding = 1;
        public static final int Switch_x_thumb = 2;
        public static final int Switch_x_thumbAnimateOffset = 3;
        public static final int Switch_x_thumbClose = 4;
        public static final int Switch_x_thumbWidth = 5;
        public static final int Switch_x_track = 6;
        public static final int Switch_x_trackClose = 7;
        public static final int TimePickerView_currentBgColor = 0;
        public static final int TimePickerView_currentTextColor = 1;
        public static final int TimePickerView_dividerWidth = 2;
        public static final int TimePickerView_fontSize = 3;
        public static final int TimePickerView_isEdgeWidthAlpha = 4;
        public static final int TimePickerView_neighborBgColor = 5;
        public static final int TimePickerView_neighborSize = 6;
        public static final int TimePickerView_neighborTextColor = 7;
        public static final int[] Android = {
                0x1010095,
                0x1010096,
                0x1010097,
                0x1010098,
                0x1010099,
                0x101009a,
                0x101009b
        };
        public static final int[] CircularProgressBar = {
                0x7f03008c,
                0x7f03008d,
                0x7f03008e,
                0x7f03008f,
                0x7f030090,
                0x7f030091,
                0x7f030092,
                0x7f030093
        };
        public static final int[] DatePickerView = {
                0x7f030098,
                0x7f030099,
                0x7f03009a,
                0x7f03009b,
                0x7f03009c,
                0x7f03009d,
                0x7f03009e,
                0x7f03009f,
                0x7f0300a0,
                0x7f0300a1,
                0x7f0300a2,
                0x7f0300a3,
                0x7f0300a4,
                0x7f0300a5,
                0x7f0300a6
        };
        public static final int[] LMaterialRippleLayout = {
                0x7f03017a
        };
        public static final int[] LSwitchTheme = {
                0x7f03020c
        };
        public static final int[] LTimePickerViewTheme = {
                0x7f030000
        };
        public static final int[] MaterialRippleLayout = {
                0x7f0300c7,
                0x7f030130,
                0x7f03016f,
                0x7f030170,
                0x7f030171,
                0x7f030172,
                0x7f030173,
                0x7f030174,
                0x7f030175,
                0x7f030176,
                0x7f030177,
                0x7f030178,
                0x7f030179,
                0x7f03017b,
                0x7f03017c,
                0x7f03017d
        };
        public static final int[] Switch = {
                0x7f03020a,
                0x7f03020b,
                0x7f03020d,
                0x7f03020e,
                0x7f03020f,
                0x7f030210,
                0x7f030211,
                0x7f030212
        };
        public static final int[] TimePickerView = {
                0x7f030094,
                0x7f030095,
                0x7f0300b0,
                0x7f0300be,
                0x7f0300d3,
                0x7f030135,
                0x7f030136,
                0x7f030137
        };
    }
}
