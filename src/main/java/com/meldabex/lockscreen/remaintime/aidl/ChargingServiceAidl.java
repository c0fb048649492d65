/*
 * Declares the charging service's calls and the Binder plumbing that carries them. Stub is the
 * server side and turns each transaction code into a call on the implementation. Proxy is the
 * client side: it writes the same arguments in the same order and reads the replies. asInterface
 * picks between them, so callers in the same process reach the implementation object directly.
 * Both sides must agree on the descriptor, the code numbers and the order of fields in each
 * parcel; changing one side without the other breaks the call.
 */
package com.meldabex.lockscreen.remaintime.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The charging-data service: watchers, the charging samples, the remaining time (seconds) and a
 * recalculation with another slope strategy. Binder interface written in the form the aidl tool
 * gives; served by MobileChargingService and by the app's ChargingMonitor.
 */
public interface ChargingServiceAidl extends IInterface {

    void register(RemaintTimeWatcher watcher) throws RemoteException;

    void unRegister(RemaintTimeWatcher watcher) throws RemoteException;

    ChargingDatas getChargingDatas() throws RemoteException;

    void calc(int strategyIndex) throws RemoteException;

    int getRemaintTime() throws RemoteException;

    void onBatteryStatusChanged() throws RemoteException;

    abstract class Stub extends Binder implements ChargingServiceAidl {
        private static final String DESCRIPTOR = "com.meldabex.lockscreen.remaintime.aidl.ChargingServiceAidl";
        /**
         * Codes form one consecutive block from FIRST_CALL_TRANSACTION, and onTransact's range
         * check relies on that, so a new call needs the next number here and a new upper bound
         * there.
         */
        static final int TRANSACTION_register = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_unRegister = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getChargingDatas = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_calc = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_getRemaintTime = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_onBatteryStatusChanged = IBinder.FIRST_CALL_TRANSACTION + 5;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local Stub itself when the binder lives in this process, so no parceling
         * happens; otherwise it wraps the remote binder in a Proxy. A null binder gives null.
         */
        public static ChargingServiceAidl asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ChargingServiceAidl) return (ChargingServiceAidl) local;
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside the block, other than the descriptor query above, go to Binder's
            // default handling.
            if (code < TRANSACTION_register || code > TRANSACTION_onBatteryStatusChanged) {
                return super.onTransact(code, data, reply, flags);
            }
            // Checks the interface token that the Proxy's start() writes; a parcel meant for
            // another interface fails here with a SecurityException instead of being misread.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_register:
                    // A null binder written by the Proxy reads back as null, so the implementation
                    // may receive a null watcher.
                    register(RemaintTimeWatcher.Stub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_unRegister:
                    unRegister(RemaintTimeWatcher.Stub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_getChargingDatas: {
                    ChargingDatas result = getChargingDatas();
                    reply.writeNoException();
                    // A leading 1 or 0 tells the Proxy whether a ChargingDatas follows; the
                    // Proxy's getChargingDatas reads that flag first.
                    if (result != null) {
                        reply.writeInt(1);
                        result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_calc:
                    calc(data.readInt());
                    break;
                case TRANSACTION_getRemaintTime: {
                    int result = getRemaintTime();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_onBatteryStatusChanged:
                    onBatteryStatusChanged();
                    break;
            }
            // Shared tail of the void calls: an empty successful reply, which Proxy.call checks
            // with readException.
            reply.writeNoException();
            return true;
        }


        private static class Proxy implements ChargingServiceAidl {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Sends one synchronous call (flags 0) and returns the reply for the caller to read
             * and recycle. The data parcel is always recycled here, but the reply only when the
             * call throws, so each parcel is recycled once.
             */
            private Parcel call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    // Rethrows an exception that the server side wrote into the reply in place of
                    // writeNoException.
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            /**
             * Every Proxy call begins its parcel here, so the token that enforceInterface checks
             * always comes first.
             */
            private Parcel start() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            @Override
            public void register(RemaintTimeWatcher watcher) throws RemoteException {
                Parcel data = start();
                data.writeStrongBinder(watcher != null ? watcher.asBinder() : null);
                call(TRANSACTION_register, data).recycle();
            }

            @Override
            public void unRegister(RemaintTimeWatcher watcher) throws RemoteException {
                Parcel data = start();
                data.writeStrongBinder(watcher != null ? watcher.asBinder() : null);
                call(TRANSACTION_unRegister, data).recycle();
            }

            @Override
            public ChargingDatas getChargingDatas() throws RemoteException {
                Parcel reply = call(TRANSACTION_getChargingDatas, start());
                try {
                    // A 0 flag means the service had no data, and null is returned without reading
                    // further.
                    return reply.readInt() != 0 ? ChargingDatas.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public void calc(int strategyIndex) throws RemoteException {
                Parcel data = start();
                data.writeInt(strategyIndex);
                call(TRANSACTION_calc, data).recycle();
            }

            @Override
            public int getRemaintTime() throws RemoteException {
                Parcel reply = call(TRANSACTION_getRemaintTime, start());
                try {
                    return reply.readInt();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public void onBatteryStatusChanged() throws RemoteException {
                // The call takes no arguments, so the parcel holds only the token, and the reply
                // is recycled at once because nothing is returned.
                call(TRANSACTION_onBatteryStatusChanged, start()).recycle();
            }
        }
    }
}
