package com.qihoo.batterysaverplus.ui.fragment.result;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the result pages that the lock screen opened with "need_leave": they register while they
 * live, and the lock screen destroys them all when it comes back over them.
 */
public class ResultPageManager {
    private static ResultPageManager instance;
    private final List<WeakReference<Activity>> pages = new ArrayList<>();

    public static synchronized ResultPageManager getInstance() {
        if (instance == null) {
            instance = new ResultPageManager();
        }
        return instance;
    }

    public synchronized void add(Activity page) {
        pages.add(new WeakReference<>(page));
    }

    public synchronized void remove(Activity page) {
        for (int i = pages.size() - 1; i >= 0; i--) {
            Activity a = pages.get(i).get();
            if (a == null || a == page) {
                pages.remove(i);
            }
        }
    }

    /** Finishes every registered page that is still open. */
    public synchronized void destroyAllIfNeeded() {
        for (WeakReference<Activity> ref : pages) {
            Activity page = ref.get();
            if (page != null && !page.isFinishing()) {
                page.finish();
            }
        }
        pages.clear();
    }
}
