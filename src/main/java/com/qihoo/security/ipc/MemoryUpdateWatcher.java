package com.qihoo.security.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** Told the memory use in percent each time the control service samples it. */
public interface MemoryUpdateWatcher extends IInterface {

    void onUpdate(int percent) throws RemoteException;

    abstract class Stub extends Binder implements MemoryUpdateWatcher {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
