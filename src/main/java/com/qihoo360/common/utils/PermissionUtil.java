package com.qihoo360.common.utils;

import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Process;

/**
 * Guards the app's own IPC entry points.
 */
public class PermissionUtil {

    /** Throws SecurityException unless the caller is this app or signed with its key. */
    public static void ensureCallerPermissionBySignature(String tag, PackageManager pm) {
        int caller = Binder.getCallingUid();
        int self = Process.myUid();
        if (caller == self || pm.checkSignatures(self, caller) == PackageManager.SIGNATURE_MATCH) {
            return;
        }
        throw new SecurityException(tag + ": caller uid " + caller + " is not signed like this app");
    }
}
