/*
 * Binder interface for adding, removing and querying UI barriers across processes, in the usual
 * AIDL layout. Stub runs in the service: onTransact reads the call code, checks the interface
 * token, calls the matching method and writes the reply. Proxy runs in the client: it writes the
 * token and arguments into a Parcel, sends it through the remote binder, then reads back any
 * exception and result. asInterface picks between the two for a given binder.
 */
package com.qihoo.security.uibarrier;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IUiBarrierManager extends IInterface {
	abstract class Stub extends Binder implements IUiBarrierManager {

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			// Codes 1 to 3 equal FIRST_CALL_TRANSACTION plus 0, 1 and 2, the same constants Proxy
			// sends. Arguments are read in the order Proxy writes them, binder first and then int.
			switch (code) {
			case 1:
				// enforceInterface throws SecurityException if the parcel's token is not
				// DESCRIPTOR, so calls meant for another interface are rejected.
				data.enforceInterface(DESCRIPTOR);
				addBarrier(data.readStrongBinder(), data.readInt());
				reply.writeNoException();
				return true;
			case 2:
				data.enforceInterface(DESCRIPTOR);
				removeBarrier(data.readStrongBinder(), data.readInt());
				reply.writeNoException();
				return true;
			case 3:
				data.enforceInterface(DESCRIPTOR);
				boolean _result = isBarrierActive(data.readInt());
				reply.writeNoException();
				// A boolean travels as an int, 1 for true and 0 for false. Proxy reads any nonzero
				// value as true.
				reply.writeInt(_result ? 1 : 0);
				return true;
			// This is IBinder.INTERFACE_TRANSACTION, the descriptor query, so it writes the
			// descriptor and skips the token check.
			case 1598968902:
				reply.writeString(DESCRIPTOR);
				return true;
			}
			// Unknown codes go to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		public static IUiBarrierManager asInterface(IBinder obj) {
			if ((obj == null))
				return null;
			// A local object registered under DESCRIPTOR is returned as is. Otherwise the binder
			// is wrapped in a Proxy that marshals each call.
			IInterface iface = obj.queryLocalInterface(DESCRIPTOR);
			if (((iface != null) && (iface instanceof IUiBarrierManager)))
				return ((IUiBarrierManager) iface);
			return new Proxy(obj);
		}

		/**
		 * Proxy writes this exact string and Stub checks it, so both sides must agree on it.
		 */
		private static final String DESCRIPTOR = "com.qihoo.security.ui.util.IUiBarrierManager";

		private static class Proxy implements IUiBarrierManager {
			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			@Override
			public void addBarrier(IBinder token, int type) throws RemoteException {
				// Both parcels come from the shared pool and are recycled in finally, even when
				// transact or readException throws.
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder(token);
					_data.writeInt(type);
					mRemote.transact(Stub.TRANSACTION_addBarrier, _data, _reply, 0);
					// Rethrows an exception the service wrote into the reply; returns normally
					// otherwise.
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void removeBarrier(IBinder token, int type) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder(token);
					_data.writeInt(type);
					mRemote.transact(Stub.TRANSACTION_removeBarrier, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public boolean isBarrierActive(int type) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				boolean _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(type);
					mRemote.transact(Stub.TRANSACTION_isBarrierActive, _data, _reply, 0);
					_reply.readException();
					_result = (0 != _reply.readInt());
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			private IBinder mRemote;
		}

		/**
		 * Offsets 0 to 2 fix the wire codes that onTransact switches on. Changing one means
		 * changing the matching case there.
		 */
		static final int TRANSACTION_addBarrier = (IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_removeBarrier = (IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_isBarrierActive = (IBinder.FIRST_CALL_TRANSACTION + 2);
	}

	public void addBarrier(IBinder token, int type) throws RemoteException;

	public void removeBarrier(IBinder token, int type) throws RemoteException;

	public boolean isBarrierActive(int type) throws RemoteException;
}
