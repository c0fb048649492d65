package com.prirara.module.ads.keep;

/**
 * Where an ad card is shown; each picks its own layouts.
 */
public enum AdvCardType {
    TYPE_ADV_NORMAL, TYPE_ADV_FULL, TYPE_ADV_DEMI_FULL, TYPE_ADV_SMARTLOCK, TYPE_ADV_IMAGE_BOTTOM, TYPE_ADV_NEWS,
    TYPE_ADV_PUSH_NO_BNT, TYPE_ADV_FAMILY, TYPE_ADV_APPMANAGER, TYPE_ADV_GAME, TYPE_CAMERA, TYPE_AD_CARD
}
