package com.qihoo360.mobilesafe.core.process;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.qihoo360.mobilesafe.service.KillBean;

import java.util.List;

/**
 * The process-clear binder that BatteryPlusService hands out for ClientInfo.BIND_ACTION: lists
 * running apps, ends them one by one, by choice or all at once (one-key clear), and reports
 * through ProcessClearCallback. Clients live in the service's process.
 */
public interface ProcessManagerInterface extends IInterface {

    String DESCRIPTOR = "com.qihoo360.mobilesafe.core.process.ProcessManagerInterface";

    void registerCallback(ProcessClearCallback callback) throws RemoteException;

    void unregisterCallback(ProcessClearCallback callback) throws RemoteException;

    /** Scans the running apps; the list comes back through loadFinish. */
    void loadProcesses(boolean refresh) throws RemoteException;

    void loadProcessList(boolean refresh) throws RemoteException;

    boolean isLoaded() throws RemoteException;

    List<String> getRunningPackages() throws RemoteException;

    List<String> getAutorunList() throws RemoteException;

    void setPackageChecked(String packageName, boolean checked) throws RemoteException;

    /** Ends the checked packages (reports killFinish), or with none those the scan recommends. */
    void clearProcesses() throws RemoteException;

    boolean isClearFinished() throws RemoteException;

    boolean isInProtectionPeriod() throws RemoteException;

    boolean isClearEnabled() throws RemoteException;

    void startOneKeyClear() throws RemoteException;

    void oneKeyClear() throws RemoteException;

    void killProcesses(List<KillBean> kills) throws RemoteException;

    void killSelectedProcesses(List<KillBean> kills) throws RemoteException;

    void killApps(List<KillBean> kills) throws RemoteException;

    abstract class Stub extends Binder implements ProcessManagerInterface {

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The binder's interface when it lives in this process, else null. */
        public static ProcessManagerInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof ProcessManagerInterface ? (ProcessManagerInterface) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
