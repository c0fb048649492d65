/*
 * Reads "a_l_w.dat", decrypted with NativeManager.desKey, as a JSON array of strings and keeps the
 * non-empty ones, in file order, in a list. The constructor loads once and registers itself as the
 * singleton only when loading succeeds. Until then, every getInstance call builds and loads a new
 * object.
 */
package com.qihoo.security.library.applock.config;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo360.common.utils.Utils;
import com.qihoo360.mobilesafe.support.NativeManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class WhitelistCache
{
    private static final String TAG = "c";

    private static WhitelistCache instance;

    /**
     * Filled only through addAll in loadWhitelist; getWhitelist hands out this list itself, not a
     * copy.
     */
    private final List<String> whitelist;

    private WhitelistCache(Context context)
    {
        whitelist = new ArrayList<String>();
        if (loadWhitelist(context)) {
            instance = this;
        }
    }

    public static synchronized WhitelistCache getInstance(Context context)
    {
        if (instance == null) {
            return new WhitelistCache(context.getApplicationContext());
        }
        return instance;
    }

    public List<String> getWhitelist()
    {
        return whitelist;
    }

    /**
     * Entries are gathered in a temporary list first, so a parse error partway through leaves
     * whitelist untouched. Returns true when the file is absent or parses fully.
     */
    public boolean loadWhitelist(Context context)
    {
        InputStream in = Utils.openLatestInputFile(context, "a_l_w.dat");
        if (in != null) {
            InputStream inputStream = Utils.getDESDecryptInputStream(in, NativeManager.desKey);
            try {
                byte buf[] = readStream(inputStream);

                String json = new String(buf, "UTF-8");
                List<String> wList = new ArrayList<String>();
                JSONArray jsonArray = new JSONArray(json);

                int len = jsonArray.length();

                for (int i = 0; i < len; ++i) {
                    String wPkg = jsonArray.optString(i);
                    // Empty entries are skipped; duplicates are kept as they appear.
                    if (!TextUtils.isEmpty(wPkg)) {
                        wList.add(wPkg);
                    }
                }

                if (wList != null && !wList.isEmpty()) {
                    whitelist.addAll(wList);
                }

            } catch (Exception e) {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception ignored) {
                    }
                }
                return false;
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Reads to end of stream in 1 KB chunks, wrapping any exception in an IOException.
     */
    private byte[] readStream(InputStream inputStream) throws IOException
    {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[1024];
            int count = 0;
            while ((count = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, count);
            }
            outputStream.close();
        } catch (Exception e) {
            throw new IOException(e);
        }
        return outputStream.toByteArray();
    }
}
