package com.qihoo.batterysaverplus.autorun.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface from the accessibility service to the proxy service. Both sides must use the
 * same descriptor and transaction codes.
 */
public interface IAccessibilityProxy extends IInterface {
  void setAccessibilityConnected(boolean connected) throws RemoteException;

  boolean isAutorunEnabled() throws RemoteException;


  public static abstract class AccessibilityProxyStub extends Binder implements
      IAccessibilityProxy {
    /**
     * Checked by enforceInterface on every call, so it must match on the client and the stub.
     */
    private static final String DESCRIPTOR =
        "com.qihoo.batterysaverplus.autorun.service.IAccessibilityProxy";
    /**
     * Codes are scoped to this descriptor. IAutorunManager numbers its methods differently.
     */
    static final int TRANSACTION_isAutorunEnabled = 2;
    static final int TRANSACTION_setAccessibilityConnected = 1;

    private static class AccessibilityProxyClient implements IAccessibilityProxy {
      private IBinder remote;

      AccessibilityProxyClient(IBinder remoteBinder) {
        this.remote = remoteBinder;
      }

      public IBinder asBinder() {
        return this.remote;
      }

      /**
       * The boolean travels as an int: 1 for true, 0 for false.
       */
      public void setAccessibilityConnected(boolean service) throws RemoteException {
        int i = 0;
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(AccessibilityProxyStub.DESCRIPTOR);
          if (service) {
            i = 1;
          }
          _data.writeInt(i);
          this.remote.transact(AccessibilityProxyStub.TRANSACTION_setAccessibilityConnected, _data,
              _reply, 0);
          // Rethrows an exception sent by the remote side before any result is used.
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      public boolean isAutorunEnabled() throws RemoteException {
        boolean result = false;
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(AccessibilityProxyStub.DESCRIPTOR);
          this.remote.transact(AccessibilityProxyStub.TRANSACTION_isAutorunEnabled, _data, _reply,
              0);
          _reply.readException();
          // Any non-zero value reads as true.
          if (_reply.readInt() != 0) {
            result = true;
          }
          return result;
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }
    }

    public AccessibilityProxyStub() {
      attachInterface(this, DESCRIPTOR);
    }

    /**
     * Returns the local object when the binder lives in the same process, so no parcels are used.
     * Otherwise it wraps the binder in a client.
     */
    public static IAccessibilityProxy asInterface(IBinder obj) {
      if (obj == null) {
        return null;
      }
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (iin == null || !(iin instanceof IAccessibilityProxy)) {
        return new AccessibilityProxyClient(obj);
      }
      return (IAccessibilityProxy) iin;
    }

    public IBinder asBinder() {
      return this;
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
        throws RemoteException {
      boolean connected = false;
      switch (code) {
        case TRANSACTION_setAccessibilityConnected:
          data.enforceInterface(DESCRIPTOR);
          // Non-zero decodes as true, which matches the 1/0 the client writes.
          if (data.readInt() != 0) {
            connected = true;
          }
          setAccessibilityConnected(connected);
          reply.writeNoException();
          return true;
        case TRANSACTION_isAutorunEnabled:
          data.enforceInterface(DESCRIPTOR);
          boolean result = isAutorunEnabled();
          reply.writeNoException();
          reply.writeInt(result ? 1 : 0);
          return true;
        case 1598968902:
          reply.writeString(DESCRIPTOR);
          return true;
        default:
          return super.onTransact(code, data, reply, flags);
      }
    }
  }
}
