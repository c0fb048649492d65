package com.qihoo.batterysaverplus.autorun.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface from the app to the proxy service. It sets the autorun flag and the pending
 * action, and reads the accessibility state.
 */
public interface IAutorunManager extends IInterface {
  void setAutorunEnabled(boolean enabled) throws RemoteException;

  void setPendingAction(int action) throws RemoteException;

  boolean isAccessibilityConnected() throws RemoteException;


  public static abstract class AutorunManagerStub extends Binder implements IAutorunManager {
    private static final String DESCRIPTOR =
        "com.qihoo.batterysaverplus.autorun.service.IAutorunManager";
    /**
     * Codes 1 to 3 here must stay in step with the cases in onTransact. They overlap with
     * IAccessibilityProxy only because the descriptors differ.
     */
    static final int TRANSACTION_isAccessibilityConnected = 1;
    static final int TRANSACTION_setAutorunEnabled = 2;
    static final int TRANSACTION_setPendingAction = 3;

    private static class AutorunManagerClient implements IAutorunManager {
      private IBinder remote;

      AutorunManagerClient(IBinder remoteBinder) {
        this.remote = remoteBinder;
      }

      public IBinder asBinder() {
        return this.remote;
      }

      public boolean isAccessibilityConnected() throws RemoteException {
        // Starts true and becomes false only on 0, so any non-zero reply means connected.
        boolean result = true;
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(AutorunManagerStub.DESCRIPTOR);
          this.remote.transact(AutorunManagerStub.TRANSACTION_isAccessibilityConnected, _data,
              _reply, 0);
          _reply.readException();
          if (_reply.readInt() == 0) {
            result = false;
          }
          return result;
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      public void setAutorunEnabled(boolean enabled) throws RemoteException {
        int i = 0;
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(AutorunManagerStub.DESCRIPTOR);
          if (enabled) {
            i = 1;
          }
          _data.writeInt(i);
          this.remote.transact(AutorunManagerStub.TRANSACTION_setAutorunEnabled, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      public void setPendingAction(int action) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(AutorunManagerStub.DESCRIPTOR);
          // Sent unchanged. The proxy acts only on 1 and 2.
          _data.writeInt(action);
          this.remote.transact(AutorunManagerStub.TRANSACTION_setPendingAction, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }
    }

    public AutorunManagerStub() {
      attachInterface(this, DESCRIPTOR);
    }

    /**
     * Same process gives back the stub itself. Otherwise it wraps the binder in a client that
     * makes the transact calls.
     */
    public static IAutorunManager asInterface(IBinder obj) {
      if (obj == null) {
        return null;
      }
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (iin == null || !(iin instanceof IAutorunManager)) {
        return new AutorunManagerClient(obj);
      }
      return (IAutorunManager) iin;
    }

    public IBinder asBinder() {
      return this;
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
        throws RemoteException {
      // Holds the decoded setAutorunEnabled argument, despite its name.
      boolean connected = false;
      switch (code) {
        case TRANSACTION_isAccessibilityConnected:
          data.enforceInterface(DESCRIPTOR);
          boolean result = isAccessibilityConnected();
          reply.writeNoException();
          reply.writeInt(result ? 1 : 0);
          return true;
        case TRANSACTION_setAutorunEnabled:
          data.enforceInterface(DESCRIPTOR);
          if (data.readInt() != 0) {
            connected = true;
          }
          setAutorunEnabled(connected);
          reply.writeNoException();
          return true;
        case TRANSACTION_setPendingAction:
          data.enforceInterface(DESCRIPTOR);
          // The int is forwarded without any range check.
          setPendingAction(data.readInt());
          reply.writeNoException();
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
