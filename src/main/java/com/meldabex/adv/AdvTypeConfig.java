/*
 * Holds the numeric mid constants and, for each one, the AdvType that
 * MagicSdk.getInstance().getAdvType returns for it. The AdvType fields are assigned once, when
 * this class is first loaded, so MagicSdk must already be able to answer getAdvType at that
 * moment, and the references stay fixed afterwards.
 */
package com.meldabex.adv;

import com.meldabex.adv.help.AdvType;
import com.meldabex.adv.help.init.MagicSdk;

/**
 * Advs type 配置文件
 */
public class AdvTypeConfig {

    /**
     * The MID_ values are the ids passed to getAdvType below; MID_82 is also what
     * AdvProviderImpl.getSpareMid returns.
     */
    public static final int MID_55 = 55;
    
    public static final int MID_56 = 56;
    
    public static final int MID_81 = 81;

    public static final int MID_82 = 82;
    
    public static final int MID_83 = 83;

    public static final int MID_84 = 84;

    public static final int MID_85 = 85;

    public static final int MID_86 = 86;

    public static final int MID_87 = 87;

    public static final int MID_88 = 88;
    
    public static final int MID_89 = 89;

    public static final int MID_130 = 130;

    /**
     * Each AdvType field pairs with the MID_ constant of the same number, so adding an id means
     * adding both a constant and a matching field here.
     */
    public static final AdvType Advtype_56 = MagicSdk.getInstance().getAdvType(MID_56);

    public static final AdvType Advtype_81 = MagicSdk.getInstance().getAdvType(MID_81);

    public static final AdvType Advtype_82 = MagicSdk.getInstance().getAdvType(MID_82);

    public static final AdvType Advtype_55 = MagicSdk.getInstance().getAdvType(MID_55);

    public static final AdvType Advtype_83 = MagicSdk.getInstance().getAdvType(MID_83);

    public static final AdvType Advtype_84 = MagicSdk.getInstance().getAdvType(MID_84);

    public static final AdvType Advtype_85 = MagicSdk.getInstance().getAdvType(MID_85);

    public static final AdvType Advtype_86 = MagicSdk.getInstance().getAdvType(MID_86);

    public static final AdvType Advtype_87 = MagicSdk.getInstance().getAdvType(MID_87);

    public static final AdvType Advtype_88 = MagicSdk.getInstance().getAdvType(MID_88);

    public static final AdvType Advtype_89 = MagicSdk.getInstance().getAdvType(MID_89);

    public static final AdvType Advtype_130 = MagicSdk.getInstance().getAdvType(MID_130);

}
