/*
 * Base list adapter that inflates a row layout only when no view is recycled, and leaves the
 * layout choice and binding to subclasses through getLayoutId and bindView. Counts and items come
 * from the list given to the constructor, not from ArrayAdapter's own storage, which stays empty.
 */
package com.qihoo.batterysaverplus.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 把getView中重复的部分封装起来，方便子类开发
 * Inflates the convertView when needed and lets subclasses bind it.
 */
public abstract class ItemAdapter<T> extends ArrayAdapter<T> {
    protected Context context;
    protected List<T> items = new ArrayList<T>();
    
    public ItemAdapter(Context context, List<T> items) {
        super(context, 0);
        this.context = context;
        // The list is kept by reference, so changes to it appear after notifyDataSetChanged.
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids change when items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled convertView is reused as it is, without checking which layout getLayoutId
            // gives for this position.
            convertView = LayoutInflater.from(context).inflate(getLayoutId(position), parent, false);
        }
        bindView(convertView, position, parent);
        return convertView;
    }

    /**
     * get the layout id for the given position
     */
    protected abstract int getLayoutId(int position);
    

    protected abstract void bindView(View itemView,int position,ViewGroup parent);
}
