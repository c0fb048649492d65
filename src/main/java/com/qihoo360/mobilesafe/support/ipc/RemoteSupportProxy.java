/*
 * Forwards each RemoteSupport call to the object given through setRemote and turns a missing
 * remote or a RemoteException into a fixed failure value: false, -1 or null. When a remote is
 * present, the command and state-changing calls invoke reportFailure on that failure value, while
 * isReady, isConnected, waitReady and isRunning never do. The two asynchronous calls wrap the
 * caller's callback in a ResultCallback.Stub, so failures can be reported before the result is
 * passed on, and they answer the callback directly when the call never reaches the remote.
 * setRemote must run before any call can do real work.
 */
package com.qihoo360.mobilesafe.support.ipc;

import android.os.IBinder;
import android.os.RemoteException;

import java.util.List;

/**
 * RemoteSupport 的代理类，负责中转调用，以及在调用失败时进行错误的上报。
 */
public class RemoteSupportProxy extends RemoteSupportBase {
    /**
     * Target of every forwarded call; while it is null, each method returns its failure value
     * without calling reportFailure, and async callbacks get an immediate failure.
     */
    private RemoteSupport remote;

    public RemoteSupportProxy() {
    }

    @Override
	public IBinder asBinder() {
    	return null;
    }

    public void setRemote(RemoteSupport remote) {
        this.remote = remote;
    }

    public RemoteSupport getRemote() {
        return remote;
    }

    /**
     * Called by the forwarding methods and async wrappers after a failure value or an unsuccessful
     * result from a present remote.
     */
    public void reportFailure() {
    }

    @Override
    public boolean execute(String path, List<String> args, List<String> envs, long timeout) {
        boolean result = false;

        if (remote != null) {
            try {
                // A RemoteException leaves result at false, so a broken connection is reported the
                // same way as a command that returned false.
                result = remote.execute(path, args, envs, timeout);
            } catch (RemoteException e) {
            }

            if (!result) {
                reportFailure();
            }
        }

        return result;
    }

    @Override
    public int executeForExitCode(String path, List<String> args, List<String> envs, long timeout) {
        // -1 doubles as the failure marker, so a command whose real exit code is -1 also triggers
        // reportFailure.
        int result = -1;

        if (remote != null) {
            try {
                result = remote.executeForExitCode(path, args, envs, timeout);
            } catch (RemoteException e) {
            }

            if (result == -1) {
                reportFailure();
            }
        }

        return result;
    }

    @Override
    public byte[] executeForOutput(String path, List<String> args, List<String> envs, long timeout) {
        // Only null marks failure here; an empty array from the remote counts as success.
        byte[] result = null;

        if (remote != null) {
            try {
                result = remote.executeForOutput(path, args, envs, timeout);
            } catch (RemoteException e) {
            }

            if (result == null) {
                reportFailure();
            }
        }

        return result;
    }

    @Override
    public void executeAsync(String path, List<String> args, List<String> envs, final ResultCallback callback) {
        if (remote != null) {
            // The wrapper reports when success is false, then forwards all three values unchanged
            // to the caller's callback, if one was given.
            final ResultCallback.Stub stub = new ResultCallback.Stub() {

                @Override
                public void onResult(int format, boolean success, byte[] data) throws RemoteException {
                    if (!success) {
                        reportFailure();
                    }

                    if (callback != null) {
                        callback.onResult(format, success, data);
                    }
                }
            };

            try {
                remote.executeAsync(path, args, envs, stub);
            } catch (RemoteException e) {
                // When the call cannot be sent, the callback gets format 1 with success false and
                // no data, and reportFailure is not called on this path.
                if (callback != null) {
                    try {
                        callback.onResult(1, false, null);
                    } catch (RemoteException e1) {
                    }
                }
            }
        } else if (callback != null) {
            try {
                callback.onResult(1, false, null);
            } catch (RemoteException e) {
            }
        }
    }

    @Override
    public void executeForOutputAsync(String path, List<String> args, List<String> envs, final ResultCallback callback) {
        if (remote != null) {
            final ResultCallback.Stub stub = new ResultCallback.Stub() {

                @Override
                public void onResult(int format, boolean success, byte[] data) throws RemoteException {
                    // Unlike executeAsync, this wrapper reports on missing data rather than on
                    // success being false, so a result with success false but data present passes
                    // unreported.
                    if (data == null) {
                        reportFailure();
                    }

                    if (callback != null) {
                        callback.onResult(format, success, data);
                    }
                }
            };

            try {
                remote.executeForOutputAsync(path, args, envs, stub);
            } catch (RemoteException e) {
                if (callback != null) {
                    try {
                        // Same immediate failure as in executeAsync, but with format 2.
                        callback.onResult(2, false, null);
                    } catch (RemoteException e1) {
                    }
                }
            }
        } else if (callback != null) {
            try {
                callback.onResult(2, false, null);
            } catch (RemoteException e) {
            }
        }
    }

    @Override
    public boolean isReady() throws RemoteException {
        boolean result = false;

        if (remote != null) {
            try {
                // Status queries never call reportFailure, so false can mean either not ready or
                // no working connection.
                result = remote.isReady();
            } catch (RemoteException e) {
            }
        }

        return result;
    }

    @Override
    public boolean isConnected() {
        boolean result = false;

        if (remote != null) {
            try {
                result = remote.isConnected();
            } catch (RemoteException e) {
            }
        }

        return result;
    }

    @Override
    public boolean waitReady(long timeout) {
        boolean result = false;

        if (remote != null) {
            try {
                // A RemoteException returns false at once instead of waiting out the timeout.
                result = remote.waitReady(timeout);
            } catch (RemoteException e) {
            }
        }

        return result;
    }

    @Override
    public boolean isRunning() {
        boolean result = false;

        if (remote != null) {
            try {
                result = remote.isRunning();
            } catch (RemoteException e) {
            }
        }

        return result;
    }

    @Override
    public int getUid() {
        int uid = -1;

        if (remote != null) {
            try {
                uid = remote.getUid();
            } catch (RemoteException e) {
            }

            // Any negative uid counts as failure, not only the initial -1.
            if (uid < 0) {
                reportFailure();
            }
        }

        return uid;
    }

    @Override
    public boolean changeMode(String path, int mode, long modtime) {
        boolean result = false;

        if (remote != null) {
            try {
                // This and the following state-changing calls share one pattern: false from the
                // remote or a RemoteException both lead to reportFailure.
                result = remote.changeMode(path, mode, modtime);
            } catch (RemoteException e) {
            }

            if (!result) {
                reportFailure();
            }
        }

        return result;
    }

    @Override
    public boolean setUid(String uid, long modtime) {
        boolean result = false;

        if (remote != null) {
            try {
                result = remote.setUid(uid, modtime);
            } catch (RemoteException e) {
            }

            if (!result) {
                reportFailure();
            }
        }

        return result;
    }

    @Override
    public boolean changeModeAndOwner(String path, int mode, int uid, long modtime) {
        boolean result = false;

        if (remote != null) {
            try {
                result = remote.changeModeAndOwner(path, mode, uid, modtime);
            } catch (RemoteException e) {
            }

            if (!result) {
                reportFailure();
            }
        }

        return result;
    }

    @Override
    public boolean setIds(int uid, int gid, long modtime) {
        boolean result = false;

        if (remote != null) {
            try {
                result = remote.setIds(uid, gid, modtime);
            } catch (RemoteException e) {
            }

            if (!result) {
                reportFailure();
            }
        }

        return result;
    }

    @Override
    public boolean verifyPackage(String pkgname, String hash, long modtime) {
        boolean result = false;

        if (remote != null) {
            try {
                result = remote.verifyPackage(pkgname, hash, modtime);
            } catch (RemoteException e) {
            }

            if (!result) {
                reportFailure();
            }
        }

        return result;
    }

    @Override
    public boolean mount(String target, String source, String type, long atime, String flags, long timeout) {
        boolean result = false;

        if (remote != null) {
            try {
                result = remote.mount(target, source, type, atime, flags, timeout);
            } catch (RemoteException e) {
            }

            if (!result) {
                reportFailure();
            }
        }

        return result;
    }

}
