/*
 * Shows a dialog with a row of the locked apps' icons. createView builds the horizontal row, and
 * setPackages fills it, so setPackages depends on the iconRow that createView sets.
 */
package com.qihoo.batterysaverplus.applock.ui;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import com.qihoo.batterysaverplus.dialog.BaseDialog;

/** Tells the user the lock is on, with the icons of the locked apps. */
public class LockSuccessDialog extends BaseDialog {

    private static final int MAX_ICONS = 5;

    private LinearLayout iconRow;

    public LockSuccessDialog(Context context) {
        super(context);
    }

    @Override
    protected View createView() {
        iconRow = new LinearLayout(getContext());
        iconRow.setOrientation(LinearLayout.HORIZONTAL);
        return iconRow;
    }

    public void setPackages(ArrayList<String> packages) {
        iconRow.removeAllViews();
        // The icons are 40 dp square; at a density of 2 that gives 80 px.
        int size = (int) (40 * getContext().getResources().getDisplayMetrics().density);
        PackageManager pm = getContext().getPackageManager();
        for (String pkg : packages) {
            // The check runs before each lookup, so at most MAX_ICONS icons are added and the
            // remaining packages are not looked up.
            if (iconRow.getChildCount() >= MAX_ICONS) {
                break;
            }
            ImageView icon = new ImageView(getContext());
            try {
                icon.setImageDrawable(pm.getApplicationIcon(pkg));
            } catch (PackageManager.NameNotFoundException e) {
                // A package that is not found is skipped without taking a slot, so later packages
                // can still fill all five.
                continue;
            }
            iconRow.addView(icon, new LinearLayout.LayoutParams(size, size));
        }
    }
}
