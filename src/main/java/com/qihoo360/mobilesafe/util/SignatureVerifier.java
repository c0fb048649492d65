/*
 * Checks that an APK file on disk is signed like the installed package of the same name. The
 * helpers getSignatureHashes and getSignatureDigests both reduce signatures to MD5 strings, and
 * isSameSignature compares the two arrays. isValidApk adds a check that the file opens as a JAR
 * and, below API 18, a scan for repeated entry names.
 */
package com.qihoo360.mobilesafe.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.text.TextUtils;

import com.qihoo360.common.utils.Utils;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class SignatureVerifier {

    /**
     * Returns null for a null package info or no signatures; otherwise it returns one MD5 string
     * per signature, in the same order.
     */
    private static String[] getSignatureHashes(PackageInfo packageInfo) {
        if (packageInfo == null) {
            return null;
        }

        Signature[] signatures = packageInfo.signatures;
        if (signatures == null || signatures.length <= 0) {
            return null;
        }

        String[] signatureMd5 = new String[signatures.length];
        for (int i = 0; i < signatures.length; i++) {
            signatureMd5[i] = Utils.getMD5(signatures[i].toByteArray());
        }
        return signatureMd5;
    }

    private static String[] getSignatureDigests(PackageInfo packinfo) {

        String mSignatureDigests = null;
        if (packinfo == null) {
            return null;
        }

        Signature[] signs = packinfo.signatures;
        if (signs == null || signs.length <= 0) {
            return null;
        }

        String[] signatureMd5 = new String[signs.length];

        for (int i = 0; i < signs.length; i++) {

            byte[] dd = signs[i].toByteArray();
            mSignatureDigests = Utils.getMD5(dd);
            signatureMd5[i] = mSignatureDigests;
        }
        return signatureMd5;
    }

    /**
     * Returns false for empty arguments, unequal signature counts, a different package name in the
     * file, or any exception, such as the package not being installed. Otherwise each digest array
     * must contain the other.
     */
    public static boolean isSameSignature(Context context, String packageName,
                                          String filePath) {
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(filePath)) {
            return false;
        }

        boolean isSame = false;
        try {
            PackageManager packageManager = context.getPackageManager();

            PackageInfo installedPkgInfo = packageManager.getPackageInfo(
                    packageName, PackageManager.GET_SIGNATURES);
            String[] installedSignDigests = getSignatureDigests(installedPkgInfo);

            PackageInfo downLoadPkgInfo = packageManager.getPackageArchiveInfo(
                    filePath, PackageManager.GET_SIGNATURES);
            String[] downSignDigests = getSignatureHashes(downLoadPkgInfo);
            if (installedSignDigests != null && installedSignDigests.length > 0
                    && downSignDigests != null && downSignDigests.length > 0
                    && installedSignDigests.length == downSignDigests.length) {

                // downLoadPkgInfo is non-null here, since downSignDigests was built from it.
                if (packageName.equals(downLoadPkgInfo.packageName)) {
                    isSame = ArrayUtils.containsAll(
                            installedSignDigests, downSignDigests)
                            && ArrayUtils.containsAll(
                            downSignDigests, installedSignDigests);
                }
            }
        } catch (Exception e) {
        }

        return isSame;
    }

    /**
     * True only when the signatures match and the file opens as a JarFile; below API 18 the file
     * must also have no repeated entry name.
     */
    public static boolean isValidApk(Context context, String packageName,
                                     String filePath) {
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(filePath)) {
            return false;
        }

        // 1.得到签名信息
        if (!isSameSignature(context, packageName, filePath)) {
            return false;
        }

        try {
            // Opening the JarFile is itself the check: an unreadable archive throws and yields
            // false. The jar is closed in finally.
            final JarFile jar = new JarFile(filePath);
            try {
                if (Build.VERSION.SDK_INT < 18) {
                    if (hasDuplicateEntries(filePath)) {
                        return false;
                    }
                }
            } finally {
                jar.close();
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Streams the zip entries in order, skipping directories and unnamed entries, and stops at the
     * first name seen twice. An IOException ends the scan and returns what was found so far.
     */
    private static boolean hasDuplicateEntries(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }

        boolean hasDuplicateEntries = false;
        ZipInputStream zipInputStream = null;
        ArrayList<String> arrayList = new ArrayList<String>();

        try {
            zipInputStream = new ZipInputStream(new BufferedInputStream(
                    new FileInputStream(filePath)));

            while (true) {
                ZipEntry nextEntry = zipInputStream.getNextEntry();
                if (nextEntry == null) {
                    break;
                }
                if (nextEntry.isDirectory()) {
                    continue;
                }

                if (TextUtils.isEmpty(nextEntry.getName())) {
                    continue;
                }

                // Example: entries a.txt, b.txt, a.txt give true at the third entry.
                if (!arrayList.contains(nextEntry.getName())) {
                    arrayList.add(nextEntry.getName());
                } else {
                    hasDuplicateEntries = true;
                    break;
                }
            }

        } catch (IOException e) {

        } finally {
            try {
                if (zipInputStream != null) {
                    zipInputStream.close();
                }
            } catch (IOException e) {

            }
        }
        return hasDuplicateEntries;
    }
}
