package com.meldabex.widget;

@SuppressWarnings("unused")
public final class R {

    public static final class string {
        /**
         * Default value for the rotation speed
         */

        public static final int cpb_default_rotation_speed = 0x7f080313;
        /**
         * Default value for the sweep speed
         */

        public static final int cpb_default_sweep_speed = 0x7f080314;


    }

    public static final class integer {
        /**
         * Default value for the max sweep angle
         */

        public static final int cpb_default_max_sweep_angle = 0x7f0c0001;
        /**
         * Default value for the min sweep angle
         */

        public static final int cpb_default_min_sweep_angle = 0x7f0c0002;


    }

    public static final class drawable {
        public static final int switch_blue_inner = 0x7f0200d7;
        public static final int switch_gray_inner = 0x7f0200d8;
        public static final int switch_purple_inner = 0x7f0200da;
        public static final int switch_white_inner = 0x7f0200db;
    }

    public static final class color {
        /**
         * Default color for stroke
         */

        public static final int cpb_default_color = 0x7f0f0058;


    }

    public static final class dimen {
        /**
         * Default stroke width
         */

        public static final int cpb_default_stroke_width = 0x7f0a0055;


        /**
         * Default screen margins.
         */

        public static final int activity_horizontal_margin = 0x7f0a003c;
        public static final int activity_vertical_margin = 0x7f0a003d;


    }

    public static final class attr {
        public static final int cpb_color = 0x7f010079;
        public static final int cpb_colors = 0x7f01007a;
        public static final int cpb_stroke_width = 0x7f01007b;
        public static final int cpb_min_sweep_angle = 0x7f01007c;
        public static final int cpb_max_sweep_angle = 0x7f01007d;
        public static final int cpb_sweep_speed = 0x7f01007e;
        public static final int cpb_rotation_speed = 0x7f01007f;
        public static final int cpbStyle = 0x7f010078;
        public static final int rippleColor = 0x7f0100b6;
        public static final int rippleDimension = 0x7f0100b7;
        public static final int rippleOverlay = 0x7f0100b8;
        public static final int rippleAlpha = 0x7f0100b9;
        public static final int rippleDuration = 0x7f0100ba;
        public static final int hoverDuration = 0x7f0100bb;
        public static final int rippleFadeDuration = 0x7f0100bc;
        public static final int rippleHover = 0x7f0100bd;
        public static final int rippleBackground = 0x7f0100be;
        public static final int rippleDelayClick = 0x7f0100bf;
        public static final int ripplePersistent = 0x7f0100c0;
        public static final int rippleInAdapter = 0x7f0100c1;
        public static final int rippleInterceptTouchEvent = 0x7f0100c2;
        public static final int rippleSuperTouchEvent = 0x7f0100c3;
        public static final int rippleAvoidTwiceTouch = 0x7f0100c4;
        public static final int rippleLayoutStyle = 0x7f010087;
        public static final int TimePickerStyle = 0x7f010089;
        public static final int neighborBgColor = 0x7f01010b;
        public static final int currentBgColor = 0x7f01010c;
        public static final int currentTextColor = 0x7f01010d;
        public static final int neighborTextColor = 0x7f01010e;
        public static final int fontSize = 0x7f01010f;
        public static final int dividerWidth = 0x7f010110;
        public static final int neighborSize = 0x7f010111;
        public static final int isEdgeWidthAlpha = 0x7f010112;
        public static final int switchStyle = 0x7f010088;
        public static final int thumb = 0x7f0100f1;
        public static final int track = 0x7f0100f2;
        public static final int thumbClose = 0x7f0100f3;
        public static final int trackClose = 0x7f0100f4;
        public static final int switchMinWidth = 0x7f0100f5;
        public static final int switchPadding = 0x7f0100f6;
        public static final int thumbWidth = 0x7f0100f7;
        public static final int thumbAnimateOffset = 0x7f0100f8;
    }

    public static final class mipmap {
        public static final int icon_switch_blue_off_to_on_pressed = 0x7f03008b;
        public static final int icon_switch_blue_off_to_on_normal = 0x7f03008a;
        public static final int icon_switch_blue_on_to_off_normal = 0x7f03008c;
        public static final int icon_switch_blue_on_to_off_normal1 = 0x7f03008d;
        public static final int icon_switch_blue_on_to_off_pressed = 0x7f03008e;
        public static final int icon_switch_blue_track_alpha = 0x7f03008f;
        public static final int icon_switch_gray_off_to_on_normal = 0x7f030090;
        public static final int icon_switch_gray_off_to_on_pressed = 0x7f030091;
        public static final int icon_switch_gray_on_to_off_normal = 0x7f030092;
        public static final int icon_switch_gray_on_to_off_normal1 = 0x7f030093;
        public static final int icon_switch_gray_on_to_off_pressed = 0x7f030094;
        public static final int icon_switch_gray_track_alpha = 0x7f030095;
        public static final int icon_switch_green_off_to_on_normal = 0x7f030096;
        public static final int icon_switch_green_off_to_on_pressed = 0x7f030097;
        public static final int icon_switch_green_on_to_off_normal = 0x7f030098;
        public static final int icon_switch_green_on_to_off_normal1 = 0x7f030099;
        public static final int icon_switch_green_on_to_off_pressed = 0x7f03009a;
        public static final int icon_switch_purple_off_to_on_normal = 0x7f03009b;
        public static final int icon_switch_purple_off_to_on_pressed = 0x7f03009c;
        public static final int icon_switch_purple_on_to_off_normal = 0x7f03009d;
        public static final int icon_switch_purple_on_to_off_pressed = 0x7f03009e;
        public static final int icon_switch_white_off_to_on_normal = 0x7f03009f;
        public static final int icon_switch_white_off_to_on_pressed = 0x7f0300a0;
        public static final int icon_switch_white_on_to_off_normal1 = 0x7f0300a1;
    }

    public static final class styleable {
        /**
         * CircularProgressBar
         */
        public static final int[] CircularProgressBar = {
                0x7f010078, 0x7f010079, 0x7f01007a, 0x7f01007b,
                0x7f01007c, 0x7f01007d, 0x7f01007e, 0x7f01007f
        };
        public static final int CircularProgressBar_cpb_color = 1;
        public static final int CircularProgressBar_cpb_colors = 2;
        public static final int CircularProgressBar_cpb_max_sweep_angle = 5;
        public static final int CircularProgressBar_cpb_min_sweep_angle = 4;
        public static final int CircularProgressBar_cpb_rotation_speed = 7;
        public static final int CircularProgressBar_cpb_stroke_width = 3;
        public static final int CircularProgressBar_cpb_sweep_speed = 6;
        public static final int CircularProgressBar_cpbStyle = 0;
        /**
         * LMaterialRippleLayout
         */
        public static final int[] LMaterialRippleLayout = {
                0x7f010087
        };
        public static final int LMaterialRippleLayout_rippleLayoutStyle = 0;
        public static final int[] LSwitchTheme = {
                0x7f010088
        };
        public static final int LSwitchTheme_switchStyle = 0;
        public static final int[] LTimePickerViewTheme = {
                0x7f010089
        };
        public static final int LTimePickerViewTheme_TimePickerStyle = 0;
        /**
         * MaterialRippleLayout
         */
        public static final int[] MaterialRippleLayout = {
                0x7f0100b6, 0x7f0100b7, 0x7f0100b8, 0x7f0100b9,
                0x7f0100ba, 0x7f0100bb, 0x7f0100bc, 0x7f0100bd,
                0x7f0100be, 0x7f0100bf, 0x7f0100c0, 0x7f0100c1,
                0x7f0100c2, 0x7f0100c3, 0x7f0100c4
        };
        public static final int MaterialRippleLayout_hoverDuration = 5;
        public static final int MaterialRippleLayout_rippleAlpha = 3;
        public static final int MaterialRippleLayout_rippleAvoidTwiceTouch = 14;
        public static final int MaterialRippleLayout_rippleBackground = 8;
        public static final int MaterialRippleLayout_rippleColor = 0;
        public static final int MaterialRippleLayout_rippleDelayClick = 9;
        public static final int MaterialRippleLayout_rippleDimension = 1;
        public static final int MaterialRippleLayout_rippleDuration = 4;
        public static final int MaterialRippleLayout_rippleFadeDuration = 6;
        public static final int MaterialRippleLayout_rippleHover = 7;
        public static final int MaterialRippleLayout_rippleInAdapter = 11;
        public static final int MaterialRippleLayout_rippleInterceptTouchEvent = 12;
        public static final int MaterialRippleLayout_rippleOverlay = 2;
        public static final int MaterialRippleLayout_ripplePersistent = 10;
        public static final int MaterialRippleLayout_rippleSuperTouchEvent = 13;
        public static final int[] Switch = {
                0x7f0100f1, 0x7f0100f2, 0x7f0100f3, 0x7f0100f4,
                0x7f0100f5, 0x7f0100f6, 0x7f0100f7, 0x7f0100f8
        };
        public static final int Switch_switchMinWidth = 4;
        public static final int Switch_switchPadding = 5;
        public static final int Switch_thumb = 0;
        public static final int Switch_thumbAnimateOffset = 7;
        public static final int Switch_thumbClose = 2;
        public static final int Switch_thumbWidth = 6;
        public static final int Switch_track = 1;
        public static final int Switch_trackClose = 3;
        public static final int[] TimePickerView = {
                0x7f01010b, 0x7f01010c, 0x7f01010d, 0x7f01010e,
                0x7f01010f, 0x7f010110, 0x7f010111, 0x7f010112
        };
        public static final int TimePickerView_currentBgColor = 1;
        public static final int TimePickerView_currentTextColor = 2;
        public static final int TimePickerView_dividerWidth = 5;
        public static final int TimePickerView_fontSize = 4;
        public static final int TimePickerView_isEdgeWidthAlpha = 7;
        public static final int TimePickerView_neighborBgColor = 0;
        public static final int TimePickerView_neighborSize = 6;
        public static final int TimePickerView_neighborTextColor = 3;
        /**
         * Android text attributes.
         */
        public static final int[] Android = {
                android.R.attr.textSize,
                android.R.attr.typeface,
                android.R.attr.textStyle,
                android.R.attr.textColor,
                android.R.attr.textColorHighlight,
                android.R.attr.textColorHint,
                android.R.attr.textColorLink,
        };
        public static final int Android_android_textColor = 3;
        public static final int Android_android_textColorHighlight = 4;
        public static final int Android_android_textColorHint = 5;
        public static final int Android_android_textColorLink = 6;
        public static final int Android_android_textSize = 0;
        public static final int Android_android_textStyle = 2;
        public static final int Android_android_typeface = 1;
    }

}
