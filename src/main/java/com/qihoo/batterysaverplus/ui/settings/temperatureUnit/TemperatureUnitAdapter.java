/*
 * Shows each temperature unit as a row with a label and a radio button, and lets a tap change the
 * saved unit. Every view holder adds its radio button to a set owned by the adapter. A click
 * listener saves the new unit, broadcasts action_temperatureunit_changed, then uses that set to
 * check its own button and uncheck the rest. On bind, the checked state comes from
 * TemperatureUnitPrefs, which is read again for each row.
 */
package com.qihoo.batterysaverplus.ui.settings.temperatureUnit;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.qihoo.batterysaverplus.BatteryPlusApplication;
import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.locale.widget.LocaleTextView;
import com.qihoo.batterysaverplus.peerwakeup.BaseListAdapter;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TemperatureUnitAdapter extends BaseListAdapter {
    /**
     * Holds every radio button any holder has created; click handlers walk it to keep one button
     * checked. Buttons are added and never removed.
     */
    private Set<RadioButton> radioButtons;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((UnitViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createUnitViewHolder(parent, viewType);
    }

    /**
     * The list goes to the base adapter, which getItem reads from; each item is cast to
     * TemperatureUnitEnum on bind.
     */
    public TemperatureUnitAdapter(List unitList) {
        super(unitList);
        radioButtons = new HashSet<>();
    }

    public UnitViewHolder createUnitViewHolder(ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_temperature_unit, parent, false);
        return new UnitViewHolder(mView);
    }


    /**
     * The row and its radio button each get a new listener, so tapping either one selects the
     * unit.
     */
    public void bindViewHolder(UnitViewHolder holder, int position) {
        TemperatureUnitEnum unit = (TemperatureUnitEnum) getItem(position);
        holder.itemView.setOnClickListener(new UnitClickListener(unit, holder.checkBox));
        holder.checkBox.setOnClickListener(new UnitClickListener(unit, holder.checkBox));
        TemperatureUnitEnum temperatureUnit = TemperatureUnitPrefs.getTemperatureUnit();
        // Only the row matching the saved unit is checked here.
        if (unit == temperatureUnit) {
            holder.checkBox.setChecked(true);
        }
        holder.unitTextView.setText(unit.getUnit());
    }

    public class UnitViewHolder extends RecyclerView.ViewHolder {
        LocaleTextView unitTextView;
        RadioButton checkBox;

        public UnitViewHolder(View itemView) {
            super(itemView);
            unitTextView = (LocaleTextView) itemView.findViewById(R.id.unit_textView);
            checkBox = (RadioButton) itemView.findViewById(R.id.unit_checkBox);
            // Runs once per created holder, so the set grows with the holders the RecyclerView
            // creates, not with the number of units.
            radioButtons.add(checkBox);
        }
    }

    private class UnitClickListener implements View.OnClickListener {
        final TemperatureUnitEnum unit;
        /**
         * Starts at construction time, so a click within 200 ms of binding is also ignored.
         */
        long lastClickTime = System.currentTimeMillis();
        final RadioButton radioButton;

        public UnitClickListener(TemperatureUnitEnum unit, RadioButton radioButton) {
            this.unit = unit;
            this.radioButton = radioButton;
        }

        @Override
        public void onClick(View v) {
            // 防止200毫秒内重复点击
            if (System.currentTimeMillis() - lastClickTime < 200) {
                return;
            }
            lastClickTime = System.currentTimeMillis();
            //是否是原来的
            if (unit == TemperatureUnitPrefs.getTemperatureUnit()) {
                return;
            }

            // The unit is saved before the broadcast, so receivers that read TemperatureUnitPrefs
            // see the new value.
            TemperatureUnitPrefs.setTemperatureUnit(unit);
            BatteryPlusApplication.getAppContext().sendBroadcast(new Intent("action_temperatureunit_changed"));

            // Checks this listener's own button and unchecks every other tracked button.
            for (RadioButton radioButton1 : radioButtons) {
                if (radioButton1 == radioButton) {
                    radioButton.setChecked(true);
                } else {
                    radioButton1.setChecked(false);
                }
            }
        }
    }
}
