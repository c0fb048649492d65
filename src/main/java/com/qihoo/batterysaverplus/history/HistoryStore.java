/*
 * Keeps a short log of optimization actions as JSON arrays in app-private files, and maps action
 * type codes to the title, description, icon and color used to show them. Each record goes to one
 * of two files, chosen by mode 1 versus any other mode. appendRecord reads the file, adds a record
 * with type, optional parameters, current time and saved amount, keeps at most 20 entries, and
 * rewrites the whole file. loadRecords returns the stored records as JSON strings, newest first.
 * Both methods hold the same static lock, so within one process a load cannot run in the middle of
 * an append.
 */
package com.qihoo.batterysaverplus.history;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.format.DateUtils;

import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.locale.LocaleManager;
import com.qihoo360.mobilesafe.util.NumberUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryStore
{
    /**
     * Shared by appendRecord and loadRecords so an append's read, modify and write steps cannot
     * interleave with another thread's load or append.
     */
    private static Object lock = new Object();

    public static void appendRecord(Context context, int mode, int type, Object[] ojs, int saveAmount)
    {
        synchronized (lock)
        {
            String fileNameFinal;

            // Mode 1 selects one file; every other mode shares the second file.
            if(mode == 1)
            {
                fileNameFinal = "h_a_f_s.dat";
            } else
            {
                fileNameFinal = "h_a_f_o.dat";
            }

            JSONArray originalRecord = null;
            FileInputStream fis = null;
            try
            {
                // If the file does not exist yet, openFileInput throws; that is caught below, and
                // the append starts a new array. Content that fails to parse is likewise dropped,
                // and the write below replaces it.
                fis = context.openFileInput(fileNameFinal);
                if(fis != null)
                {
                    BufferedReader bf = new BufferedReader(new InputStreamReader(fis));
                    StringBuffer sbr = new StringBuffer();
                    String line = null;
                    while ((line = bf.readLine()) != null) {
                        // Lines are concatenated without their line breaks before parsing.
                        sbr.append(line);
                    }
                    originalRecord = new JSONArray(sbr.toString());
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            } finally
            {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            JSONObject record = new JSONObject();
            try
            {
                record.put(HistoryExtraKeys.keyType, type);
                // An empty parameter array leaves the param key out of the record.
                if(ojs.length != 0)
                {
                    // Each element becomes a JSON value in the same order; getDescriptionForType
                    // later reads only the first as text and the second as an int.
                    JSONArray ja = new JSONArray(java.util.Arrays.asList(ojs));
                    record.put(HistoryExtraKeys.keyParam, ja);
                }
                record.put(HistoryExtraKeys.keyTime, System.currentTimeMillis());
                record.put(HistoryExtraKeys.keySaveTime, saveAmount);

                if(originalRecord == null)
                {
                    originalRecord = new JSONArray();
                }

                // The new record goes at the end, so the file stays in oldest-to-newest order.
                originalRecord.put(record);

                List<Object> list = new ArrayList<>();
                for(int i = 0; i < originalRecord.length(); ++i)
                {
                    list.add(originalRecord.get(i));
                }

                // At most one entry is removed per call, and each call adds one. With 20 stored,
                // the 21st append drops index 0 and leaves 20.
                if(list.size() > 20) // drop the oldest record
                {
                    list.remove(0);
                }

                // ArrayList.toString joins each element's JSON text with ', ' inside brackets,
                // which yields a JSON array that loadRecords can parse.
                writeFile(context, fileNameFinal, list.toString());
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns each stored record as its JSON text, newest first. A missing, empty or unparsable
     * file yields an empty list, because the exception is caught before any element is added.
     */
    public static List<String> loadRecords(Context context, int mode)
    {
        synchronized (lock)
        {
            List<String> listOfData = new ArrayList<>();
            String fileNameFinal;
            if(mode == 1)
            {
                fileNameFinal = "h_a_f_s.dat";
            } else
            {
                fileNameFinal = "h_a_f_o.dat";
            }
            FileInputStream fis = null;
            try
            {
                fis = context.openFileInput(fileNameFinal);
                if(fis != null)
                {
                    BufferedReader bf = new BufferedReader(new InputStreamReader(fis));
                    StringBuffer sbr = new StringBuffer();
                    String temp = null;
                    while ((temp = bf.readLine()) != null) {
                        sbr.append(temp);
                    }

                    String json = sbr.toString();
                    if(json != null)
                    {
                        JSONArray ja = new JSONArray(json);
                        for(int i = 0; i < ja.length(); ++i)
                        {
                            listOfData.add(ja.optString(i));
                        }
                    }
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            } finally
            {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Reversed because appendRecord adds new records at the end.
            Collections.reverse(listOfData);
            return listOfData;
        }
    }

    private static void writeFile(Context context, String filename, String fileContents)
    {
        try {
            // Mode 0 is private mode and truncates, so the whole file is replaced by the new
            // contents, encoded in the platform default charset. A write error is only logged.
            FileOutputStream outputStream = context.openFileOutput(filename, 0);
            outputStream.write(fileContents.getBytes());
            outputStream.close();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static String formatRelativeTime(Context context, long time)
    {
        // Times less than a minute ago show the 'just now' string, as do future times, since their
        // difference is negative. Otherwise DateUtils builds relative text at minute resolution
        // and switches to an absolute date for times more than a week back.
        return System.currentTimeMillis() - time < 60 * 1000 ? LocaleManager.getInstance().getString(R.string.just_now) : (String) DateUtils.getRelativeDateTimeString(context, time, 60 * 1000, 7 * 24 * 60 * 60 * 1000L, 0);
    }

    /**
     * Unknown type codes return an empty title.
     */
    public static String getTitleForType(int type)
    {
        String title = "";
        switch (type)
        {
            case 1: /* 顽固应用 */
                title = LocaleManager.getInstance().getString(R.string.his_advanced_title);
                break;

            case 2: /* 锁屏加速 */
                title = LocaleManager.getInstance().getString(R.string.his_lock_screen_title);
                break;

            case 3: /* 同侪唤醒 */
                title = LocaleManager.getInstance().getString(R.string.his_peer_wakeup_title);
                break;

            case 4: /* 省电模式 */
                title = LocaleManager.getInstance().getString(R.string.his_mode_title);
                break;

            case 5: /* 专业省电 */
                title = LocaleManager.getInstance().getString(R.string.his_power_save_title);
                break;

            case 6: /* 冷却模式 */
                title = LocaleManager.getInstance().getString(R.string.his_cool_save_title);
                break;

            case 7:
                title = LocaleManager.getInstance().getString(R.string.explosion_protection_title);
                break;

        }

        return title;
    }

    public static String getDescriptionForType(int type, JSONArray ojs)
    {
        // Unknown type codes return the empty string.
        String desc = "";

        List params = new ArrayList();
        // Only the first two parameters are kept: index 0 as text and index 1 as an int, where
        // optInt gives 0 if the value is not numeric. Later entries stay null and are skipped, so
        // ["App", 120, 5] becomes ["App", 120].
        for(int i = 0; i < ojs.length(); ++i)
        {
            Object one = null;
            if(i == 0)
            {
                one = ojs.optString(i);
            }

            if(i == 1)
            {
                one = ojs.optInt(i);
            }

            if(one != null)
            {
                params.add(one);
            }
        }

        switch (type)
        {
            case 1:
                // Types 1 and 3 fill the name and a formatted saved time only when exactly two
                // parameters exist; any other count uses the string without arguments.
                if(params.size() == 2)
                {
                    desc = LocaleManager.getInstance().getString(R.string.his_advanced_des, params.get(0), NumberUtils.formatSaveTime((Integer) params.get(1)));
                } else
                {
                    desc = LocaleManager.getInstance().getString(R.string.his_advanced_des);
                }
                break;

            case 2: /* 锁屏加速 */
                // Types 2 and 4 need exactly one parameter, so a record with two parameters falls
                // back to the string without arguments.
                if(params.size() == 1)
                {
                    desc = LocaleManager.getInstance().getString(R.string.his_lock_screen_des, params.get(0));
                } else
                {
                    desc = LocaleManager.getInstance().getString(R.string.his_lock_screen_des);
                }
                break;

            case 3: /* 同侪唤醒 */
                if(params.size() == 2)
                {
                    desc = LocaleManager.getInstance().getString(R.string.his_peer_wakeup_des, params.get(0), NumberUtils.formatSaveTime((Integer) params.get(1)));
                }else
                {
                    desc = LocaleManager.getInstance().getString(R.string.his_peer_wakeup_des);
                }
                break;

            case 4: /* 省电模式 */
                if(params.size() == 1)
                {
                    desc = LocaleManager.getInstance().getString(R.string.his_mode_des, params.get(0));
                }else
                {
                    desc = LocaleManager.getInstance().getString(R.string.his_mode_des);
                }
                break;

            // Types 5, 6 and 7 ignore any parameters.
            case 5: /* 专业省电 */
                desc = LocaleManager.getInstance().getString(R.string.his_power_save_des);
                break;

            case 6: /* 冷却模式 */
                desc = LocaleManager.getInstance().getString(R.string.his_cool_save_des);
                break;

            case 7:
                desc = LocaleManager.getInstance().getString(R.string.explosion_protection_des);
                break;
        }
        return desc;
    }

    /**
     * Types 4 and 6 share an icon with any unknown code.
     */
    public static Drawable getIconForType(Context context, int type)
    {
        Drawable icon;
        switch (type)
        {
            case 1: /* 顽固应用 */
                icon = context.getResources().getDrawable(R.mipmap.card_icon_stubborn_app);
                break;

            case 2: /* 锁屏加速 */
                icon = context.getResources().getDrawable(R.mipmap.card_phone_locked);
                break;

            case 3: /* 同侪唤醒 */
                icon = context.getResources().getDrawable(R.mipmap.card_icon_peer_wakeup);
                break;

            case 4: /* 省电模式 */
                icon = context.getResources().getDrawable(R.mipmap.mode_save);
                break;

            case 5: /* 专业省电 */
                icon = context.getResources().getDrawable(R.mipmap.professional_save);
                break;

            case 6: /* 冷却模式 */
                icon = context.getResources().getDrawable(R.mipmap.mode_save);
                break;

            case 7:
                icon = context.getResources().getDrawable(R.mipmap.card_icon_explosion);
                break;
            default:
                icon = context.getResources().getDrawable(R.mipmap.mode_save);
                break;
        }
        return icon;
    }

    public static int getColorForType(int type)
    {
        // Every branch overwrites this initial value. Types 1 and 7 share a color, as do 3 and 5,
        // while unknown codes get a default that none of the seven types uses.
        int circleColor = 0xFF5BD4EA;

        switch (type)
        {
            case 1: /* 顽固应用 */
                circleColor = 0xFF9C76E4;
                break;

            case 2: /* 锁屏加速 */
                circleColor = 0xFF00C88B;
                break;

            case 3: /* 同侪唤醒 */
                circleColor = 0xFF5BD4EA;
                break;

            case 4: /* 省电模式 */
                circleColor = 0xFFFFB400;
                break;

            case 5: /* 专业省电 */
                circleColor = 0xFF5BD4EA;
                break;

            case 6: /* 冷却模式 */
                circleColor = 0xFFA972D9;
                break;

            case 7:
                circleColor = 0xFF9C76E4;
                break;

            default:
                circleColor = 0xFFF77070;
                break;
        }
        return circleColor;
    }
}
