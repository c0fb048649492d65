package com.qihoo.batterysaverplus.v5.appupdate.http;

import com.loopj.android.http.RequestHandle;
import com.qihoo.batterysaverplus.v5.appupdate.api.Cancelable;

/**
 * Until setHandle is called, cancel() is a no-op and isCancelled() returns true.
 */
public class DownloadHandle implements Cancelable {
    private RequestHandle handle;

    public void setHandle(RequestHandle handle) {
        this.handle = handle;
    }

    @Override
    public void cancel() {
        if (handle == null) {
            return;
        }
        handle.cancel(true);
    }

    @Override
    public boolean isCancelled() {
        if (handle == null) {
            return true;
        }
        return handle.isCancelled();
    }
}
