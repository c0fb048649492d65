package support.ui.common.core;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

/**
 * A page whose list comes from an AsyncDataLoader: while the loader runs with nothing to show the
 * progress view covers the page, a finished load with nothing shows the empty view, and each
 * finished load calls onDataLoaded. Subclasses build both views over rootView.
 */
public abstract class AsyncDataFragment<T> extends Fragment implements AsyncDataLoader.Callback {
    protected ViewGroup rootView;
    private View progressView;
    private View emptyView;

    protected abstract AsyncDataLoader getLoader();

    protected abstract View createProgressView();

    protected abstract View createEmptyView();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = (ViewGroup) view;
        createEmptyView();
        createProgressView();
        updateStateViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        getLoader().setCallback(this);
        updateStateViews();
    }

    @Override
    public void onLoadChanged(boolean finished) {
        if (!isAdded() || rootView == null) return;
        if (finished) {
            onDataLoaded();
        } else {
            updateStateViews();
        }
    }

    protected void onDataLoaded() {
        updateStateViews();
    }

    protected void setProgressView(View view) {
        progressView = view;
    }

    protected void setEmptyView(View view) {
        emptyView = view;
    }

    private void updateStateViews() {
        boolean empty = getLoader().getData().isEmpty();
        boolean loading = getLoader().isLoading();
        if (progressView != null) progressView.setVisibility(empty && loading ? View.VISIBLE : View.GONE);
        if (emptyView != null) emptyView.setVisibility(empty && !loading ? View.VISIBLE : View.GONE);
    }
}
