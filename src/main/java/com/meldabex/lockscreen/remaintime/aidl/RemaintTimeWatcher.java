/*
 * Carries the charging service's callbacks to a watcher: the service holds a Proxy and calls it,
 * and the watcher's Stub turns each transaction back into a method call. It follows the same
 * pattern as ChargingServiceAidl, except that onTransact checks the interface token in each case,
 * and each Proxy method obtains and recycles its own pair of parcels.
 */
package com.meldabex.lockscreen.remaintime.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Watcher of the charging service: the remaining charge time (seconds) and battery info.
 * Binder interface written in the form the aidl tool gives.
 */
public interface RemaintTimeWatcher extends IInterface {

    void onRemaintTimeChanged(int remainTime) throws RemoteException;

    void onBatteryInfoChanged(BatteryInfo batteryInfo) throws RemoteException;

    abstract class Stub extends Binder implements RemaintTimeWatcher {
        private static final String DESCRIPTOR = "com.meldabex.lockscreen.remaintime.aidl.RemaintTimeWatcher";
        static final int TRANSACTION_onRemaintTimeChanged = IBinder.FIRST_CALL_TRANSACTION;
        /**
         * Codes must match between Stub and Proxy; any other code falls through to Binder's
         * default handling at the end of onTransact.
         */
        static final int TRANSACTION_onBatteryInfoChanged = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Same lookup as the service's: a watcher in this process comes back as itself, one
         * elsewhere as a Proxy, and null as null.
         */
        public static RemaintTimeWatcher asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof RemaintTimeWatcher) return (RemaintTimeWatcher) local;
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onRemaintTimeChanged:
                    data.enforceInterface(DESCRIPTOR);
                    // Read in the order the Proxy wrote it: the token, then one int.
                    onRemaintTimeChanged(data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onBatteryInfoChanged:
                    data.enforceInterface(DESCRIPTOR);
                    // The leading int says whether a BatteryInfo follows; 0 delivers null to the
                    // watcher.
                    onBatteryInfoChanged(data.readInt() != 0 ? BatteryInfo.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements RemaintTimeWatcher {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onRemaintTimeChanged(int remainTime) throws RemoteException {
                // Both parcels are obtained up front and recycled in finally, so a failing
                // transact or a rethrown remote exception still releases them.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(remainTime);
                    // Flags 0 makes this a two-way call: the caller waits until the watcher's
                    // method has returned.
                    remote.transact(TRANSACTION_onRemaintTimeChanged, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onBatteryInfoChanged(BatteryInfo batteryInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Mirrors onTransact's read: a 1 and then the fields, or just a 0 for null.
                    if (batteryInfo != null) {
                        data.writeInt(1);
                        batteryInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_onBatteryInfoChanged, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
