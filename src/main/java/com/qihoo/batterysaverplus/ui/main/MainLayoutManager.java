package com.qihoo.batterysaverplus.ui.main;

import android.content.Context;

/**
 * The vertical layout of the home tabs' card lists; it reports the pixel scroll offset that
 * ContainerRecyclerView.getOffsetY hands to the collapsing header.
 */
public class MainLayoutManager extends ScrollOffsetLayoutManager {

    public MainLayoutManager(Context context) {
        super(context);
    }
}
