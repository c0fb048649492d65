/*
 * Adapts a list of native ad views for a GridView, where each ad object is itself the cell handed
 * back to the grid. The constructor sets up a thumbnail ImageLoader with a small memory cache. The
 * first getView for an ad attaches a built item layout and fills its icon, title, button text and
 * a row of star images from the ad's rate, and later calls keep that content. CategoryFragment
 * swaps the list through setItems, which also notifies the grid.
 */
package com.melronia.appwall;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melronia.ads.core.NativeAdViewImpl;
import com.melronia.ads.util.Logger;

import java.util.ArrayList;
import java.util.List;

import com.melronia.appwall.ui.LayoutFactory;
import com.melronia.appwall.ui.ResourceValues;
import com.melronia.appwall.ui.ShapedImageView;

import trycode.image.cache.ImageCache;
import trycode.image.cache.ImageLoader;

public class AdGridAdapter extends BaseAdapter {

    /**
     * Public so CategoryFragment can load the featured ad's icon through the same loader and
     * cache.
     */
    public ImageLoader imageLoader;
    
    /**
     * Starts empty; setItems and the two-argument constructor replace it by reference rather than
     * copying it.
     */
    protected List<NativeAdViewImpl> items = new ArrayList<NativeAdViewImpl>();
    
    
    
    private Context context;
    
    @Override
    public Object getItem(int position) {
        return getAd(position);
    }
    
    /**
     * Thumbnails are requested at the 80 dp size and cached under the name ad_thumbs, with a
     * memory-cache fraction of 0.15 set on the config before it is passed to addImageCache.
     */
    public AdGridAdapter(Activity activity) {
        this.context = activity;
        
        imageLoader = new ImageLoader(activity, ResourceValues.getDp80());
        ImageCache.CacheParams config = new ImageCache.CacheParams(activity, "ad_thumbs");

        // Placeholder shown while thumbnails load.
        imageLoader.setLoadingBitmap(ResourceUtil.loadBitmap(context, "loading.png"));
        

        config.setMemoryCacheFraction(0.15f);
        imageLoader.addImageCache(activity.getFragmentManager(), config);
    }

    public AdGridAdapter(Activity activity, List<NativeAdViewImpl> items) {
        this(activity);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public NativeAdViewImpl getAd(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is never used: the ad view itself is returned, so an ad that already has
        // content from an earlier call skips straight to the layout params.
        NativeAdViewImpl ad = items.get(position);
        ad.prepare();
        Logger.debug("AdGridAdapter", ad.getIconUrl());
        
        if (!ad.hasContentView())
        {
            ad.setContentView(LayoutFactory.createItemView(context));
            TextView gridTitle = (TextView) ad.findViewById(7);
            ShapedImageView gridImage = (ShapedImageView) ad.findViewById(8);
            TextView gridButton = (TextView) ad.findViewById(9);
            LinearLayout starLayout = (LinearLayout) ad.findViewById(11);

            imageLoader.loadImage(ad.getIconUrl(), gridImage);
            gridTitle.setText(ad.getTitle());

            gridButton.setText(ad.getButtonStr());

            // A null or non-numeric rate counts as 0. Ratings below 4 are raised to
            // 4.
            float rating = 0;
            try {
                rating = Float.parseFloat(ad.getRate());
            } catch (RuntimeException e) {
                rating = 0;
            }
            if (rating < 4) {
                rating = 4;
            }

            new ImageView(context);
            LinearLayout.LayoutParams params0 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, (float) 1.0);
            Bitmap starFull = ResourceUtil.loadBitmap(context, "star_full.png");
            // Adds one full star per started unit of rating: 4 gives four, 4.5 gives five because
            // i runs from 0 to 4, and 6 gives six.
            for (int i = 0; i < rating; i++) {
                ImageView star = new ImageView(context);
                star.setImageBitmap(starFull);
                starLayout.addView(star, params0);
            }
            // Only a rating of exactly 4 gets a trailing empty star, so a raised or plain 4 shows
            // four full stars and one empty one, five icons in all.
            if (rating == 4) {
                ImageView star = new ImageView(context);
                star.setImageBitmap(ResourceUtil.loadBitmap(context, "star_empty.png"));
                starLayout.addView(star, params0);
            }

        }

        // Set on every call so the cell fills its grid slot, whether or not its content was built
        // just now.
        ad.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
        return ad;
    }

    /**
     * Replaces the list by reference and asks the grid to redraw.
     */
    public void setItems(List<NativeAdViewImpl> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

}
