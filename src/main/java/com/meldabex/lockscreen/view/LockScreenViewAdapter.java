/*
 * Callbacks for querying, receiving and clicking lock-screen ad data and complaints.
 */
package com.meldabex.lockscreen.view;

import android.view.View;

public interface LockScreenViewAdapter {
    boolean hasAdCard();

    Object findAdvData();

    void onAdvReceived(Object data);

    void onAdvClicked(View targetView);

    void onComplainClick();
}
