/*
 * Keeps the cloud configuration in memory as two static stores shared by every caller: decoded
 * per-tag JSON data in sCloudDataCache and A/B test entries in sAbTests. parseCloudData rebuilds
 * both from a config object and can persist it to the private file cloud_data, and loadCloudData
 * reads that file back in. The getters fill an empty cache lazily through ensureCloudData, while
 * refreshCloudData reloads in the background; both hold sLock while loading. reportAbTest turns
 * the entries that match a dot into one report, which is passed to CloudClient.send on the
 * executor, one report at a time under sReportLock.
 */
package com.prirara.lib.cloudab;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.prirara.lib.cloudab.serivce.CloudMasterService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 云端配置管理类
 */
public class CloudManager {
    private static final boolean DEBUG = CloudEnv.isDebug();
    private static volatile CloudManager sInstance;
    /**
     * A/B test entries, one per dot per test, cleared and refilled by each parseCloudData; it is
     * copy-on-write, so a report can iterate while a reload clears it.
     */
    private static CopyOnWriteArrayList<AbTestEntry> sAbTests = new CopyOnWriteArrayList<>();
    /**
     * Maps a tag name to the JSON decoded from that tag's base64 data field; ensureCloudData reads
     * an empty map as not yet loaded.
     */
    private static ConcurrentHashMap<String, JSONObject> sCloudDataCache = new ConcurrentHashMap<>();
    /**
     * Created by the constructor; runInBackground also creates it if it is still null.
     */
    private static ExecutorService sExecutor;
    /**
     * Guards loading the cache file: ensureCloudData waits for it, while refreshCloudData gives up
     * if it is already held.
     */
    private static final Lock sLock = new ReentrantLock();
    /**
     * Serializes report building and sending, so that this class builds at most one report at a
     * time.
     */
    private static final Object sReportLock = new Object();

    private CloudManager() {
        sExecutor = Executors.newCachedThreadPool();
    }

    /**
     * Double-checked locking on the volatile field yields a single instance, and constructing it
     * also sets the shared executor.
     */
    public static CloudManager getInstance() {
        if (sInstance == null) {
            synchronized (CloudManager.class) {
                if (sInstance == null) {
                    sInstance = new CloudManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 启动Service
     */
    public void startMasterService() {
        try {
            Context context = CloudEnv.getContext();
            Intent intent = new Intent(context, CloudMasterService.class);
            context.startService(intent);
        } catch (final Throwable e) {
            if (DEBUG) Log.e("ClientHttpUtils", e.getMessage(), e);
        }
    }

    /**
     * 在后台读取本地缓存的云数据
     */
    public void refreshCloudData() {
        if (DEBUG) Log.d("ClientHttpUtils", "read readCloudData ");
        runInBackground(new Runnable() {
            @Override
            public void run() {
                // Uses tryLock instead of lock: if a getter or another refresh is already loading,
                // this refresh is dropped instead of reading the file a second time.
                if (sLock.tryLock()) {
                    try {
                        loadCloudData();
                    } finally {
                        sLock.unlock();
                    }
                } else {
                    if (DEBUG) Log.d("ClientHttpUtils", "didn't get lock");
                }
            }
        });
    }

    /**
     * 上报云A/B测试数据
     */
    public void reportAbTest(String tag, String[] values) {
        // Nothing is reported unless CloudPrefs.isEnabled() is true, and nothing is reported when
        // no test entries are loaded.
        if (!CloudPrefs.isEnabled()) {
            return;
        }
        final String dot = tag;
        final String[] reportTags = values;
        // Only the list reference is taken here; sendAbTestReport later iterates a snapshot of its
        // contents taken when the task runs.
        List<AbTestEntry> list = sAbTests;
        if (list == null || list.size() <= 0) {
            return;
        }
        runInBackground(new Runnable() {
            @Override
            public void run() {
                synchronized (sReportLock) {
                    sendAbTestReport(dot, reportTags, list);
                }
            }
        });
    }

    /**
     * Collects, for each entry whose dot equals the given dot, an object of testid, function and
     * the reported values, then sends one report with dotid, dottime and tests. Example: entries
     * (t1, f, home) and (t2, g, feed), with dot home and values [a, b], produce tests = [{testid:
     * t1, function: f, values: [a, b]}]. When no entry matches, nothing is sent.
     */
    private void sendAbTestReport(String dot, String[] reportTags, List<AbTestEntry> sAbTests) {
        if (DEBUG) Log.d("ClientHttpUtils", "reportABTestInfoThread:");
        JSONArray tests = new JSONArray();
        for (AbTestEntry entry : sAbTests) {
            if (entry.dot.equals(dot)) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("testid", entry.testId);
                    jsonObject.put("function", entry.function);
                    // The values array is added only when at least one value was given; null or
                    // empty values leave it out.
                    if (reportTags != null && reportTags.length > 0) {
                        JSONArray array = new JSONArray();
                        for (String tag : reportTags) {
                            array.put(tag);
                        }
                        if (array.length() > 0) {
                            jsonObject.put("values", array);
                        }
                    }
                } catch (Exception e) {
                    if (DEBUG) Log.e("ClientHttpUtils", "", e);
                    // A failure while building one entry stops the loop, so that entry and any
                    // later matching entries are left out of this report.
                    break;
                }
                tests.put(jsonObject);
            }
        }

        if (tests.length() > 0) {
            JSONObject reportObject = new JSONObject();
            try {
                reportObject.put("dotid", dot);
                // dottime is taken when the report is built on the background thread, not when
                // reportAbTest was called.
                reportObject.put("dottime", System.currentTimeMillis());
                reportObject.put("tests", tests);
            } catch (Exception e) {
                if (DEBUG) Log.e("ClientHttpUtils", "", e);
            }
            if (DEBUG) Log.d("ClientHttpUtils", "reportCloudTestInfo.reportObject:" + reportObject.toString());
            CloudClient.send(reportObject);
        }
    }

    /**
     * 加载云数据
     */
    private void loadCloudData() {
        JSONObject jsonObject = readCloudFile();
        if (jsonObject != null) {
            CloudManager.getInstance().parseCloudData(jsonObject, false);
        }
    }

    /**
     * 解析云数据
     */
    void parseCloudData(JSONObject jsonCloudConfig, boolean save) {
        // Both stores are cleared before they are refilled, so tags or tests absent from the new
        // config disappear; a null config leaves the old data in place.
        if (jsonCloudConfig == null) {
            return;
        }
        if (sAbTests != null) {
            sAbTests.clear();
        } else {
            sAbTests = new CopyOnWriteArrayList<>();
        }
        if (sCloudDataCache != null) {
            sCloudDataCache.clear();
        } else {
            sCloudDataCache = new ConcurrentHashMap<>();
        }

        // 循环所有tag
        Iterator<String> tags = jsonCloudConfig.keys();
        // Example: {home: {data: <base64 of {x: 1}>, test: {testid: t1, function: f, dots: [d1,
        // d2]}}} leaves the cache as home → {x: 1} and adds the entries (t1, f, d1) and (t1, f,
        // d2).
        while (tags.hasNext()) {
            String tag = tags.next();
            if (!jsonCloudConfig.has(tag)) continue;
            JSONObject jsonTagData = jsonCloudConfig.optJSONObject(tag);
            // A tag whose value is not a JSON object is skipped.
            if (jsonTagData == null) continue;

            // 缓存云数据配置
            if (jsonTagData.has("data")) {
                // A tag may carry data, a test, both or neither, and the two are handled
                // independently.
                String data = jsonTagData.optString("data");
                if (!TextUtils.isEmpty(data)) {
                    cacheTagData(tag, data);
                }
            }
            // 解析云A/B测试配置
            if (jsonTagData.has("test")) {
                JSONObject testJo = jsonTagData.optJSONObject("test");
                if (testJo != null) {
                    parseAbTest(testJo);
                }
            }
        }

        // 保存云数据
        if (save) {
            // Only callers that pass save write the file; loadCloudData passes false because its
            // data came from that same file.
            saveCloudFile(jsonCloudConfig);
        }
    }

    private void saveCloudFile(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        Context context = CloudEnv.getContext();
        File rootFile = context.getFilesDir();
        File cacheFile = new File(rootFile, "cloud_data");
        // A creation failure is only logged, and the write below is still attempted.
        if (!cacheFile.exists() || !cacheFile.isFile()) {
            try {
                cacheFile.createNewFile();
            } catch (Exception e) {
                if (DEBUG) Log.e("ClientHttpUtils", "", e);
            }
        }
        FileOutputStream fos = null;
        try {
            // Opening without append replaces any earlier content with the latest config.
            fos = new FileOutputStream(cacheFile);
            // getBytes encodes the text with the platform default charset.
            fos.write(jsonObject.toString().getBytes());
            fos.flush();
            if (DEBUG) Log.d("ClientHttpUtils", "saveFile successful write the cache");
        } catch (Exception e) {
            if (DEBUG) Log.e("ClientHttpUtils", "", e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    if (DEBUG) Log.e("ClientHttpUtils", "", e);
                }
            }
        }
    }

    /**
     * 读取云文件
     */
    private JSONObject readCloudFile() {
        Context context = CloudEnv.getContext();
        File rootFile = context.getFilesDir();
        File cacheFile = new File(rootFile, "cloud_data");
        // A missing, non-regular or zero-length file counts as no cached data, so callers keep
        // their defaults.
        if (!cacheFile.exists() || !cacheFile.isFile() || cacheFile.length() <= 0) {
            if (DEBUG) Log.d("ClientHttpUtils", "readCloudFile cloudData not exists");
            return null;
        }
        try {
            FileInputStream fis = new FileInputStream(cacheFile);
            // Empty content and JSON parse errors both end in null.
            String content = CloudPrefs.readFileContent(context, fis);
            if (!TextUtils.isEmpty(content)) {
                return new JSONObject(content);
            } else {
                if (DEBUG) Log.d("ClientHttpUtils", "readCloudFile.cloudInfo is null ");
            }
        } catch (final Exception e) {
            if (DEBUG) Log.e("ClientHttpUtils", "", e);
        }
        return null;
    }

    /**
     * 缓存当前tag的data数据
     */
    private void cacheTagData(String tag, String base64Json) {
        try {
            // The tag's data is base64 of a JSON object's text; decoding errors, empty results and
            // non-object JSON are logged, and the tag is left out of the cache.
            String result = new String(Base64.decode(base64Json, Base64.DEFAULT));
            if (TextUtils.isEmpty(result)) return;
            JSONObject jsonObject = new JSONObject(result);
            if (DEBUG) Log.d("ClientHttpUtils", "Tag = " + tag + ", Data = " + jsonObject.toString());
            sCloudDataCache.put(tag, jsonObject);
        } catch (Exception e) {
            if (DEBUG) Log.e("ClientHttpUtils", "", e);
        }
    }

    /**
     * 解析云A/B测试
     */
    private void parseAbTest(JSONObject testJo) {
        String testId = testJo.optString("testid");
        String function = testJo.optString("function");
        JSONArray dots = testJo.optJSONArray("dots");
        // A test without a dots array adds no entries; testid and function become empty strings
        // when they are missing.
        if (dots == null) return;
        // Each non-empty dot becomes its own entry that shares the test's id and function; empty
        // dots are skipped.
        for (int i = 0; i < dots.length(); i++) {
            String dt = dots.optString(i);
            if (TextUtils.isEmpty(dt)) continue;
            AbTestEntry entry = new AbTestEntry();
            entry.testId = testId;
            entry.function = function;
            entry.dot = dt;
            sAbTests.add(entry);
            if (DEBUG) Log.d("ClientHttpUtils", "ABtest:" + entry.toString());
        }
    }

    /**
     * 获取云整型返回值
     *
     * @param tag          云标签
     * @param key          key
     * @param defaultValue 默认返回值
     * @return 如果拉到云配置就返回云值，否则返回默认值
     */
    public int getInt(String tag, String key, int defaultValue) {
        if (DEBUG) Log.d("ClientHttpUtils", "getInt.cloudTag:" + tag
                + " key:" + key + " defaultValue:" + defaultValue);
        // This call may block on sLock while another thread loads the file.
        ensureCloudData();
        if (sCloudDataCache != null && !sCloudDataCache.isEmpty()) {
            JSONObject jsonObject = sCloudDataCache.get(tag);
            // has(key) is checked first, so a missing key returns defaultValue; a present value
            // that cannot be read as a number also yields defaultValue through optInt. For
            // example, {n: "abc"} with default 5 gives 5, while {n: "7"} gives 7.
            if (jsonObject != null && jsonObject.has(key)) {
                if (DEBUG) Log.d("ClientHttpUtils", "getInt.result:" + jsonObject.optInt(key));
                return jsonObject.optInt(key, defaultValue);
            }
        }
        if (DEBUG) Log.d("ClientHttpUtils", "getInt.result:" + defaultValue);
        return defaultValue;
    }


    /**
     * 获取云字符串返回值
     *
     * @param tag          云标签
     * @param key          key
     * @param defaultValue 默认返回值
     * @return 如果拉到云配置就返回云值，否则返回默认值
     */
    public String getString(String tag, String key, String defaultValue) {
        if (DEBUG) Log.d("ClientHttpUtils", "getString.cloudTag:" + tag
                + " key:" + key + " defaultValue:" + defaultValue);
        ensureCloudData();
        if (sCloudDataCache != null && !sCloudDataCache.isEmpty()) {
            JSONObject jsonObject = sCloudDataCache.get(tag);
            // A present non-string value is converted to text; for example, {n: 7} returns "7".
            if (jsonObject != null && jsonObject.has(key)) {
                if (DEBUG) Log.d("ClientHttpUtils", "getString.result:" + jsonObject.optString(key));
                return jsonObject.optString(key, defaultValue);
            }
        }
        if (DEBUG) Log.d("ClientHttpUtils", "getString.result:" + defaultValue);
        return defaultValue;
    }

    /**
     * Drops one tag's cached data.
     */
    void removeTag(String tag) {
        if (tag != null) {
            // Removing the last tag empties the cache, so the next getter reloads every tag from
            // the saved file.
            sCloudDataCache.remove(tag);
        }
    }

    /**
     * ensure CloudData has been initialized in memory
     */
    private void ensureCloudData() {
        // The unlocked check keeps the common path free of locking, and the second check inside
        // the lock stops a waiting thread from loading again after another thread has filled the
        // cache. If the file is absent or empty, the cache stays empty, so every getter call tries
        // the file again.
        if (sCloudDataCache == null || sCloudDataCache.isEmpty()) {
            sLock.lock();
            try {
                if (sCloudDataCache == null || sCloudDataCache.isEmpty()) {
                    loadCloudData();
                }
            } finally {
                sLock.unlock();
            }
        }
    }

    private void runInBackground(Runnable runnable) {
        // Covers use before the constructor has run.
        if (sExecutor == null) {
            sExecutor = Executors.newCachedThreadPool();
        }
        sExecutor.execute(runnable);
    }
}
