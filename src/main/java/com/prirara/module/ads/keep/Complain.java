package com.prirara.module.ads.keep;

import android.view.View;

/**
 * The "report this ad" popup's callbacks.
 */
public interface Complain {
    interface ComplainListener {
        void onPopupClick(View view);

        void onPopupDismiss();
    }
}
