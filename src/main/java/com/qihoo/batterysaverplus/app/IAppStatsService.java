package com.qihoo.batterysaverplus.app;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * The app-kill statistics binder BatteryPlusService hands out for
 * "com.qihoo.security.service.APPSTATS" (AppStatsManager). Clients live in the service's process.
 */
public interface IAppStatsService extends IInterface {

    String DESCRIPTOR = "com.qihoo.batterysaverplus.app.IAppStatsService";

    /** How often the package's processes were seen killed. */
    int getCount(String pkg, int whatAny) throws RemoteException;

    /** Up to most packages killed most often. */
    List<String> getFrequentApps(int most) throws RemoteException;

    void cancelPending(int who, String process) throws RemoteException;

    void resetCount(String process) throws RemoteException;

    abstract class Stub extends Binder implements IAppStatsService {

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The binder's interface when it lives in this process, else null. */
        public static IAppStatsService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IAppStatsService ? (IAppStatsService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
