/*
 * Keeps a list of strings in a text file that holds one JSON array on a single line, and answers
 * membership, add and remove requests against it. Each public call parses the whole file, and each
 * change rewrites it completely. Lookups hold the static read lock and changes hold the static
 * write lock. The file sits under external storage when that is mounted and otherwise in the app's
 * internal files directory, so the two locations hold separate lists.
 */
package com.qihoo.batterysaverplus.utils;

import android.os.Environment;

import com.qihoo.batterysaverplus.BatteryPlusApplication;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 耗电提醒白名单，以 JSON 数组形式保存在文件中
 */
public final class PowerAlarmWhiteList {

    /**
     * One lock pair, shared across the process, guards the file's reads and rewrites.
     */
    private static final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    private static final ReentrantReadWriteLock.ReadLock readLock = lock.readLock();
    private static final ReentrantReadWriteLock.WriteLock writeLock = lock
            .writeLock();

    public static final boolean isInWhiteList(String number) {
        readLock.lock();
        try {
            JSONArray json = new JSONArray(readWhiteListFile());
            if (json == null || json.length() < 1)
                return false;
            for (int i = 0; i < json.length(); i++) {
                String cur = json.optString(i);
                // optString returns an empty string for an unusable entry, so the comparison never
                // throws, and a null number matches nothing.
                if (cur.equals(number))
                    return true;
            }
        } catch (JSONException e) {
        } catch (IOException e2) {
            // Only a FileNotFoundException, raised when the file cannot be opened, leads to
            // writing an empty array. Other IO errors and malformed JSON just return false.
            if (e2 instanceof FileNotFoundException) {
                try {
                    writeWhiteListFile(new JSONArray().toString());
                } catch (IOException e) {
                }
            }
        } finally {
            readLock.unlock();
        }

        return false;
    }

    public static final boolean addToWhiteList(String number) {
        writeLock.lock();
        try {
            JSONArray json = new JSONArray(readWhiteListFile());
            // Appends without checking for an existing entry, so adding the same string twice
            // stores it twice: ["a"] plus "a" becomes ["a","a"].
            json.put(number);
            writeWhiteListFile(json.toString());
            return true;
        } catch (JSONException e) {
        } catch (IOException e) {
        } finally {
            writeLock.unlock();
        }
        return false;
    }

    public static final boolean removeFromWhiteList(String number) {
        writeLock.lock();
        try {
            JSONArray json = new JSONArray(readWhiteListFile());
            JSONArray newJosn = new JSONArray();
            // An empty list returns false without writing. Otherwise the result is true even when
            // the number was not in the list.
            if (json == null || json.length() < 1)
                return false;
            for (int i = 0; i < json.length(); i++) {
                String cur = json.optString(i);
                // Every equal entry is dropped, so removing "a" from ["a","b","a"] gives ["b"].
                if (!cur.equals(number))
                    newJosn.put(cur);
            }
            writeWhiteListFile(newJosn.toString());
            return true;
        } catch (JSONException e) {
        } catch (IOException e) {
        } finally {
            writeLock.unlock();
        }
        return false;
    }

    /**
     * 文件不存在或为空时视为空列表
     */
    private static String readWhiteListFile() throws IOException {
        File f = getWhiteListFile();
        FileReader fr = null;
        BufferedReader br = null;
        if (f == null || !f.exists())
            return "[]";
        String content;
        try {
            fr = new FileReader(f);
            br = new BufferedReader(fr);
            // Only the first line is read, which is enough because JSONArray.toString writes no
            // line breaks.
            content = br.readLine();
        } finally {
            try {
                if (br != null)
                    br.close();
                if (fr != null)
                    fr.close();

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (content == null)
            return "[]";
        return content;
    }

    private static void writeWhiteListFile(String content) throws IOException {
        File f = getWhiteListFile();
        // The old file is deleted and recreated, so the given content replaces the whole list.
        if (f.exists()) {
            f.delete();
        }
        FileWriter fw = null;
        BufferedWriter buf = null;
        try {
            fw = new FileWriter(f);
            buf = new BufferedWriter(fw);
            buf.write(content);
        } finally {
            try {
                buf.close();
                fw.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static File getWhiteListFile() {
        String mDirPath;
        File mdirs;
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            mDirPath = Environment.getExternalStorageDirectory()
                    .getAbsoluteFile() + "/360/batteryPlus";
            mdirs = new File(mDirPath);
        } else {
            mdirs = new File(BatteryPlusApplication.getContext().getFilesDir()
                    .getAbsolutePath());
        }
        // The result of mkdirs is not checked. A failure shows up later as an IOException when the
        // file is opened.
        if (!mdirs.exists())
            mdirs.mkdirs();
        return new File(mdirs.getAbsolutePath()
                + "/power_alarm_white_list.txt");
    }

}
