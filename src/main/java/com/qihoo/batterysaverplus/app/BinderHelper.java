package com.qihoo.batterysaverplus.app;

import android.os.IBinder;
import android.os.IInterface;

/**
 * Turning a service's binder into the interface a client uses.
 */
public class BinderHelper {

    public interface InterfaceFactory {
        IInterface toInterface(IBinder binder);
    }
}
