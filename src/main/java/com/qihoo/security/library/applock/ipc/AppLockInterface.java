/*
 * Defines a Binder IPC contract for locking and unlocking packages, keeping a trusted-package
 * list, setting lock mode, style and on/off, and starting or stopping a lock service. Stub is the
 * service-side base: onTransact unpacks each incoming Parcel by transaction code and calls the
 * method its subclass implements. asInterface gives a caller either that same local object or a
 * Proxy, which writes the interface token and arguments into a Parcel and sends it through the
 * remote IBinder. Both sides must agree on descriptor, the TRANSACTION_ codes and the order in
 * which each argument is written and read.
 */
package com.qihoo.security.library.applock.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface AppLockInterface extends IInterface {

    /**
     * Through a Proxy, this call and the other void setters up to setLockStyle, plus the
     * trust-list calls, are one-way: they return at once, and a RemoteException comes only when
     * the send itself fails, never from an error inside the service.
     */
    void lockPackage(String pkg) throws RemoteException;

    void unlockPackage(String pkg) throws RemoteException;

    void lockPackages(List<String> pkgs) throws RemoteException;

    void unlockPackages(List<String> pkgs) throws RemoteException;

    void relockAll() throws RemoteException;

    boolean isPackageLocked(String pkg) throws RemoteException;

    boolean isPackageTrusted(String pkg) throws RemoteException;

    boolean isPackageMonitored(String pkg) throws RemoteException;

    void addTrustedPackage(String pkg) throws RemoteException;

    void removeTrustedPackage(String pkg) throws RemoteException;

    void setLockMode(int mode) throws RemoteException;

    void setLockStyle(int style) throws RemoteException;

    boolean isLockEnabled() throws RemoteException;

    /**
     * startLockService, stopLockService and setLockEnabled return nothing but are sent two-way, so
     * the caller waits for the service method to finish and gets back any exception it reported.
     */
    void startLockService() throws RemoteException;

    void stopLockService() throws RemoteException;

    boolean isServiceRunning() throws RemoteException;

    void setLockEnabled(boolean enabled) throws RemoteException;


    /**
     * Service-side base: a subclass implements the interface methods and is handed out as the
     * IBinder, and incoming transactions reach those methods through onTransact.
     */
    abstract class Stub extends Binder implements AppLockInterface {

        public Stub() {
            // Registering this object under descriptor makes queryLocalInterface on this binder
            // return it in the same process, which is what lets asInterface skip the Proxy.
            this.attachInterface(this, descriptor);
        }

        /**
         * Cast an IBinder object into an IAppLock interface,
         * generating a proxy if needed.
         */
        public static AppLockInterface asInterface(IBinder obj) {
            // A null binder yields null rather than a Proxy, so callers must check before use.
            if (obj == null) {
                return null;
            }
            // When the binder is this process's own Stub the lookup finds it and calls run
            // directly with no parceling; for a binder from another process the lookup returns
            // null and a Proxy wraps it instead.
            IInterface iin = obj.queryLocalInterface(descriptor);
            if (((iin != null) && (iin instanceof AppLockInterface))) {
                return (AppLockInterface) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply,
                int flags) throws RemoteException {
            // Each case must read its arguments in the same order and types as the matching Proxy
            // method wrote them after the token; enforceInterface checks and consumes that token
            // first, throwing SecurityException if it differs from descriptor.
            switch (code) {
            // Framework query for the interface name; answering with descriptor lets the other
            // side confirm which contract this binder serves.
            case INTERFACE_TRANSACTION: {
                reply.writeString(descriptor);
                return true;
            }
            // The Proxy sends this with FLAG_ONEWAY and no reply parcel, so nothing is written
            // back here, and an exception thrown by the implementation cannot reach the caller.
            case TRANSACTION_lockPackage: {
                data.enforceInterface(descriptor);
                String pkg = data.readString();
                this.lockPackage(pkg);
                return true;
            }
            case TRANSACTION_unlockPackage: {
                data.enforceInterface(descriptor);
                String pkg = data.readString();
                this.unlockPackage(pkg);
                return true;
            }
            case TRANSACTION_lockPackages: {
                data.enforceInterface(descriptor);
                // Rebuilds the list written by writeStringList; a null list from the caller
                // arrives as null and an empty one as an empty list, so the implementation must
                // handle both.
                List<String> pkgs = data.createStringArrayList();
                this.lockPackages(pkgs);
                return true;
            }
            case TRANSACTION_unlockPackages: {
                data.enforceInterface(descriptor);
                List<String> pkgs = data.createStringArrayList();
                this.unlockPackages(pkgs);
                return true;
            }
            case TRANSACTION_relockAll: {
                data.enforceInterface(descriptor);
                this.relockAll();
                return true;
            }
            case TRANSACTION_isPackageLocked: {
                data.enforceInterface(descriptor);
                String pkg = data.readString();
                boolean _result = this.isPackageLocked(pkg);
                // Writing the no-exception header before the result is what lets the Proxy's
                // readException pass and its following readInt get the boolean as 1 or 0; swapping
                // the two writes would break that read order.
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            case TRANSACTION_isPackageTrusted: {
                data.enforceInterface(descriptor);
                String pkg = data.readString();
                boolean _result = this.isPackageTrusted(pkg);
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            case TRANSACTION_isPackageMonitored: {
                data.enforceInterface(descriptor);
                String pkg = data.readString();
                boolean _result = this.isPackageMonitored(pkg);
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            case TRANSACTION_addTrustedPackage: {
                data.enforceInterface(descriptor);
                String pkg = data.readString();
                this.addTrustedPackage(pkg);
                return true;
            }
            case TRANSACTION_removeTrustedPackage: {
                data.enforceInterface(descriptor);
                String pkg = data.readString();
                this.removeTrustedPackage(pkg);
                return true;
            }
            case TRANSACTION_setLockMode: {
                data.enforceInterface(descriptor);
                int mode = data.readInt();
                this.setLockMode(mode);
                return true;
            }
            case TRANSACTION_setLockStyle: {
                data.enforceInterface(descriptor);
                int style = data.readInt();
                this.setLockStyle(style);
                return true;
            }
            case TRANSACTION_isLockEnabled: {
                data.enforceInterface(descriptor);
                boolean _result = this.isLockEnabled();
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
            case TRANSACTION_startLockService: {
                data.enforceInterface(descriptor);
                this.startLockService();
                // Although nothing is returned, this call is two-way, so this header is what the
                // Proxy's readException consumes before the caller is released.
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_stopLockService: {
                data.enforceInterface(descriptor);
                this.stopLockService();
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_isServiceRunning: {
                data.enforceInterface(descriptor);
                boolean _result = this.isServiceRunning();
                reply.writeNoException();
                reply.writeInt((_result ? 1 : 0));
                return true;
            }
            case TRANSACTION_setLockEnabled: {
                data.enforceInterface(descriptor);
                // Any nonzero int is taken as true, matching the 1 or 0 the Proxy writes.
                boolean enabled = data.readInt() != 0;
                this.setLockEnabled(enabled);
                reply.writeNoException();
                return true;
            }
            }
            // Codes not handled above go to Binder's default handling, which returns false for
            // codes it does not recognise.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements AppLockInterface {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the wrapped remote binder, not the Proxy, so whoever passes the
                // interface on or watches the binder deals with the real service object.
                return remote;
            }

            @Override
            public void lockPackage(String pkg) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(descriptor);
                    data.writeString(pkg);
                    // With FLAG_ONEWAY and a null reply, transact returns once the data is handed
                    // to the driver; the caller learns nothing about whether or when the service
                    // applied the lock.
                    remote.transact(TRANSACTION_lockPackage, data, null,
                            FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void unlockPackage(String pkg) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(descriptor);
                    data.writeString(pkg);
                    remote.transact(TRANSACTION_unlockPackage, data, null,
                            FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void lockPackages(List<String> pkgs) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(descriptor);
                    // The list is written with its element count first, which
                    // createStringArrayList on the service side uses to read the elements back in
                    // the same order.
                    data.writeStringList(pkgs);
                    remote.transact(TRANSACTION_lockPackages, data, null,
                            FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void unlockPackages(List<String> pkgs)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(descriptor);
                    data.writeStringList(pkgs);
                    remote.transact(TRANSACTION_unlockPackages, data, null,
                            FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void relockAll() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(descriptor);
                    remote.transact(TRANSACTION_relockAll, data, null,
                            FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public boolean isPackageLocked(String pkg) throws RemoteException {
                // The false default is only returned after a successful readInt, because any
                // exception from transact or readException leaves through finally without reaching
                // the return.
                boolean result = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(descriptor);
                    data.writeString(pkg);
                    // Flags 0 makes this a blocking call; readException rethrows any exception the
                    // service wrote into the reply, so a failure reaches the caller as an
                    // exception rather than as false.
                    remote.transact(TRANSACTION_isPackageLocked, data, reply, 0);
                    reply.readException();
                    result = (reply.readInt() != 0);
                } finally {
                    // Both Parcels are recycled here whether the call succeeded or threw, and
                    // neither may be touched afterwards.
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public boolean isPackageTrusted(String pkg) throws RemoteException {
                boolean result = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(descriptor);
                    data.writeString(pkg);
                    remote.transact(TRANSACTION_isPackageTrusted, data, reply, 0);
                    reply.readException();
                    result = (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public boolean isPackageMonitored(String pkg)
                    throws RemoteException {
                boolean result = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(descriptor);
                    data.writeString(pkg);
                    remote.transact(TRANSACTION_isPackageMonitored, data, reply, 0);
                    reply.readException();
                    result = (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public void addTrustedPackage(String pkg) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(descriptor);
                    data.writeString(pkg);
                    // Also one-way, so an immediate isPackageTrusted call is not shown by this
                    // code to see the new entry.
                    remote.transact(TRANSACTION_addTrustedPackage, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void removeTrustedPackage(String pkg) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(descriptor);
                    data.writeString(pkg);
                    remote.transact(TRANSACTION_removeTrustedPackage, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void setLockMode(int mode) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(descriptor);
                    // The mode is passed through unchanged by both the Proxy and onTransact; any
                    // range check on it belongs to the Stub subclass.
                    data.writeInt(mode);
                    remote.transact(TRANSACTION_setLockMode, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void setLockStyle(int style) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(descriptor);
                    data.writeInt(style);
                    remote.transact(TRANSACTION_setLockStyle, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public boolean isLockEnabled() throws RemoteException {
                boolean result = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(descriptor);
                    remote.transact(TRANSACTION_isLockEnabled, data, reply, 0);
                    reply.readException();
                    result = (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public void startLockService() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(descriptor);
                    remote.transact(TRANSACTION_startLockService, data, reply, 0);
                    // Even with no result to read, this consumes the service's exception header,
                    // so a failure in startLockService surfaces here instead of being lost.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void stopLockService() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(descriptor);
                    remote.transact(TRANSACTION_stopLockService, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isServiceRunning() throws RemoteException {
                boolean result = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(descriptor);
                    remote.transact(TRANSACTION_isServiceRunning, data, reply, 0);
                    reply.readException();
                    result = (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public void setLockEnabled(boolean enabled) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(descriptor);
                    // The boolean travels as the int 1 or 0, and onTransact treats any nonzero
                    // value as true.
                    data.writeInt((enabled ? 1 : 0));
                    remote.transact(TRANSACTION_setLockEnabled, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        /**
         * Interface token written by every Proxy call and checked by enforceInterface; the client
         * and the service must hold this exact string, not the class name, or each checked call
         * fails with SecurityException.
         */
        private static final String descriptor = "com.qihoo.security.library.applock.bean.IAppLock";
        /**
         * Codes start at FIRST_CALL_TRANSACTION and rise by one in declaration order; both sides
         * must use the same numbering, so inserting a code in the middle shifts every later one
         * and breaks any peer still using the earlier numbering.
         */
        static final int TRANSACTION_lockPackage = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_unlockPackage = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_lockPackages = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_unlockPackages = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_relockAll = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_isPackageLocked = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_isPackageTrusted = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_isPackageMonitored = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_addTrustedPackage = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_removeTrustedPackage = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_setLockMode = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_setLockStyle = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_isLockEnabled = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_startLockService = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_stopLockService = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_isServiceRunning = IBinder.FIRST_CALL_TRANSACTION + 15;
        /**
         * The last of 17 codes, at FIRST_CALL_TRANSACTION + 16, so a new method should take + 17
         * and get a case in onTransact and a method in Proxy.
         */
        static final int TRANSACTION_setLockEnabled = IBinder.FIRST_CALL_TRANSACTION + 16;

    }
}
