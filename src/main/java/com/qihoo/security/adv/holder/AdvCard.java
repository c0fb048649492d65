package com.qihoo.security.adv.holder;

import com.meldabex.adv.help.AdvType;
import com.meldabex.adv.help.entity.AdvData;
import com.qihoo.batterysaverplus.ui.main.card.Card;

/**
 * 广告卡片
 */
public class AdvCard extends Card {

    /**
     * Ad shown by this card; nothing here checks it for null.
     */
    public AdvData advData;
    public int position;
    /** The placement the ad was loaded for. */
    public AdvType advType;
}
