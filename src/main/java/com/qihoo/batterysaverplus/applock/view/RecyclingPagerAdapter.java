/*
 * Gives a pager adapter that recycles its pages. Pages removed by destroyItem go to a ViewRecycler
 * as scrap, and getView is offered them again when a page of the same view type is built.
 * instantiateItem returns the page's View itself, which is why isViewFromObject compares by
 * identity.
 */
package com.qihoo.batterysaverplus.applock.view;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * A {@link PagerAdapter} which recycles views for new items. 
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

    private final ViewRecycler recycler;

    public RecyclingPagerAdapter() {
        this(new ViewRecycler());
    }

    RecyclingPagerAdapter(ViewRecycler viewRecycler) {
        recycler = viewRecycler;
        // getPageCount can be overridden but is called during construction, before subclass fields
        // are set, so an override must not read subclass state.
        viewRecycler.setViewTypeCount(getPageCount());
    }

    @Override
    public void notifyDataSetChanged() {
        recycler.reclaimActiveViews();
        super.notifyDataSetChanged();
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        int viewType = getItemViewType(position);
        // A view type of -1 keeps a position out of recycling: getView gets no scrap view here,
        // and destroyItem keeps nothing.
        View view = viewType != -1 ? getView(position, recycler.getScrapView(position, viewType), container): getView(position, null, container);
        container.addView(view);
        return view;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object item) {
        View view = (View) item;
        container.removeView(view);
        int viewType = getItemViewType(position);
        if (viewType != -1) {
            recycler.addScrapView(view, position, viewType);
        }
    }

    public abstract View getView(int position, View scrapView, ViewGroup parent);
    
    public int getPageCount() {
    	return 1;
    }
    
    public int getItemViewType(int position) {
    	return 0;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
