/*
 * Keeps the ad config in memory as one raw JSON array per mid. init loads it from the saved file,
 * and a server answer to update replaces it. getItems builds new slot items from the stored JSON
 * on every call, so callers never share items and their changes are not kept. parse, hasConfig and
 * getItems lock the instance. init must run first, because update returns without a request while
 * the context is null.
 */
package com.prirara.module.sdk.core.config;

import android.content.Context;

import com.meldabex.adv.help.init.MagicSdk;
import com.prirara.module.sdk.adv.model.LocalAdInfo;
import com.prirara.module.sdk.adv.model.StraightOffAd;
import com.prirara.module.sdk.advdata.HostConfig;
import com.prirara.module.sdk.advdata.TimeRegionSync;
import com.prirara.module.sdk.banner.BannerConfig;
import com.prirara.module.sdk.bean.AdConfigItem;
import com.prirara.module.sdk.bean.Banner;
import com.prirara.module.sdk.config.placement.AdKeyProvider;
import com.prirara.module.sdk.config.placement.AdPlacement;
import com.prirara.module.sdk.net.HttpClient;
import com.prirara.module.sdk.net.core.callback.ResponseCallback;
import com.prirara.module.sdk.net.request.ParamEncoder;
import com.prirara.module.sdk.net.request.builder.RequestBuilder;
import com.prirara.module.sdk.util.prefs.PrefUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The ad config: which slots each placement (mid) has and which network fills each. It comes
 * from the ad server, GET {a_host}adv/config?pkg=&vc=&cid=&sub_cid=&region=, answered with
 * {"mids":{"MID":[{"pid","sid","key","unit","type","size","padding","numAds","adFormat",
 * "placementType","tp","tg","mp","drag","full","p1","p2","prefix","backupSid","backup",
 * "realtime":{url,method,body,headers},"straightOff":{...},"local":{...},"banner":{...},
 * "background":{...}}]}}, and is kept in files/ad_config.json for the next start. It is asked
 * for again once its interval (a day) has passed.
 */
public class AdConfigManager {
    static final String FILE = "ad_config.json";
    /**
     * Holds the time of the last answer that both parsed and was saved. A bad answer or failed
     * write leaves it unchanged, so the next update asks again.
     */
    static final String KEY_LAST_UPDATE = "sp_ad_config_time";
    static final long UPDATE_INTERVAL_MS = 24 * 60 * 60 * 1000L;
    private static final AdConfigManager INSTANCE = new AdConfigManager();

    private final Map<Integer, JSONArray> mids = new HashMap<>();
    private Context context;

    public static AdConfigManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Keeps the application context rather than the one passed in; update later reads files
        // and preferences through it.
        this.context = context.getApplicationContext();
        File file = new File(this.context.getFilesDir(), FILE);
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                // The array is sized from the file length. The loop handles short reads, and if
                // the stream ends early only the n bytes read are decoded.
                byte[] bytes = new byte[(int) file.length()];
                int n = 0;
                while (n < bytes.length) {
                    int r = in.read(bytes, n, bytes.length - n);
                    if (r < 0) break;
                    n += r;
                }
                // Any read or parse failure is swallowed; parse describes what the map holds then.
                parse(new String(bytes, 0, n, "UTF-8"));
            } catch (Exception ignored) {
            }
        }
    }

    /** Asks the server for the config when the interval has passed (or always when forced). */
    public void update(boolean force) {
        final Context ctx = context;
        if (ctx == null) return;
        // Without force, a request goes out only once a day has passed since the stored time. A
        // missing time reads as 0, so a first run always asks. A clock set back makes the
        // difference negative and skips the request.
        if (!force && System.currentTimeMillis() - PrefUtils.getLong(ctx, KEY_LAST_UPDATE, 0L) < UPDATE_INTERVAL_MS) return;
        Map<String, String> params = new HashMap<>();
        params.put("pkg", ctx.getPackageName());
        params.put("vc", String.valueOf(MagicSdk.getVersionCode(ctx)));
        params.put("cid", MagicSdk.getInstance().getCid());
        params.put("sub_cid", MagicSdk.getInstance().getSubCid());
        params.putAll(TimeRegionSync.buildRegionParams(ctx));
        RequestBuilder b = new RequestBuilder().get().url(HostConfig.getAHost() + "adv/config").tag("ad_config")
                .params(ParamEncoder.encode(params));
        HttpClient.getInstance().enqueue(b.build(), new ResponseCallback() {
            @Override
            public void onResponse(byte[] data) {
                try {
                    String json = new String(data, "UTF-8");
                    // Parsing comes before the write, so an answer that is not valid config JSON
                    // is neither saved nor timestamped. The raw bytes are saved, not the decoded
                    // string.
                    parse(json);
                    // Overwrites the whole file that init reads on the next start.
                    try (FileOutputStream out = new FileOutputStream(new File(ctx.getFilesDir(), FILE))) {
                        out.write(data);
                    }
                    PrefUtils.putLong(ctx, KEY_LAST_UPDATE, System.currentTimeMillis());
                } catch (Exception ignored) {
                }
            }
        });
    }

    /**
     * The map is cleared only after the root and its "mids" object parse, so malformed JSON or a
     * missing "mids" keeps the old config. A non-numeric mid key, or a value that is not an array,
     * throws part way through, leaving only the mids put before it.
     */
    synchronized void parse(String json) throws Exception {
        JSONObject root = new JSONObject(json).getJSONObject("mids");
        mids.clear();
        for (Iterator<String> it = root.keys(); it.hasNext(); ) {
            String mid = it.next();
            // Each mid's array is stored untouched; slot objects are read only in getItems.
            mids.put(Integer.parseInt(mid), root.getJSONArray(mid));
        }
    }

    /**
     * True even when the mid's array is empty, and then getItems returns no items.
     */
    public synchronized boolean hasConfig(int mid) {
        return mids.containsKey(mid);
    }

    /** New slot items of a placement, ordered as the config lists them; empty when it has none. */
    public synchronized List<AdConfigItem> getItems(int mid) {
        List<AdConfigItem> items = new ArrayList<>();
        JSONArray array = mids.get(mid);
        if (array == null) return items;
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o == null) continue;
            // A slot without "key" gets mid-pid: mid 5 with pid 2 gives "5-2", and a missing pid
            // gives "5-0".
            AdKeyProvider source = new AdKeyProvider(o.optString("key", mid + "-" + o.optInt("pid")),
                    o.optString("unit"), o.optInt("type"), o.optString("size"), o.optInt("padding"));
            // numAds defaults to 1 and the other counts to 0. adType repeats "type", the same
            // value given as the provider's type.
            source.numAds = o.optInt("numAds", 1);
            source.adFormat = o.optInt("adFormat");
            source.adType = o.optInt("type");
            source.placementType = o.optInt("placementType");
            AdConfigItem item = new AdConfigItem(source);
            // Sets the item's public scalar fields (pid, sid, tp, prefix and the rest) from
            // same-named keys. Object fields such as banner are skipped there and read below.
            fill(item, o);
            item.straightOffAd = read(StraightOffAd.class, o.optJSONObject("straightOff"));
            item.straightOffAlt = item.straightOffAd;
            item.localAdInfo = read(LocalAdInfo.class, o.optJSONObject("local"));
            item.banner = read(Banner.class, o.optJSONObject("banner"));
            item.background = read(BannerConfig.class, o.optJSONObject("background"));
            // Only a slot with a "realtime" object gets a placement.
            JSONObject rt = o.optJSONObject("realtime");
            if (rt != null) {
                AdPlacement p = new AdPlacement();
                p.url = rt.optString("url");
                // method defaults to "get". options is never set here and stays null, while
                // headers is always a map, empty when the config gives none.
                p.method = rt.optString("method", "get");
                p.body = rt.optString("body");
                p.headers = new HashMap<>();
                JSONObject h = rt.optJSONObject("headers");
                if (h != null) {
                    for (Iterator<String> k = h.keys(); k.hasNext(); ) {
                        String name = k.next();
                        p.headers.put(name, h.optString(name));
                    }
                }
                item.placement = p;
            }
            items.add(item);
        }
        return items;
    }

    /**
     * The type needs a public no-argument constructor; if the instance cannot be made, the result
     * is null, the same as for a missing object.
     */
    private static <T> T read(Class<T> type, JSONObject o) {
        if (o == null) return null;
        try {
            T value = type.newInstance();
            fill(value, o);
            return value;
        } catch (Exception e) {
            return null;
        }
    }

    /** Sets the object's public String, int, long and boolean fields from the same-named keys. */
    private static void fill(Object target, JSONObject o) {
        // getFields returns public fields, inherited ones included, so private fields such as the
        // item's source are never touched.
        for (Field f : target.getClass().getFields()) {
            // An absent key leaves the field as it was, so initial values such as prefix "" or
            // numAds 1 survive.
            if (Modifier.isStatic(f.getModifiers()) || !o.has(f.getName())) continue;
            try {
                Class<?> t = f.getType();
                // Other field types (float, Integer, nested objects) are left alone. optInt turns
                // non-numeric text into 0 and "3.7" into 3.
                if (t == String.class) f.set(target, o.optString(f.getName()));
                else if (t == int.class) f.setInt(target, o.optInt(f.getName()));
                else if (t == long.class) f.setLong(target, o.optLong(f.getName()));
                else if (t == boolean.class) f.setBoolean(target, o.optBoolean(f.getName()));
            } catch (IllegalAccessException ignored) {
            }
        }
    }
}
