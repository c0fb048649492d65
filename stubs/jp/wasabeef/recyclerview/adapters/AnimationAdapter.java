/*
 * Stand-in for the recyclerview-animators library (jp.wasabeef), which no registry here serves:
 * the called members only. Wraps an adapter and animates each item view as it is bound.
 */
package jp.wasabeef.recyclerview.adapters;

import android.animation.Animator;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public abstract class AnimationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    private int duration = 300;
    private int lastPosition = -1;
    private boolean firstOnly = true;

    @SuppressWarnings("unchecked")
    public AnimationAdapter(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter) {
        this.adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) adapter;
    }

    /** With true, an item animates only the first time its position is shown. */
    public void setFirstOnly(boolean firstOnly) {
        this.firstOnly = firstOnly;
    }

    protected abstract Animator[] getAnimators(android.view.View view);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        adapter.onBindViewHolder(holder, position);
        int adapterPosition = holder.getAdapterPosition();
        if (!firstOnly || adapterPosition > lastPosition) {
            for (Animator animator : getAnimators(holder.itemView)) {
                animator.setDuration(duration);
                animator.start();
            }
            lastPosition = adapterPosition;
        }
    }

    @Override
    public int getItemCount() {
        return adapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return adapter.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return adapter.getItemId(position);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        adapter.onViewRecycled(holder);
        super.onViewRecycled(holder);
    }

    /** The wrapped adapter's change notices reach the list through the same observer. */
    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.registerAdapterDataObserver(observer);
        adapter.registerAdapterDataObserver(observer);
    }

    @Override
    public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.unregisterAdapterDataObserver(observer);
        adapter.unregisterAdapterDataObserver(observer);
    }

    public RecyclerView.Adapter<RecyclerView.ViewHolder> getWrappedAdapter() {
        return adapter;
    }
}
