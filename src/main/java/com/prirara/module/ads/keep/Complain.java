package com.prirara.module.ads.keep;

import android.view.View;

/**
 * The "report this ad" popup's callbacks: the card's complain mark was tapped (onComplainClick),
 * the popup's report entry was tapped (onPopupClick), the popup closed, the card was tapped.
 */
public interface Complain {
    interface ComplainListener {
        void onComplainClick(View view);

        void onPopupClick(View view);

        void onPopupDismiss();

        void onItemClick();
    }
}
