package com.qihoo.batterysaverplus.v5.appupdate.http;

import com.loopj.android.http.m;
import com.qihoo.batterysaverplus.v5.appupdate.base.Cancelable;

/**
 * Until setHandle is called, cancel() is a no-op and isCanceled() returns true.
 */
public class DownloadHandle implements Cancelable {
    private m handle;

    public void setHandle(m handle) {
        this.handle = handle;
    }

    @Override
    public void cancel() {
        if (handle == null) {
            return;
        }
        handle.a(true);
    }

    @Override
    public boolean isCanceled() {
        if (handle == null) {
            return true;
        }
        return handle.b();
    }
}
