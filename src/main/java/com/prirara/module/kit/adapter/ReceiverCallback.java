package com.prirara.module.kit.adapter;

import android.content.Context;
import android.content.Intent;

/**
 * Told of each broadcast the kit's receivers get.
 */
public interface ReceiverCallback {
    void onReceive(Context context, Intent intent);
}
