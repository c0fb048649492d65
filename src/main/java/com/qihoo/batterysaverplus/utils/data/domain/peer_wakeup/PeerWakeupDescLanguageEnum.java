/*
 * Lists locale names whose declaration order gives each language's column index among an action's
 * descriptions, matched by exact name against the current language.
 */
package com.qihoo.batterysaverplus.utils.data.domain.peer_wakeup;

/**
 * 联动描述语言枚举，枚举值的顺序对应描述文件中各语言描述列的顺序
 */

public enum PeerWakeupDescLanguageEnum {
    en,
    zh_CN,
    ar,
    bg,
    cs,
    da,
    de,
    el,
    es,
    fa,
    fi,
    fr,
    hi,
    hu,
    in,
    it,
    ja,
    ko,
    lt,
    ms,
    nl,
    no,
    pl,
    pt_BR,
    pt_PT,
    ro,
    ru,
    sv,
    th,
    tl,
    tr,
    uk,
    vi,
    zh_TW
}
