package standin.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * STAND-IN setting shared by the ad SDK stand-ins in stubs/ (no SDK class): which ad units are
 * filled and with which ads. A unit with no entry answers no-fill through the SDK's own error
 * callback; a unit set here gets its ads back through the SDK's success callback. Results arrive
 * on the main looper, as the SDKs deliver them.
 */
public final class AdFill {

    /** One ad as a network hands it out. */
    public static final class Ad {
        public String title, body, cta, iconUrl, imageUrl, pkg, clickUrl;
        public float rating = 4.5f;

        public Ad(String title, String body, String cta) {
            this.title = title;
            this.body = body;
            this.cta = cta;
        }
    }

    private static final Map<String, List<Ad>> UNITS = new ConcurrentHashMap<>();

    private AdFill() {
    }

    public static void set(String unitId, Ad... ads) {
        UNITS.put(unitId, new ArrayList<>(Arrays.asList(ads)));
    }

    public static void clear() {
        UNITS.clear();
    }

    /** The ads held for a unit, empty for no fill. */
    public static List<Ad> ads(String unitId) {
        List<Ad> ads = unitId == null ? null : UNITS.get(unitId);
        return ads == null ? Collections.<Ad>emptyList() : ads;
    }

    /** The first ad held for a unit, or null for no fill. */
    public static Ad first(String unitId) {
        List<Ad> ads = ads(unitId);
        return ads.isEmpty() ? null : ads.get(0);
    }

    /** Delivers a load result later on the main looper. */
    public static void post(Runnable result) {
        new Handler(Looper.getMainLooper()).post(result);
    }
}
