/*
 * Binds the result page's scan checklist to a list view: each row is inflated once, reused, and
 * filled with one item's title, summary and status icon. The adapter keeps the caller's list
 * itself, not a copy, so changes made to it appear on the next getCount or getView; the list view
 * redraws only after notifyDataSetChanged.
 */
package com.qihoo.batterysaverplus.ui.fragment.result;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.locale.widget.LocaleTextView;

import java.util.List;

/** The scan checklist rows of the result page; the list is the fragment's own, read live. */
public class OptimizeItemAdapter extends BaseAdapter {
    private final Context context;
    private final List<OptimizeItem> items;

    public OptimizeItemAdapter(Context context, List<OptimizeItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public OptimizeItem getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id follows the row's place in the list, not the
        // item.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled row is refilled below rather than inflated again.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.result_optimize_item, parent, false);
        }
        OptimizeItem item = getItemAt(position);
        ((LocaleTextView) view.findViewById(R.id.title)).setLocalText(item.title);
        ((LocaleTextView) view.findViewById(R.id.description)).setLocalText(item.summary);
        ImageView status = (ImageView) view.findViewById(R.id.status);
        // Status 0 (still being checked) uses INVISIBLE, not GONE, so the icon keeps its space and
        // the text does not shift when a result arrives.
        if (item.status == 0) {
            status.setVisibility(View.INVISIBLE);
        } else {
            status.setVisibility(View.VISIBLE);
            // Status 2 shows the suggestion icon; any other nonzero status, 1 included, shows the
            // done icon. Both branches set visibility, so a reused row never keeps the last row's
            // state.
            status.setImageResource(item.status == 2 ? R.mipmap.result_item_suggest : R.mipmap.result_done_big);
        }
        return view;
    }
}
