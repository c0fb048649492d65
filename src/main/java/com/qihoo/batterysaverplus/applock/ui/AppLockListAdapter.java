/*
 * Flattens the group nodes into the rows a ListView shows, and reports taps to the screen.
 * buildRows lists each header followed by its children, but only while that header is expanded.
 * Every change to expansion or membership rebuilds the rows and then notifies the view. The nodes
 * and their ApplockItem data belong to the caller's list, so check toggles write straight into
 * them. getCheckedItems and getItems read across all groups, collapsed ones included. Headers and
 * app rows use separate layouts, told apart by isExpand.
 */
package com.qihoo.batterysaverplus.applock.ui;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.applock.item.ApplockItem;
import com.qihoo.batterysaverplus.applock.item.ApplockItemNode;
import com.qihoo.batterysaverplus.applock.item.ItemCallbacks;

import java.util.ArrayList;
import java.util.List;

/**
 * The grouped app list of the guide and the lock list: group headers that open and close, and
 * app rows with a check mark (checked = chosen / locked). Taps go to the listener.
 */
public class AppLockListAdapter extends BaseAdapter {

    private final Context context;
    private final List<ApplockItemNode<ApplockItem>> groups;
    /**
     * The visible rows in display order. getCount and getItem read only this list, so it must be
     * rebuilt after any change to groups or to a group's expanded flag.
     */
    private final List<ApplockItemNode<ApplockItem>> rows = new ArrayList<>();
    private ItemCallbacks.ApplockItemClickListener<ApplockItem> clickListener;
    private ItemCallbacks.ApplockItemExpandListener<ApplockItem> expandListener;

    public AppLockListAdapter(Context context, List<ApplockItemNode<ApplockItem>> groups) {
        this.context = context;
        // A null list becomes an empty one, so the loops still work and the adapter shows zero
        // rows.
        this.groups = groups != null ? groups : new ArrayList<ApplockItemNode<ApplockItem>>();
        buildRows();
    }

    /** The listener for app taps; it gets header taps too when it listens for them. */
    @SuppressWarnings("unchecked")
    public void setItemListener(ItemCallbacks.ApplockItemClickListener<ApplockItem> listener) {
        clickListener = listener;
        // One object that implements both interfaces also gets header taps. A listener with only
        // the click interface leaves any earlier expand listener in place.
        if (listener instanceof ItemCallbacks.ApplockItemExpandListener) {
            expandListener = (ItemCallbacks.ApplockItemExpandListener<ApplockItem>) listener;
        }
    }

    public void expand(ApplockItemNode<ApplockItem> group) {
        group.setExpanded(true);
        buildRows();
        notifyDataSetChanged();
    }

    public void toggleCheck(ApplockItemNode<ApplockItem> node) {
        ApplockItem item = node.getData();
        // Flips between checked (0) and unchecked (1). The row list is not rebuilt because the
        // check state does not change which rows are shown.
        item.checkStatus = item.checkStatus == 0 ? 1 : 0;
        notifyDataSetChanged();
    }

    /** The checked apps of every group. */
    public ArrayList<ApplockItem> getCheckedItems() {
        ArrayList<ApplockItem> checked = new ArrayList<>();
        for (ApplockItemNode<ApplockItem> group : groups) {
            for (ApplockItemNode<ApplockItem> child : group.getChildren()) {
                // Children of collapsed groups are walked too, so checked apps that are not on
                // screen are still returned.
                if (child.getData().checkStatus == 0) {
                    checked.add(child.getData());
                }
            }
        }
        return checked;
    }

    /** The checked app rows still listed. */
    public List<ApplockItemNode<ApplockItem>> getItems() {
        List<ApplockItemNode<ApplockItem>> items = new ArrayList<>();
        for (ApplockItemNode<ApplockItem> group : groups) {
            for (ApplockItemNode<ApplockItem> child : group.getChildren()) {
                if (child.getData().checkStatus == 0) {
                    items.add(child);
                }
            }
        }
        return items;
    }

    public void remove(ApplockItemNode<ApplockItem> node) {
        for (ApplockItemNode<ApplockItem> group : groups) {
            // The node is removed from whichever group holds it. A header left with no children
            // stays listed.
            group.getChildren().remove(node);
        }
        buildRows();
        notifyDataSetChanged();
    }

    private void buildRows() {
        rows.clear();
        for (ApplockItemNode<ApplockItem> group : groups) {
            rows.add(group);
            if (group.isExpanded()) {
                rows.addAll(group.getChildren());
            }
        }
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public ApplockItemNode<ApplockItem> getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Type 0 is a header and type 1 is an app row. getItemViewType must stay within this count
        // so that a recycled view always has the matching layout.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getData().isExpand != 0 ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ApplockItemNode<ApplockItem> node = getItem(position);
        final ApplockItem item = node.getData();
        boolean header = item.isExpand != 0;
        // The list only hands back a convertView of the same view type, so reusing it without
        // checking its layout is sound.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    header ? R.layout.applock_list_group : R.layout.applock_list_app, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.app_name)).setText(item.label);
        if (header) {
            // The listener is attached again on every bind because a recycled view may have last
            // shown another node.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The header's state and the rows are updated before the listener is called,
                    // so the listener already sees the new expansion.
                    node.setExpanded(!node.isExpanded());
                    buildRows();
                    notifyDataSetChanged();
                    if (expandListener != null) {
                        expandListener.onItemClick(v, node);
                    }
                }
            });
        } else {
            ImageView icon = (ImageView) convertView.findViewById(R.id.app_icon);
            try {
                icon.setImageDrawable(context.getPackageManager().getApplicationIcon(item.pkgName));
            } catch (PackageManager.NameNotFoundException e) {
                // A package that is no longer installed gets no icon, rather than keeping the icon
                // a recycled view last showed.
                icon.setImageDrawable(null);
            }
            ((ImageView) convertView.findViewById(R.id.check_icon)).setImageResource(
                    item.checkStatus == 0 ? R.mipmap.applock_item_checked : R.mipmap.applock_item_unchecked);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onItemSelected(node);
                    }
                }
            });
        }
        return convertView;
    }
}
