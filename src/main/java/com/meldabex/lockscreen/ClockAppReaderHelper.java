/*
 * Keeps a process-wide list of package names that is loaded from an encrypted JSON file on its own
 * background thread. Each getClockList call queues a fresh load and right away returns a copy of
 * what the previous load produced. A load opens the file, decrypts it as a DES stream, reads the
 * "package_" array and keeps names whose category is 100 and flag is 4. The list is only read or
 * rewritten while holding the instance lock.
 */
package com.meldabex.lockscreen;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.meldabex.lockscreen.sdk.LockScreenSDK;
import com.qihoo360.common.utils.Utils;
import com.qihoo360.mobilesafe.opti.sysclear.model.Item;
import com.qihoo360.mobilesafe.support.NativeManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClockAppReaderHelper {
    private List<String> mClockLists;
    private Context mContext;
    private long clockV5Time = 0l;
    private static ClockAppReaderHelper instance;

    private static final String TAG = "ClockAppReaderHelper";
    private Handler mIoHandler;
    /**
     * Both are compared with values parsed from strings, so a missing or non-numeric field becomes
     * 0 and never matches.
     */
    private static final int COLOK_CATEGORY=100;
    private static final int COLOK_FLAG=4;
    private static final boolean DEBUG = false;

    private ClockAppReaderHelper(Context context) {
        this.mContext=context;
        mClockLists = new ArrayList<String>();

        // A single looper thread runs every load, so loads queued one after another run one at a
        // time in order.
        HandlerThread clockThread = new HandlerThread("clockthread");
        clockThread.start();
        mIoHandler = new Handler(clockThread.getLooper());
    }

    /**
     * Synchronized on the class, so concurrent first calls still build one instance, using the
     * context LockScreenSDK holds at that moment.
     */
    public synchronized static ClockAppReaderHelper getInstance() {
        if (instance == null) {
            instance = new ClockAppReaderHelper(LockScreenSDK.getInstance().getContext());
        }
        return instance;
    }

    /**
     * Loading is only queued, so this returns the list from an earlier load, which is empty before
     * the first load completes. The returned list is a snapshot taken under the same lock that
     * the IO thread holds while it clears and refills the list.
     */
    public List<String> getClockList(){
        loadConfig();
        synchronized (this) {
            return new ArrayList<String>(mClockLists);
        }
    }

    /**
     * 在IO线程中读取并解密时钟应用配置文件
     */
    public void loadConfig() {
        mIoHandler.post(new Runnable() {
            @Override
            public void run() {
                InputStream mInputStream = Utils.openLatestInputFile(LockScreenSDK.getInstance().getContext(), "o_c_spb.dat");
                if(mInputStream!=null){
                    InputStream decryptInputStream = Utils.getDESDecryptInputStream(mInputStream, NativeManager.desKey);

                    JSONObject obj = null;
                    JSONArray jsonarray = null;
                    // An exception or OutOfMemoryError here ends the load silently; unless getList
                    // already ran, the list keeps its earlier contents.
                    try {
                        byte[] data = inputStream2Byte(decryptInputStream);
                        String json = new String(data, "UTF-8");

                        obj = new JSONObject(json);
                        synchronized (ClockAppReaderHelper.this) {
                            jsonarray = obj.optJSONArray("package_");
                            getList(jsonarray);
                        }

                    } catch (Exception e) {
                    } catch (OutOfMemoryError oome){
                    }
                    if(decryptInputStream!=null){
                        try {
                            decryptInputStream.close();
                        } catch (Exception e) {
                        }
                    }
                }
            }
        });
    }

    private void getList(JSONArray arr) throws JSONException {
        // A missing or empty array returns before the clear, so such a file leaves the previous
        // list in place rather than emptying it.
        if (arr == null || arr.length() < 1) {
            return;
        }
        if(mClockLists!=null&&mClockLists.size()!=0){
            mClockLists.clear();
        }
        int len = arr.length();
        for (int i = 0; i < len; i++) {
            // A non-object element yields null here; getItem then fails on it, returns null, and
            // the element is skipped.
            JSONObject data = arr.optJSONObject(i);
            Item item = getItem(data);
            if (item != null && item.getCategory()==COLOK_CATEGORY&&item.getFlag()==COLOK_FLAG) {
                mClockLists.add(item.getName());
            }
        }

    }

    private Item getItem(JSONObject data) {
        Item item;
        try {
            item = new Item();
            item.setName(data.optString("name"));
            item.setCategory(stringToInt(data.optString("category")));
            item.setFlag(stringToInt(data.optString("flag")));
        } catch (Exception e) {
            item = null;
        }
        return item;
    }

    /**
     * Parses decimal text, e.g. "100" gives 100; empty, null or non-numeric text gives 0.
     */
    private int stringToInt(String data) {
        int in = 0;
        try {
            in = Integer.valueOf(data);
        } catch (Exception e) {
        }
        return in;
    }


    /**
     * Copies the stream in 1024-byte chunks. On a read failure it returns the bytes collected so
     * far, and toByteArray still works after close.
     */
    private byte[] inputStream2Byte(InputStream mInputStream) throws IOException {
        ByteArrayOutputStream mByteArrayOutputStream = new ByteArrayOutputStream();
        try {
            int length = 0;
            byte[] data = new byte[1024];
            while ((length = mInputStream.read(data)) != -1) {
                mByteArrayOutputStream.write(data, 0, length);
            }
            mByteArrayOutputStream.close();
        } catch (Exception e) {

        }
        return mByteArrayOutputStream.toByteArray();
    }

}
