/*
 * Shows the ads of one category in a grid, with category 0 treated as featured: its first ad fills
 * a header and the grid shows the rest. The category index arrives in the fragment arguments.
 * onResume asks the shared CategoryLoader for that index to load, and onDataLoaded binds the
 * header and hands the current ad list to an AdGridAdapter. The progress and empty states are
 * full-size white overlays added to rootView and registered with the base class.
 */
package com.melronia.appwall;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melronia.ads.core.NativeAdViewImpl;
import com.melronia.ads.util.Logger;
import com.melronia.appwall.ui.LayoutFactory;
import com.melronia.appwall.ui.ResourceValues;

import java.util.Collections;
import java.util.List;

import support.ui.common.core.AsyncDataFragment;
import support.ui.common.core.AsyncDataLoader;
import trycode.image.cache.ImageCache;
import trycode.image.cache.ImageLoader;

public class CategoryFragment extends AsyncDataFragment<NativeAdViewImpl> {

    private GridView grid;
    private AdGridAdapter adapter;

    public int category = 0;

    private TextView featuredTitle;
    private ImageView featuredImage;
    private ImageView featuredIcon;
    private TextView featuredButton;

    private boolean isFeatured() {
        return category == 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A separate loader for the large header image, with disk caching turned off and its own
        // loading bitmap; the grid and the header icon go through the adapter's loader instead.
        imageLoader = new ImageLoader(getActivity(), ResourceValues.getDp80());
        ImageCache.CacheParams config = new ImageCache.CacheParams(getActivity(), "ad_thumbs");

        config.useDiskCache = false;

        imageLoader.setLoadingBitmap(ResourceUtil.loadBitmap(getActivity(), "title_load.png"));
        

        config.setMemoryCacheFraction(0.15f);
        imageLoader.addImageCache(getActivity().getFragmentManager(), config);

        config.setMemoryCacheFraction(0.15f);
        imageLoader.addImageCache(getActivity().getFragmentManager(), config);

        Bundle bundle = getArguments();
        // Requires arguments carrying KEY_AD_CATEGORY, which AppwallActivity's pager adapter
        // supplies; the value also indexes CATEGORIES for the title, so it must lie within that
        // array.
        category = bundle.getInt("KEY_AD_CATEGORY");
        View root = LayoutFactory.createAppWallView(getActivity());

        GridView grid = (GridView) root.findViewById(6);
        setupGrid(grid);

        TextView categoryTitle = (TextView) root.findViewById(15);
        categoryTitle.setText(ResourceUtil.getString(AppwallActivity.CATEGORIES[category]));

        View loadingView = root.findViewById(16);
        bindLoadingView(loadingView);
        return root;
    }

    private void bindLoadingView(View loadingView) {
        // Only the featured category shows this view; it is also the view the featured ad
        // registers for clicks.
        loadingView.setVisibility(isFeatured() ? View.VISIBLE : View.GONE);
        this.loadingView = loadingView;
    }

    public void setupGrid(GridView grid) {
        this.grid = grid;
        // getAds is read at creation time, so the grid starts with whatever the shared loader
        // already holds, for example ads from an earlier load.
        adapter = new AdGridAdapter(getActivity(), getAds());
        this.grid.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Loading is requested on every resume, so returning to the fragment reloads its
        // category's ads through the same per-category loader.
        getLoader().load();
        Logger.info("adCategory = " + category + ":::onResume:::" + String.valueOf(System.currentTimeMillis()));

    }

    public ImageLoader imageLoader;

    public View loadingView;

    @Override
    protected AsyncDataLoader getLoader() {
        return CategoryLoader.getInstance(category);
    }

    @Override
    protected void onDataLoaded() {
        super.onDataLoaded();

        // The header binding depends only on the list being non-empty, not on the category.
        if (getLoader().getData().size() > 0) {
            NativeAdViewImpl featured = (NativeAdViewImpl) getLoader().getData().get(0);
            bindFeaturedAd(featured);
        }

        // The adapter receives a fresh list from getAds, which on the featured page leaves out the
        // ad just bound to the header.
        adapter.setItems(getAds());
        adapter.notifyDataSetChanged();
    }

    private void bindFeaturedAd(NativeAdViewImpl featured) {
        featured.prepare();

        featuredTitle = (TextView) rootView.findViewById(10);
        featuredImage = (ImageView) rootView.findViewById(2);
        featuredIcon = (ImageView) rootView.findViewById(3);
        featuredButton = (TextView) rootView.findViewById(13);

        featuredTitle.setText(featured.getTitle());
        featuredButton.setText(featured.getButtonStr());
        // The icon shares the adapter's thumbnail cache, while the large image uses this
        // fragment's loader without a disk cache.
        adapter.imageLoader.loadImage(featured.getIconUrl(), featuredIcon);

        imageLoader.loadImage(featured.getImageUrl(), featuredImage);
        featured.registerClickView(loadingView);

    }

    /**
     * On the featured page the header ad is dropped: 5 ads give a 4-item view of the loader's list
     * from index 1, and 0 or 1 ads give an empty list. Other categories get the loader's list
     * itself.
     */
    private List<NativeAdViewImpl> getAds() {
        List<NativeAdViewImpl> ads = getLoader().getData();
        if (isFeatured()) {
            if (ads.size() > 1) {
                ads = ads.subList(1, ads.size());
            }
            else {
                ads = Collections.emptyList();
            }
        }
        return ads;
    }

    @Override
    protected View createProgressView() {
        FrameLayout frameLayout = new FrameLayout(getActivity());
        frameLayout.setBackgroundColor(ResourceValues.getWhiteColor());
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The overlay is added to rootView at full size and then registered through
        // setProgressView.
        rootView.addView(frameLayout, frameParams);

        FrameLayout.LayoutParams progressBarParams = new FrameLayout.LayoutParams(ResourceValues.getDp50(), ResourceValues.getDp50());
        progressBarParams.gravity = Gravity.CENTER;
        ProgressBar progressBar = new ProgressBar(getActivity());
        progressBar.getIndeterminateDrawable().setColorFilter(ResourceValues.getBrandColor(), PorterDuff.Mode.MULTIPLY);
        progressBar.setLayoutParams(progressBarParams);

        frameLayout.addView(progressBar);
        setProgressView(frameLayout);

        return frameLayout;
    }

    @Override
    protected View createEmptyView() {
        // Builds the same full-size white overlay as the progress view, holding one 80 dp image
        // stretched with FIT_XY, and registers it through setEmptyView.
        FrameLayout frameLayout = new FrameLayout(getActivity());
        frameLayout.setBackgroundColor(ResourceValues.getWhiteColor());
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        rootView.addView(frameLayout, frameParams);

        ImageView ettyImage = new ImageView(getActivity());
        FrameLayout.LayoutParams ettyParams = new FrameLayout.LayoutParams(ResourceValues.getDp80(), ResourceValues.getDp80());
        ettyParams.gravity = Gravity.CENTER;
        ettyImage.setLayoutParams(ettyParams);

        ettyImage.setImageBitmap(ResourceUtil.loadBitmap(getActivity(), "jiazai_da.png"));
        ettyImage.setScaleType(ImageView.ScaleType.FIT_XY);

        frameLayout.addView(ettyImage);

        setEmptyView(frameLayout);

        return frameLayout;
    }

}
