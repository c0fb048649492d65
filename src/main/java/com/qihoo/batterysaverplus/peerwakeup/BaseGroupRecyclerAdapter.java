/*
 * Flattens titled sections into one RecyclerView row sequence. getItemCount counts one title row
 * plus the entries in each section. locate maps a flat position back to its section and entry, and
 * both getItemViewType and onBindViewHolder use it. Subclasses create and bind the two holder
 * kinds. titles needs an entry for every section in groups.
 */
package com.qihoo.batterysaverplus.peerwakeup;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.qihoo.batterysaverplus.utils.data.domain.peer_wakeup.PeerWakeupGroup;

import java.util.List;

/**
 * A sectioned list: each section is one title row (bound by a "child" holder) followed by its
 * entries (bound by "group" holders). titles.get(i) heads groups.get(i).
 */
public abstract class BaseGroupRecyclerAdapter<CVH extends BaseGroupRecyclerAdapter.BaseChildViewHolder,
        GVH extends BaseGroupRecyclerAdapter.BaseGroupViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_TITLE = 0;
    private static final int TYPE_ENTRY = 1;

    public interface OnItemClickListener {
        void onGroupClick(View view, String title, int groupPosition);

        void onChildClick(View view, Object child, int groupPosition, int childPosition);
    }

    /**
     * Held by reference, so RecyclerView sees changes to these lists only after the adapter is
     * notified.
     */
    protected List<String> titles;
    protected List<List<PeerWakeupGroup>> groups;
    /**
     * Stored for subclasses; nothing in this class calls it.
     */
    protected OnItemClickListener itemClickListener;

    public BaseGroupRecyclerAdapter(List<String> titles, List<List<PeerWakeupGroup>> groups) {
        this.titles = titles;
        this.groups = groups;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public int getGroupCount() {
        // A null groups list gives zero sections and therefore zero rows.
        return groups == null ? 0 : groups.size();
    }

    public Object getGroup(int groupPosition) {
        return titles.get(groupPosition);
    }

    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).get(childPosition);
    }

    protected abstract CVH createChildViewHolder(ViewGroup parent);

    protected abstract GVH createGroupViewHolder(ViewGroup parent);

    protected abstract void bindChild(CVH holder, int childViewType, int groupPosition);

    protected abstract void bindGroup(GVH holder, int groupViewType, int groupPosition, int childPosition);

    @Override
    public int getItemCount() {
        int count = 0;
        for (int i = 0; i < getGroupCount(); i++) {
            // Section sizes 2 and 0 give (1 + 2) + (1 + 0) = 4 rows.
            count += 1 + groups.get(i).size();
        }
        return count;
    }

    /** {section, entry} of a row; entry -1 for the section's title row. */
    private int[] locate(int position) {
        // Walks the sections on every call. With sizes {2, 3} and position 4: section 0 takes the
        // title and both entries, leaving 1; in section 1 the title takes that, leaving 0, so the
        // result is {1, 0}.
        for (int i = 0; i < getGroupCount(); i++) {
            if (position == 0) {
                return new int[]{i, -1};
            }
            position--;
            int size = groups.get(i).size();
            if (position < size) {
                return new int[]{i, position};
            }
            position -= size;
        }
        // Reached for any position at or beyond getItemCount.
        throw new IndexOutOfBoundsException();
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position)[1] < 0 ? TYPE_TITLE : TYPE_ENTRY;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Title rows get createChildViewHolder and entries get createGroupViewHolder.
        return viewType == TYPE_TITLE ? createChildViewHolder(parent) : createGroupViewHolder(parent);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The casts below hold because RecyclerView created this holder for the view type that
        // getItemViewType gave the same position.
        int[] at = locate(position);
        if (at[1] < 0) {
            bindChild((CVH) holder, TYPE_TITLE, at[0]);
        } else {
            bindGroup((GVH) holder, TYPE_ENTRY, at[0], at[1]);
        }
    }

    public static class BaseChildViewHolder extends RecyclerView.ViewHolder {
        public BaseChildViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class BaseGroupViewHolder extends RecyclerView.ViewHolder {
        public BaseGroupViewHolder(View itemView) {
            super(itemView);
        }
    }
}
