package com.meldabex.unlock;

public final class R {
  public static final class attr {
    public static final int cols = 0x7f030079;
    public static final int horizontalSpace = 0x7f0300c6;
    public static final int maxHScale = 0x7f030102;
    public static final int maxHeight = 0x7f030103;
    public static final int maxVScale = 0x7f030104;
    public static final int maxWidth = 0x7f030105;
    public static final int rows = 0x7f030181;
    public static final int squareChildren = 0x7f0301a4;
    public static final int verticalSpace = 0x7f0301f0;
  }
  public static final class color {
    public static final int applock_bg_color = 0x7f05002d;
    public static final int applock_download_bg = 0x7f050030;
    public static final int applock_list_section_color = 0x7f050032;
    public static final int black = 0x7f05003c;
    public static final int gray = 0x7f0500b9;
    public static final int grey_main_view_text = 0x7f0500bd;
    public static final int privacy_pattern_number_normal = 0x7f05010f;
    public static final int privacy_pattern_number_pressed = 0x7f050110;
  }
  public static final class dimen {
    public static final int locker_button_text_size = 0x7f0600b9;
    public static final int privacy_pattern_number_text_size = 0x7f0600ce;
  }
  public static final class string {
    public static final int applock_ad_discount = 0x7f0e0059;
    public static final int num0 = 0x7f0e0306;
    public static final int num1 = 0x7f0e0307;
    public static final int num2 = 0x7f0e0308;
    public static final int num3 = 0x7f0e0309;
    public static final int num4 = 0x7f0e030a;
    public static final int num5 = 0x7f0e030b;
    public static final int num6 = 0x7f0e030c;
    public static final int num7 = 0x7f0e030d;
    public static final int num8 = 0x7f0e030e;
    public static final int num9 = 0x7f0e030f;
  }
  public static final class id {
    public static final int line = 0x7f08028c;
    public static final int ll_passcodes = 0x7f0802a6;
    public static final int numlock_b0 = 0x7f080369;
    public static final int numlock_b1 = 0x7f08036a;
    public static final int numlock_b2 = 0x7f08036b;
    public static final int numlock_b3 = 0x7f08036c;
    public static final int numlock_b4 = 0x7f08036d;
    public static final int numlock_b5 = 0x7f08036e;
    public static final int numlock_b6 = 0x7f08036f;
    public static final int numlock_b7 = 0x7f080370;
    public static final int numlock_b8 = 0x7f080371;
    public static final int numlock_b9 = 0x7f080372;
    public static final int numlock_back = 0x7f080373;
    public static final int numlock_detele = 0x7f080374;
    public static final int passcode_1 = 0x7f080380;
    public static final int passcode_2 = 0x7f080381;
    public static final int passcode_3 = 0x7f080382;
    public static final int passcode_4 = 0x7f080383;
    public static final int passwordView = 0x7f080384;
    public static final int viewgroup = 0x7f0804cc;
    public static final int white_space = 0x7f0804da;
  }
  public static final class layout {
    public static final int unlock_applock_lock_number = 0x7f0a01c3;
    public static final int unlock_numberlock_login_layout = 0x7f0a01c4;
  }
  public static final class mipmap {
    public static final int applock_back_space = 0x7f0c002e;
    public static final int applock_green_pin_ic_normal = 0x7f0c0031;
    public static final int applock_green_pin_ic_press = 0x7f0c0032;
    public static final int applock_indicator_code_lock_point_area_default_holo_new = 0x7f0c003f;
    public static final int applock_wrong_pin_ic_press = 0x7f0c004f;
  }
  public static final class styleable {
    public static final int[] NumberLockView = { 0x7f030079, 0x7f0300c6, 0x7f030102, 0x7f030103, 0x7f030104, 0x7f030105, 0x7f030181, 0x7f0301a4, 0x7f0301f0 };
    public static final int NumberLockView_cols = 0;
    public static final int NumberLockView_horizontalSpace = 1;
    public static final int NumberLockView_maxHScale = 2;
    public static final int NumberLockView_maxHeight = 3;
    public static final int NumberLockView_maxVScale = 4;
    public static final int NumberLockView_maxWidth = 5;
    public static final int NumberLockView_rows = 6;
    public static final int NumberLockView_squareChildren = 7;
    public static final int NumberLockView_verticalSpace = 8;
  }
}
