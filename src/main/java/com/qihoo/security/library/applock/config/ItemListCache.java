/*
 * Loads "a_l_o.dat", decrypted with NativeManager.desKey, as a JSON array of objects with "name"
 * and "type", and keeps them in a HashMap keyed by name. The constructor calls loadItems once and
 * stores itself as the singleton only when that returns true. While nothing is stored, each
 * getInstance call builds and loads a new object. readStream pulls the whole decrypted stream into
 * memory before parsing begins.
 */
package com.qihoo.security.library.applock.config;

import android.content.Context;

import com.qihoo360.common.utils.Utils;
import com.qihoo360.mobilesafe.support.NativeManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ItemListCache
{
    private static final String TAG = "a";

    private static ItemListCache instance;

    private List<Item> items = null;

    private HashMap<String, Item> itemMap;

    private ItemListCache(Context context)
    {
        items = null;
        itemMap = new HashMap<String, Item>();

        if (loadItems(context)) {
            instance = this;
        }
    }

    public static synchronized ItemListCache getInstance(Context context)
    {
        if (instance == null) {
            return new ItemListCache(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns the live map; callers see later changes and can modify it.
     */
    public HashMap<String, Item> getItemMap() {
        return itemMap;
    }

    /**
     * Returns true when the file is absent (map stays empty) or parses fully. Returns false when
     * reading or parsing throws, or when closing fails.
     */
    public boolean loadItems(Context context)
    {
        InputStream in = Utils.openLatestInputFile(context, "a_l_o.dat");
        if (in != null) {
            InputStream inputStream = Utils.getDESDecryptInputStream(in, NativeManager.desKey);
            try {
                byte buf[] = readStream(inputStream);

                String json = new String(buf, "UTF-8");
                JSONArray jsonArray = new JSONArray(json);
                items = new ArrayList<Item>();
                int len = jsonArray.length();
                for (int i = 0; i < len; ++i) {
                    JSONObject o = jsonArray.optJSONObject(i);
                    String name = o.optString("name");
                    // type is read as a string and then parsed, so "type": 3 gives "3" and then 3.
                    // A missing or non-numeric type throws NumberFormatException and aborts the
                    // whole load through the catch. Unlike the country list, empty names are kept.
                    int type = Integer.valueOf(o.optString("type"));
                    Item item = new Item();
                    item.name = name;
                    item.type = type;
                    items.add(item);
                }
                // Duplicate names overwrite earlier entries, so the last one in the file wins.
                if (items != null && !items.isEmpty()) {
                    for (Item item : items) {
                        itemMap.put(item.getName(), item);
                    }
                }

            } catch (Exception e) {
                // The map is filled only after the whole array parsed, so a failure leaves it
                // unchanged.
                try {
                    inputStream.close();
                } catch (Exception ignored) {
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
