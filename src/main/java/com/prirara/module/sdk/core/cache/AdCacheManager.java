package com.prirara.module.sdk.core.cache;

import android.content.Context;
import android.util.SparseArray;

import com.meldabex.adv.help.entity.AdvData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The loaded ads of each placement (mid), in memory: they hold the networks' live ad objects.
 * An ad is kept for an hour; taking it out for showing removes it.
 */
public class AdCacheManager {
    public static final long MAX_AGE_MS = 60 * 60 * 1000L;
    private static final AdCacheManager INSTANCE = new AdCacheManager();

    private static final class Entry {
        final AdvData data;
        final long time;

        Entry(AdvData data, long time) {
            this.data = data;
            this.time = time;
        }
    }

    private final SparseArray<List<Entry>> cache = new SparseArray<>();

    public static AdCacheManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }

    public synchronized void put(List<AdvData> ads) {
        long now = System.currentTimeMillis();
        for (AdvData data : ads) {
            List<Entry> list = cache.get(data.mid);
            if (list == null) cache.put(data.mid, list = new ArrayList<>());
            list.add(new Entry(data, now));
        }
    }

    /** The placement's ads that are still fresh, oldest first; expired ones are dropped. */
    public synchronized List<AdvData> peek(int mid) {
        List<AdvData> result = new ArrayList<>();
        List<Entry> list = cache.get(mid);
        if (list == null) return result;
        long now = System.currentTimeMillis();
        for (Iterator<Entry> it = list.iterator(); it.hasNext(); ) {
            Entry e = it.next();
            if (now - e.time > MAX_AGE_MS) {
                it.remove();
                e.data.destroyAd();
            } else {
                result.add(e.data);
            }
        }
        return result;
    }

    /** Takes the placement's fresh ads out of the cache. */
    public synchronized List<AdvData> take(int mid) {
        List<AdvData> result = peek(mid);
        cache.remove(mid);
        return result;
    }
}
