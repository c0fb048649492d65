/*
 * Shows a horizontal strip of app icons, one per string, loading each string into a
 * RemoteImageView together with mipmap l.
 */
package com.qihoo.batterysaverplus.peerwakeup;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.widget.ImageView.RemoteImageView;

import java.util.List;

public class IconListAdapter extends BaseItemAdapter<String, IconListAdapter.IconViewHolder> {

    public IconListAdapter(List<String> items) {
        super(items);
    }

    @Override
    public IconViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself when it lays out the
        // row.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cs, parent, false);
        IconViewHolder holder = new IconViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(IconViewHolder holder, final int position) {
        String item = getItem(position);
        // The root of layout cs must itself be a RemoteImageView, since itemView is cast to one
        // directly.
        RemoteImageView imageView = (RemoteImageView) holder.itemView;
        imageView.load(item, R.mipmap.l);
    }

    public static class IconViewHolder extends RecyclerView.ViewHolder {

        public IconViewHolder(View itemView) {
            super(itemView);
        }

    }
}
