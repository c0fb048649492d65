package com.qihoo.security.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Told when the foreground app changes: whether the home screen is now on top, whether the top
 * package changed since the last report, whether the screen is off, and the top package.
 */
public interface TopAppChangedWatcher extends IInterface {

    void onTopAppChanged(boolean isHome, boolean changed, boolean screenOff, String topPackage)
            throws RemoteException;

    abstract class Stub extends Binder implements TopAppChangedWatcher {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
