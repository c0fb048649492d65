package com.qihoo.batterysaverplus.applock.item;

import android.view.View;

/** What the app-lock lists tell their screen. */
public class ItemCallbacks {

    /** An app row was tapped. */
    public interface ApplockItemClickListener<T> {
        void onItemSelected(ApplockItemNode<T> node);
    }

    /** A group header was tapped (after it opened or closed). */
    public interface ApplockItemExpandListener<T> {
        void onItemClick(View view, ApplockItemNode<T> node);
    }
}
