package com.qihoo.batterysaverplus.ui.fragment.utils;

/** What a page fragment asks of its host: close the result page, report an ad. */
public enum FragmentAction {
    RESULT_ACTION_FINISH,
    ADV_COMPLAIN_REPORT
}
