/*
 * Fills a fixed set of four shortcut tiles from a list of ModeItem entries, one tile per position
 * with its own colored background. Each bound tile shows the mode name, an on/off radio icon
 * decided by ModeManager.isActive, and an estimated remaining time that BatteryCapacity computes
 * from a PowerCondition built out of the mode's settings plus the device's current ringer state.
 * Tile clicks go to the onItemClickListener inherited from BaseListAdapter.
 */
package com.qihoo.batterysaverplus.mode.ui.adapter;

import com.qihoo360.common.utils.Utils;
import android.content.Context;
import android.media.AudioManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.qihoo.batterysaverplus.BatteryPlusApplication;
import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.extratime.task.PowerCondition;
import com.qihoo.batterysaverplus.locale.widget.LocaleTextView;
import com.qihoo.batterysaverplus.mode.Mode;
import com.qihoo.batterysaverplus.mode.ModeManager;
import com.qihoo.batterysaverplus.mode.bean.ModeItem;
import com.qihoo.batterysaverplus.peerwakeup.BaseListAdapter;
import com.qihoo.batterysaverplus.powermanager.core.BatteryCapacity;
import com.qihoo360.mobilesafe.util.NetworkUtil;
import com.qihoo360.mobilesafe.util.NumberUtils;

import java.util.List;

public class ModeShortcutAdapter extends BaseListAdapter {

    public ModeShortcutAdapter(List<ModeItem> items) {
        super(items);
    }

    /**
     * Always four tiles whatever the list holds; positions without a usable item are hidden in
     * bindShortcut rather than removed.
     */
    @Override
    public int getItemCount() {
        return 4;
    }

    public class ShortcutViewHolder extends RecyclerView.ViewHolder {
        LocaleTextView timeView;//time
        LocaleTextView hourView;
        LocaleTextView nameView;//name
        ImageView radioView;//check

        public ShortcutViewHolder(View view) {
            super(view);
            timeView = (LocaleTextView) view.findViewById(R.id.mode_shortcut_item_time);
            hourView = (LocaleTextView) view.findViewById(R.id.mode_shortcut_item_time_hour);
            nameView = (LocaleTextView) view.findViewById(R.id.mode_shortcut_item_name_textView);
            radioView = (ImageView) view.findViewById(R.id.mode_shortcut_radioButton);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindShortcut((ShortcutViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createShortcutViewHolder(parent, viewType);
    }

    public ShortcutViewHolder createShortcutViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_mode_shortcut, parent, false);
        return new ShortcutViewHolder(view);
    }

    public void bindShortcut(ShortcutViewHolder holder, final int position) {
        final ModeItem item = (ModeItem) getItem(position);
        // INVISIBLE rather than GONE keeps the empty tile's space so the other tiles stay in
        // place; a recycled tile is made visible again on the next line.
        if (item == null || item.getMode() == null) {
            holder.itemView.setVisibility(View.INVISIBLE);
            return;
        }
        holder.itemView.setVisibility(View.VISIBLE);

        // Positions 0 to 3 map to red, yellow, green and blue; getItemCount keeps positions inside
        // that range.
        switch (position) {
            case 0:
                holder.itemView.setBackgroundResource(R.drawable.shape_bg_mode_shortcut_item_red);
                break;
            case 1:
                holder.itemView.setBackgroundResource(R.drawable.shape_bg_mode_shortcut_item_yellow);
                break;
            case 2:
                holder.itemView.setBackgroundResource(R.drawable.shape_bg_mode_shortcut_item_green);
                break;
            case 3:
                holder.itemView.setBackgroundResource(R.drawable.shape_bg_mode_shortcut_item_blue);
                break;
        }


        // Reports the tile itself as the clicked view and the position captured at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(view, item, position);
                }
            }
        });
        holder.nameView.setLocalText(item.getName());

        ModeManager modeManager = ModeManager.getInstance(BatteryPlusApplication.getAppContext());
        if (modeManager.isActive(item.getMode())) {
            holder.radioView.setBackgroundResource(R.mipmap.icon_mode_shortcut_radio_on);
        } else {
            holder.radioView.setBackgroundResource(R.mipmap.icon_mode_shortcut_radio_off);
        }

        // A zero or negative estimate stops the method here, leaving the time labels with whatever
        // text they held before.
        int time = BatteryCapacity.getInstance().estimateWithCondition(buildShortcutBean(item.getMode()));
        if (time <= 0) {
            return;
        }

        // times[0] goes to timeView with an "h" suffix and times[1] to hourView with "min"; an
        // array shorter than two leaves both labels untouched.
        int[] times = NumberUtils.splitTime(time);
        if (times.length < 2) {
            return;
        }
        holder.timeView.setLocalText(times[0] + "h");
        holder.hourView.setLocalText(times[1] + "min");
    }

    /**
     * Builds the power condition used to estimate the remaining time of a mode.
     */
    private PowerCondition buildShortcutBean(Mode mode) {
        // Only wifi, bluetooth, mobile data and the screen timer come from the mode; the ringer
        // flag reads the device now, so the same mode's estimate can change when the phone is
        // silenced.
        PowerCondition shortcutBean = new PowerCondition();
        shortcutBean.wifi = mode.mWIFI;
        // Any exception while reading mBT leaves bluetooth at the PowerCondition default.
        try {
            shortcutBean.bluetooth = mode.mBT;
        } catch (Exception e) {
        }
        // Boolean.TRUE.equals makes a null mGSM count as off.
        shortcutBean.mobileData = Boolean.TRUE.equals(mode.mGSM);
        // Only timers above 60 count: 60 gives false, while 61 or 120 gives true.
        shortcutBean.screenTimeout = mode.mSCTimer > 60;
        shortcutBean.ringerSilent = isRingerSilent();
        return shortcutBean;
    }

    private boolean isRingerSilent() {
        // Any failure, including a null AudioManager, reports not silent so the estimate can still
        // be made.
        try {
            final Context context = BatteryPlusApplication.getAppContext();
            AudioManager mAudioManager = (AudioManager) Utils.getSystemService(context, Context.AUDIO_SERVICE);
            return (mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT);
        } catch (Throwable t) {
            return false;
        }
    }

}
