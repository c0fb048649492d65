/*
 * Once registered, forwards each package install, update or removal broadcast to the callback.
 */
package com.prirara.module.kit.receiver;

import android.content.Intent;
import android.content.IntentFilter;

import com.prirara.module.kit.adapter.ReceiverCallback;

/**
 * Hands packages added, replaced and removed to its callback.
 */
public class PackageReceiver extends BaseReceiver {
    public PackageReceiver(ReceiverCallback callback) {
        super(callback);
    }

    @Override
    IntentFilter filter() {
        IntentFilter f = new IntentFilter();
        f.addAction(Intent.ACTION_PACKAGE_ADDED);
        f.addAction(Intent.ACTION_PACKAGE_REPLACED);
        f.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: URI as data, so without this scheme the filter would
        // match none of them.
        f.addDataScheme("package");
        return f;
    }
}
