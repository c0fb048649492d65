/*
 * Builds a name-keyed map of Item entries from the "a_l_c.dat" configuration. When the file lists
 * entries for the device's country, those are used; otherwise the shared "all" entries are used.
 * getInstance creates the singleton, and its constructor runs loadItems once. loadItems opens the
 * file through Utils, decrypts it with NativeManager.desKey, reads it whole with readStream,
 * parses the JSON and fills countryItems. The country code comes from getSimCountry. parseItems
 * appends into the items field, so every parse within one load adds to the same list.
 */
package com.qihoo.security.library.applock.config;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.qihoo360.common.utils.Utils;
import com.qihoo360.mobilesafe.support.NativeManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class CountryItemCache
{
    private static final String TAG = "b";

    private static CountryItemCache instance;

    private List<Item> items = null;

    private LinkedHashMap<String, Item> countryItems;

    private CountryItemCache(Context context)
    {
        items = null;
        countryItems = new LinkedHashMap<String, Item>();

        // instance is set before loading and cleared when loadItems returns false, so a failed
        // load leaves nothing cached and the next getInstance call builds a fresh object.
        instance = this;
        if (!loadItems(context)) {
            instance = null;
        }
    }

    /**
     * Synchronized on the class so concurrent callers cannot both see a null instance and race to
     * build it. When nothing is cached, the newly built object is returned even if its load
     * failed.
     */
    public static synchronized CountryItemCache getInstance(Context context)
    {
        if (instance == null) {
            return new CountryItemCache(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns the live map, not a copy. Order follows the chosen JSON entries; a later duplicate
     * name replaces the earlier value but keeps the earlier position.
     */
    public LinkedHashMap<String, Item> getItemMap() {
        return countryItems;
    }

    /**
     * Returns true when the file is absent (the map stays empty) or parses fully. Returns false
     * when reading, decoding or parsing throws, or when closing the decrypted stream fails.
     */
    public boolean loadItems(Context context)
    {
        // Codes in the file are compared with exact equals against the lower-cased value, e.g. a
        // SIM country "US" matches an entry "us".
        String countryStr = getSimCountry(context);

        InputStream in = Utils.openLatestInputFile(context, "a_l_c.dat");
        if (in != null) {
            InputStream inputStream = Utils.getDESDecryptInputStream(in, NativeManager.desKey);
            try {
                byte buf[] = readStream(inputStream);
                String json = new String(buf, "UTF-8");
                // Starts empty so the isEmpty check below can tell whether any country-specific
                // entries were collected.
                items = new ArrayList<Item>();
                JSONArray jsonArray = new JSONArray(json);

                for (int i=0;i<jsonArray.length();i++) {
                    JSONObject o = jsonArray.optJSONObject(i);
                    JSONArray other = o.optJSONArray("other");
                    if (other != null) {
                        for (int j=0;j<other.length();j++) {
                            JSONObject otherM = other.optJSONObject(j);
                            JSONArray array = otherM.optJSONArray("country");
                            if (array != null) {
                                for (int n=0;n<array.length();n++) {
                                    String country = array.optString(n);
                                    if (!TextUtils.isEmpty(country) && country.equals(countryStr.toLowerCase())) {
                                        JSONArray value = otherM.optJSONArray("value");
                                        if (value != null) {
                                            items = parseItems(value);
                                            // This break leaves only the loop over country codes.
                                            // Later groups in "other" are still scanned, and
                                            // another match appends its values as well.
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // items persists across top-level objects, so once any object has contributed
                    // entries, later objects' "all" arrays are skipped while their country matches
                    // still append.
                    if (items.isEmpty()) {
                        JSONArray all = o.optJSONArray("all");
                        if (all != null) {
                            items = parseItems(all);
                        }
                    }
                }

                if (items != null && !items.isEmpty()) {
                    for (Item item : items) {
                        countryItems.put(item.getName(), item);
                    }
                }

            } catch (Exception e) {
                // On any failure both streams are closed quietly and false is returned; the map is
                // filled only after parsing, so it stays as it was.
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    in.close();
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
     * Reads to end of stream in 1 KB chunks. Any exception, runtime ones included, is rethrown
     * wrapped in an IOException.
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

    /**
     * Prefers the SIM country ISO code and falls back to the default locale's country. Returns ""
     * when both are empty, so this method never returns null.
     */
    public String getSimCountry(Context context) {
        String countryCode = ((TelephonyManager) context.getSystemService(
                Context.TELEPHONY_SERVICE)).getSimCountryIso();

        if (TextUtils.isEmpty(countryCode)) {
            countryCode = Locale.getDefault().getCountry();
        }

        if (TextUtils.isEmpty(countryCode)) {
            countryCode ="";
        }
        return countryCode;
    }

    /**
     * Adds one Item per object with a non-empty "name"; a missing "type" becomes 0 through optInt.
     * Items go into the items field itself, and that same list is returned.
     */
    private List<Item> parseItems(JSONArray jsonArray) {
        for (int i = 0; i < jsonArray.length(); ++i) {
            JSONObject o = jsonArray.optJSONObject(i);
            String name = o.optString("name");
            int type = o.optInt("type");
            if (!TextUtils.isEmpty(name)) {
                Item item = new Item();
                item.setName(name);
                item.setType(type);
                items.add(item);
            }
        }
        return items;
    }
}
