/*
 * Defines a Binder contract for asking another process for a package's pids, a package's CPU times
 * and a list of PowerUsageInfo records. Stub is the receiving side: onTransact checks the
 * interface token, reads the arguments, calls the abstract method a subclass implements and writes
 * the result. Proxy is the calling side: it writes the token and arguments into a Parcel,
 * transacts with the remote binder and reads the reply back. asInterface chooses between them,
 * returning a same-process object directly and wrapping any other binder in a Proxy. Both sides
 * must agree on each transaction code and on the order in which values are written and read.
 */
package com.qihoo.batterysaverplus.powermanager;

import android.os.RemoteException;

import com.qihoo.batterysaverplus.utils.data.domain.power_usage.PowerUsageInfo;

import java.util.List;

public interface IPowerUsageInPeriod extends android.os.IInterface {

    int[] getPidsForPackage(String packageName) throws android.os.RemoteException;

    long[] getCpuTimesForPackage(String packageName) throws android.os.RemoteException;

    List<PowerUsageInfo> getPowerUsageList() throws RemoteException;

    public static abstract class Stub extends android.os.Binder implements IPowerUsageInPeriod {

        /**
         * Proxy writes this descriptor as the interface token and onTransact checks it with
         * enforceInterface, so both ends must use the same string or the call is rejected.
         */
        private static final String DESCRIPTOR = "com.qihoo.batterysaverplus.powermanager.IPowerUsageInPeriodBind";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null; a binder living in this process is returned as is, so calls
         * skip parceling entirely.
         */
        public static IPowerUsageInPeriod asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IPowerUsageInPeriod))) {
                return ((IPowerUsageInPeriod) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
                throws android.os.RemoteException {
            switch (code) {
                // Answers the standard descriptor query without an interface-token check, as no
                // arguments are read.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_getPidsForPackage: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    int[] _result = this.getPidsForPackage(_arg0);
                    // The reply is written as "no exception" first and the result second, because
                    // Proxy calls readException before reading the array.
                    reply.writeNoException();
                    reply.writeIntArray(_result);
                    return true;
                }
                case TRANSACTION_getCpuTimesForPackage: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg4 = data.readString();
                    long[] _result5 = this.getCpuTimesForPackage(_arg4);
                    reply.writeNoException();
                    reply.writeLongArray(_result5);
                    return true;
                }
                case TRANSACTION_getPowerUsageList: {
                    data.enforceInterface(DESCRIPTOR);
                    List<PowerUsageInfo> _result6 = getPowerUsageList();
                    reply.writeNoException();
                    reply.writeTypedList(_result6);
                    return true;
                }
            }
            // Unknown codes fall through to Binder's default handling, which returns false for
            // codes it does not know.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION and are shared by Stub and Proxy, so
         * renumbering one side alone would route calls to the wrong method.
         */
        static final int TRANSACTION_getPidsForPackage = (FIRST_CALL_TRANSACTION + 0x0);

        static final int TRANSACTION_getCpuTimesForPackage = (FIRST_CALL_TRANSACTION + 0x1);

        static final int TRANSACTION_getPowerUsageList = (FIRST_CALL_TRANSACTION + 0x2);

        private static class Proxy implements IPowerUsageInPeriod {

            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            @Override
            public int[] getPidsForPackage(String packageName) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int[] _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    // Flag 0 makes the call synchronous, so this blocks until the remote side has
                    // filled the reply.
                    mRemote.transact(Stub.TRANSACTION_getPidsForPackage, _data, _reply, 0);
                    // Rethrows any exception the remote onTransact recorded in the reply, before
                    // the result is read.
                    _reply.readException();
                    _result = _reply.createIntArray();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public long[] getCpuTimesForPackage(String packageName) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                long[] _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    mRemote.transact(Stub.TRANSACTION_getCpuTimesForPackage, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createLongArray();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public List<PowerUsageInfo> getPowerUsageList() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                List<PowerUsageInfo> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getPowerUsageList, _data, _reply, 0);
                    _reply.readException();
                    // Each element is rebuilt through PowerUsageInfo.CREATOR, matching
                    // writeTypedList on the Stub side.
                    _result = _reply.createTypedArrayList(PowerUsageInfo.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }
}
