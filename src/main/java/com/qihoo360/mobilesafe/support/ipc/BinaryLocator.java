/*
 * Resolves a command-line binary name to an absolute path by searching /system/bin/, then
 * /system/xbin/, then each entry of the PATH environment variable. resolvePath leaves names
 * starting with "/" unchanged and otherwise asks findBinaryDir for the directory that holds the
 * file, then joins the two with Utils.pathAppend.
 */
package com.qihoo360.mobilesafe.support.ipc;

import android.text.TextUtils;

import com.qihoo360.common.utils.Utils;

import java.io.File;

/**
 * 命令行程序的定位与解析工具。
 */
public class BinaryLocator {

    private final static String[] rootNames = new String[] {
            "360s", "su"
    };

    private static String cachedBinDir = null;

    /**
     * 查找指定名字的二进制文件。以"/"开头的名字原样返回；否则在系统目录与 PATH 中查找，
     * 找到则返回绝对路径（包括文件名），没有找到则返回null。
     * 
     * @param name 二进制文件的名字
     * @return 二进制文件的绝对路径，如果没有找到则返回null
     */
    public static String resolvePath(String name) {
        // A null name also enters this branch, and findBinaryDir returns null for it, so the
        // result is null. For example, "su" found only in /system/xbin/ becomes that directory
        // joined with "su".
        if (name == null || !name.startsWith("/")) {
            String path = findBinaryDir(name);
            if (path == null) {
                name = null;
            } else {
                name = Utils.pathAppend(path, name);
            }
        }

        return name;
    }

    /**
     * 返回包含指定二进制文件的目录，依次查找 /system/bin/、/system/xbin/ 与 PATH，没有找到则返回null。
     */
    public static String findBinaryDir(String name) {
        // Each branch reuses name to hold the result, so a directory comes back only when a File
        // check succeeded, and null otherwise.
        if (name != null) {
            if (new File("/system/bin/", name).isFile()) {
                name = "/system/bin/";
            } else if (new File("/system/xbin/", name).isFile()) {
                name = "/system/xbin/";
            } else {
                String pathenv = System.getenv("PATH");
                // An unset or empty PATH ends the search with null.
                if (TextUtils.isEmpty(pathenv)) {
                    name = null;
                } else {
                    // With a PATH such as "/sbin:/vendor/bin", entries are tried in order, and the
                    // first one holding a regular file of that name is returned as written,
                    // without the trailing slash the two system directories carry.
                    if (pathenv.contains(":")) {
                        String[] paths = pathenv.split(":");
                        for (String path : paths) {
                            if (new File(path, name).isFile()) {
                                return path;
                            }
                        }

                        name = null;
                    } else {
                        if (new File(pathenv, name).isFile()) {
                            name = pathenv;
                        } else {
                            name = null;
                        }
                    }
                }
            }
        }

        return name;
    }

}
