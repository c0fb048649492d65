/*
 * Holds one group header row and colors its title by a flag: tx_fa when isExcellent is true, tx_d
 * otherwise, with both colors read through the application context.
 */
package com.qihoo.batterysaverplus.ui.main.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.qihoo.batterysaverplus.BatteryPlusApplication;
import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.locale.widget.LocaleTextView;

public class GroupTitleHolder extends RecyclerView.ViewHolder {
    public LocaleTextView titleView;
    public GroupTitleHolder(View view) {
        super(view);
        titleView = (LocaleTextView) view.findViewById(R.id.group_title);
    }

    /**
     * The color is set on every bind, so a recycled holder never keeps the previous row's color; a
     * null or empty title leaves the earlier text in place.
     */
    public void bindGroupTitle(boolean isExcellent, String title) {
        Context context = BatteryPlusApplication.getAppContext();
        if (isExcellent) {
            titleView.setTextColor(context.getResources().getColor(R.color.tx_fa));
        } else {
            titleView.setTextColor(context.getResources().getColor(R.color.tx_d));
        }
        if (!TextUtils.isEmpty(title)) {
            titleView.setLocalText(title);
        }
    }
}
