package com.qihoo.batterysaverplus.v5.appupdate.http;

import com.loopj.android.http.RequestHandle;
import com.qihoo.batterysaverplus.v5.appupdate.api.Cancelable;

/**
 * Until setHandle is called, cancel() is a no-op and isCancelled() returns true. The cancel is
 * kept here: loopj's handle holds its request weakly and reads as cancelled once a finished
 * request is collected, which would drop the result still on its way to the main thread.
 */
public class DownloadHandle implements Cancelable {
    private RequestHandle handle;
    private boolean cancelled;

    public void setHandle(RequestHandle handle) {
        this.handle = handle;
    }

    @Override
    public void cancel() {
        if (handle == null) {
            return;
        }
        cancelled = true;
        handle.cancel(true);
    }

    @Override
    public boolean isCancelled() {
        if (handle == null) {
            return true;
        }
        return cancelled;
    }
}
