/*
 * Defines a Binder interface with three queries (per-package int usage, per-package long usage
 * times and a list of PowerUsageInfo) and the Stub/Proxy pair that carries them between processes.
 * A caller turns an IBinder into this interface with Stub.asInterface. A Proxy call packs the
 * interface token and its argument into a Parcel and sends it under transaction code 1, 2 or 3. On
 * the serving side, Stub.onTransact checks the token, calls the concrete implementation and writes
 * the result back. The codes, the token string and the order of writes and reads must match on
 * both sides.
 */
package com.qihoo.batterysaverplus.powermanager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.qihoo.batterysaverplus.utils.data.domain.power_usage.PowerUsageInfo;

import java.util.List;

public interface PowerUsageInPeriodBinder extends IInterface {

	abstract class Stub extends Binder implements PowerUsageInPeriodBinder {
		public Stub() {
			// Registering the descriptor lets queryLocalInterface on this binder return this
			// object, so same-process callers of asInterface get it without a Proxy.
			attachInterface(this,
					"com.qihoo.batterysaverplus.powermanager.IPowerUsageInPeriodBind");
		}

		public static PowerUsageInPeriodBinder asInterface(IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			IInterface iin = obj
					.queryLocalInterface("com.qihoo.batterysaverplus.powermanager.IPowerUsageInPeriodBind");
			// A matching local object is returned directly; any other binder is wrapped in a Proxy
			// so every call goes through transact.
			if (((iin != null) && (iin instanceof PowerUsageInPeriodBinder))) {
				return ((PowerUsageInPeriodBinder) iin);
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply,
				int flags) throws RemoteException {
			int[] result;
			List _result;
			switch (code) {
			// Descriptor query: replies with the interface token without calling any interface
			// method.
			case 1598968902:
				reply.writeString("com.qihoo.batterysaverplus.powermanager.IPowerUsageInPeriodBind");
				return true;
			case 1:
				// enforceInterface throws if the caller's token differs, so a Parcel meant for
				// another interface is rejected before the package name is read.
				data.enforceInterface("com.qihoo.batterysaverplus.powermanager.IPowerUsageInPeriodBind");
				result = getPackageUsage(data.readString());
				// writeNoException must come before the result because the Proxy calls
				// readException before reading the array.
				reply.writeNoException();
				reply.writeIntArray(result);
				return true;
			case 2:
				data.enforceInterface("com.qihoo.batterysaverplus.powermanager.IPowerUsageInPeriodBind");
				long[] resultLong = getPackageUsageTimes(data.readString());
				reply.writeNoException();
				reply.writeLongArray(resultLong);
				return true;
			case 3:
				data.enforceInterface("com.qihoo.batterysaverplus.powermanager.IPowerUsageInPeriodBind");
				_result = getPowerUsageList();
				reply.writeNoException();
				reply.writeTypedList(_result);
				return true;
			}
			// Unknown codes fall through to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements PowerUsageInPeriodBinder {
			private IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return this.remote;
			}

			@Override
			public int[] getPackageUsage(String pkg) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("com.qihoo.batterysaverplus.powermanager.IPowerUsageInPeriodBind");
					_data.writeString(pkg);
					// Flags 0 makes this a blocking call that waits for the reply.
					this.remote.transact(1, _data, _reply, 0);
					_reply.readException();
					return _reply.createIntArray();
				} finally {
					// Both parcels are recycled even when transact or readException throws.
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public long[] getPackageUsageTimes(String pkg)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("com.qihoo.batterysaverplus.powermanager.IPowerUsageInPeriodBind");
					_data.writeString(pkg);
					this.remote.transact(2, _data, _reply, 0);
					_reply.readException();
					return _reply.createLongArray();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public List<PowerUsageInfo> getPowerUsageList()
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken("com.qihoo.batterysaverplus.powermanager.IPowerUsageInPeriodBind");
					this.remote.transact(3, _data, _reply, 0);
					_reply.readException();
					// Reads with PowerUsageInfo.CREATOR, mirroring writeTypedList in onTransact
					// case 3.
					return _reply
							.createTypedArrayList(PowerUsageInfo.CREATOR);
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}

	int[] getPackageUsage(String pkg) throws RemoteException;

	long[] getPackageUsageTimes(String pkg) throws RemoteException;

	List<PowerUsageInfo> getPowerUsageList() throws RemoteException;
}
