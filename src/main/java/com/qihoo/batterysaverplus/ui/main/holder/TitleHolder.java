/*
 * Holds a title row and shows the text it is given through setLocalText.
 */
package com.qihoo.batterysaverplus.ui.main.holder;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.locale.widget.LocaleTextView;

public class TitleHolder extends RecyclerView.ViewHolder {

    public LocaleTextView titleView;

    public TitleHolder(View itemView) {
        super(itemView);
        titleView = (LocaleTextView) itemView.findViewById(R.id.title);
    }

    /**
     * Does nothing when the title view is missing or the title is null or empty, so any earlier
     * text stays.
     */
    public void setTitle(String title) {
        if (titleView != null && !TextUtils.isEmpty(title)) {
            titleView.setLocalText(title);
        }
    }
}
