package com.prirara.module.ads.intf;

import android.view.View;

/**
 * A view holder bound to one data item and its config.
 */
public interface IBaseHolder<K, V> {
    View getItemView();

    void setItemView(View view);

    void setItemData(K data, V config);

    K getData();

    V getConfig();
}
