/*
 * Adapts a list of ModeItem entries to RecyclerView rows that all inflate one layout but bind
 * through a holder subclass chosen by the item's ModeType. getItemViewType turns the type into its
 * ordinal, createModeViewHolder turns that ordinal back into a holder class, and
 * bindModeViewHolder hands the item at the position to that holder's bind. Row actions go to the
 * adapter's OnModeActionListener, while the more button goes to the onItemClickListener inherited
 * from BaseListAdapter. Every handler drops a click when ClickThrottle.isDoubleTap() reports true.
 */
package com.qihoo.batterysaverplus.mode.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.qihoo.batterysaverplus.BatteryPlusApplication;
import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.locale.widget.LocaleTextView;
import com.qihoo.batterysaverplus.mode.Mode;
import com.qihoo.batterysaverplus.mode.ModeManager;
import com.qihoo.batterysaverplus.mode.bean.ModeItem;
import com.qihoo.batterysaverplus.mode.bean.ModeType;
import com.qihoo.batterysaverplus.peerwakeup.BaseListAdapter;
import com.qihoo360.mobilesafe.util.ClickThrottle;

import java.util.List;

public class ModeAdapter extends BaseListAdapter {

    /**
     * Callbacks for row actions; each call receives the ModeItem captured when the row was bound.
     */
    public interface OnModeActionListener {
        public void onItemSelected(ModeItem item);
        public void onEditClicked(ModeItem item);
        public void onDeleteClicked(int position, ModeItem item);
    }

    /**
     * May stay null; each handler that uses it checks first, so those clicks are then ignored.
     */
    private OnModeActionListener listener;

    public void setOnModeActionListener(OnModeActionListener listener) {
        this.listener = listener;
    }

    public ModeAdapter(List<ModeItem> objects) {
        super(objects);
    }

    /**
     * Inner, non-static class so its click handlers read the adapter's current listener and
     * onItemClickListener at click time; subclasses only change which controls and description
     * text show.
     */
    public abstract class ModeViewHolder  extends RecyclerView.ViewHolder {
        final View contentView;
        final RadioButton checkRadio;
        final LocaleTextView titleView;
        final LocaleTextView descView;
        final ImageView moreButton;
        final ImageView editButton;
        final ImageView deleteButton;

        public ModeViewHolder(View view) {
            super(view);
            contentView = view.findViewById(R.id.content);
            checkRadio = (RadioButton) view.findViewById(R.id.mode_is_check_radio);
            titleView = (LocaleTextView) view.findViewById(R.id.mode_title_textView);
            descView = (LocaleTextView) view.findViewById(R.id.mode_desc_textView);
            moreButton = (ImageView) view.findViewById(R.id.mode_more_btn);
            editButton = (ImageView) view.findViewById(R.id.mode_edit_btn);
            deleteButton = (ImageView) view.findViewById(R.id.mode_del_btn);
        }

        /**
         * The item key must be non-null, since equals is called on it; the radio is checked only
         * when that key matches the key of ModeManager's active mode, and unchecked when there is
         * no active mode.
         */
        public void bind(final ModeItem item) {
            titleView.setText(item.getName());

            Mode modeManager = ModeManager.getInstance(BatteryPlusApplication.getAppContext()).getActiveMode();
            if (modeManager != null
                    && item.getKey().equals(modeManager.getKey())) {
                checkRadio.setChecked(true);
            } else {
                checkRadio.setChecked(false);
            }
            // Snapshot of the bound state; the radio's handler re-applies it so a tap does not
            // leave the radio toggled, and the checked mark changes only when the row is bound
            // again.
            final boolean checked = checkRadio.isChecked();

            checkRadio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    checkRadio.setChecked(checked);
                    if (ClickThrottle.isDoubleTap())
                        return;
                    if (listener != null) {
                        listener.onItemSelected(item);
                    }
                }
            });

            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ClickThrottle.isDoubleTap())
                        return;
                    // Unlike the other controls, the more button reports the whole row view rather
                    // than the button as the clicked view.
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(itemView, item, getAdapterPosition());
                    }
                }
            });

            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ClickThrottle.isDoubleTap())
                        return;
                    if (listener != null) {
                        listener.onItemSelected(item);
                    }
                }
            });

            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ClickThrottle.isDoubleTap())
                        return;
                    if (listener != null) {
                        listener.onEditClicked(item);
                    }
                }
            });

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ClickThrottle.isDoubleTap())
                        return;
                    if (listener != null) {
                        // getAdapterPosition is read at click time, so it reflects moves or
                        // removals since this row was bound instead of the bind-time position.
                        listener.onDeleteClicked(getAdapterPosition(), item);
                    }
                }
            });
        }
    }

    /**
     * Used for every ModeType other than CUSTOM and MINE: hides edit and delete and shows the
     * type's description.
     */
    public class DefaultModeViewHolder extends ModeViewHolder {

        public DefaultModeViewHolder(View view) {
            super(view);
        }

        @Override
        public void bind(final ModeItem item) {
            super.bind(item);
            // A holder is only reused for rows of its own view type, so controls hidden here never
            // need to be made visible again.
            editButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
            descView.setText(item.type.getDesc());
        }
    }

    /**
     * For MINE items: keeps edit and delete, hides the more button and shows the type's
     * description.
     */
    public class MineModeViewHolder extends ModeViewHolder {

        public MineModeViewHolder(View view) {
            super(view);
        }

        @Override
        public void bind(final ModeItem item) {
            super.bind(item);
            moreButton.setVisibility(View.GONE);
            descView.setText(item.type.getDesc());
        }
    }

    /**
     * For CUSTOM items: keeps edit and delete but hides both the more button and the description
     * line.
     */
    public class CustomModeViewHolder extends ModeViewHolder {

        public CustomModeViewHolder(View view) {
            super(view);
        }

        @Override
        public void bind(final ModeItem item) {
            super.bind(item);
            moreButton.setVisibility(View.GONE);
            descView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindModeViewHolder((ModeViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createModeViewHolder(parent, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        // A null item here would fail on the type field, so every position must hold a ModeItem.
        ModeItem modeItem = (ModeItem) getItem(position);
        return modeItem.type.ordinal();
    }

    public ModeViewHolder createModeViewHolder(ViewGroup parent, int viewType) {
        // One layout serves all holder types; attachToRoot is false because RecyclerView adds the
        // view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_mode, parent, false);
        ModeViewHolder viewHolder;
        // Inverse of getItemViewType: both sides use the ordinal, so the mapping holds whatever
        // order the enum constants are in.
        switch (ModeType.values()[viewType]) {
            case CUSTOM:
                viewHolder = new CustomModeViewHolder(view);
                break;
            case MINE:
                viewHolder = new MineModeViewHolder(view);
                break;
            default:
                viewHolder = new DefaultModeViewHolder(view);
        }
        return viewHolder;
    }

    public void bindModeViewHolder(ModeViewHolder holder, int position) {
        ModeItem modeItem = (ModeItem) getItem(position);
        holder.bind(modeItem);
    }

}
