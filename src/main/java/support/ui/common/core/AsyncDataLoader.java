package support.ui.common.core;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads a list off the main thread: load() runs loadInBackground on a worker thread, then on the
 * main thread keeps its result as data and tells the callback (the page showing it). A load asked
 * for while one runs is dropped.
 */
public abstract class AsyncDataLoader<T> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface Callback {
        void onLoadChanged(boolean finished);
    }

    public List<T> data = new ArrayList<T>();
    private boolean loading;
    private Callback callback;

    protected abstract List<T> loadInBackground();

    public List<T> getData() {
        return data;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void load() {
        if (loading) return;
        loading = true;
        if (callback != null) callback.onLoadChanged(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<T> result = loadInBackground();
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        data = result != null ? result : new ArrayList<T>();
                        loading = false;
                        if (callback != null) callback.onLoadChanged(true);
                    }
                });
            }
        }).start();
    }

    protected void sleep(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
