/*
 * Builds the app wall's screens in code. Each create method returns a fresh view tree with no
 * parent, and callers find its parts by the fixed ids to fill in images, text and listeners. Sizes
 * come from ResourceValues, whose dp helpers read the system display metrics, and colours come
 * from its brand and white values, so the builders need only a Context. The two private helpers
 * give every text and button the same padding and colours.
 */
package com.melronia.appwall.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builds the app wall's views in code, with the numeric ids its classes look up: title bar (1 back
 * image, 12 back button, 14 title), wall page (16 featured header with 2 image, 3 icon, 10 title,
 * 13 button; 15 category title; 6 grid), grid item (8 icon, 7 title, 11 stars, 9 button).
 */
public class LayoutFactory {
    private static final int MATCH = ViewGroup.LayoutParams.MATCH_PARENT;
    private static final int WRAP = ViewGroup.LayoutParams.WRAP_CONTENT;

    /**
     * A bar 50dp high across the full width. The back control is a 50dp-wide frame with its 40dp
     * image centred. The title takes the remaining width through width 0 and weight 1.
     */
    public static LinearLayout createTitleBar(Context context) {
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(ResourceValues.getBrandColor());
        bar.setLayoutParams(new LinearLayout.LayoutParams(MATCH, ResourceValues.getDp50()));
        FrameLayout back = new FrameLayout(context);
        back.setId(12);
        // Clickable so that the frame takes touches and shows a pressed state even before a
        // listener is set.
        back.setClickable(true);
        ImageView backImage = new ImageView(context);
        backImage.setId(1);
        back.addView(backImage, new FrameLayout.LayoutParams(ResourceValues.getDp40(), ResourceValues.getDp40(), Gravity.CENTER));
        bar.addView(back, new LinearLayout.LayoutParams(ResourceValues.getDp50(), MATCH));
        bar.addView(text(context, 14, ResourceValues.getWhiteColor()), new LinearLayout.LayoutParams(0, WRAP, 1));
        return bar;
    }

    /** One page of the wall; a FrameLayout, so progress and empty views can lie over it. */
    public static FrameLayout createAppWallView(Context context) {
        // The column fills the root. Later children of the root are drawn over it.
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(ResourceValues.getWhiteColor());
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        root.addView(column, new FrameLayout.LayoutParams(MATCH, MATCH));

        LinearLayout featured = new LinearLayout(context);
        featured.setId(16);
        featured.setOrientation(LinearLayout.VERTICAL);
        ImageView image = new ImageView(context);
        image.setId(2);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The header image is 160dp high (twice 80dp) and is cropped to fill the width.
        featured.addView(image, new LinearLayout.LayoutParams(MATCH, ResourceValues.getDp80() * 2));
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        ImageView icon = new ImageView(context);
        icon.setId(3);
        row.addView(icon, new LinearLayout.LayoutParams(ResourceValues.getDp50(), ResourceValues.getDp50()));
        // The featured title absorbs the free width, which keeps the button at the right end of
        // the row.
        row.addView(text(context, 10, 0xFF212121), new LinearLayout.LayoutParams(0, WRAP, 1));
        row.addView(button(context, 13), new LinearLayout.LayoutParams(WRAP, WRAP));
        featured.addView(row, new LinearLayout.LayoutParams(MATCH, WRAP));
        column.addView(featured, new LinearLayout.LayoutParams(MATCH, WRAP));

        column.addView(text(context, 15, 0xFF757575), new LinearLayout.LayoutParams(MATCH, WRAP));
        GridView grid = new GridView(context);
        grid.setId(6);
        // The grid always has three columns, however wide the screen is.
        grid.setNumColumns(3);
        // Height 0 with weight 1 gives the grid all the height left after the header and category
        // title, so it scrolls inside that space.
        column.addView(grid, new LinearLayout.LayoutParams(MATCH, 0, 1));
        return root;
    }

    public static LinearLayout createItemView(Context context) {
        LinearLayout item = new LinearLayout(context);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER_HORIZONTAL);
        ShapedImageView icon = new ShapedImageView(context);
        icon.setId(8);
        item.addView(icon, new LinearLayout.LayoutParams(ResourceValues.getDp50(), ResourceValues.getDp50()));
        TextView title = text(context, 7, 0xFF212121);
        // Keeps long titles from changing the height of one grid item compared with its
        // neighbours.
        title.setSingleLine(true);
        item.addView(title, new LinearLayout.LayoutParams(WRAP, WRAP));
        LinearLayout stars = new LinearLayout(context);
        stars.setId(11);
        // An empty 80dp-wide row that the caller fills with star views.
        item.addView(stars, new LinearLayout.LayoutParams(ResourceValues.getDp80(), WRAP));
        item.addView(button(context, 9), new LinearLayout.LayoutParams(WRAP, WRAP));
        return item;
    }

    private static TextView text(Context context, int id, int color) {
        TextView view = new TextView(context);
        view.setId(id);
        view.setTextColor(color);
        // Raw pixels, not dp, so this padding does not scale with screen density.
        view.setPadding(12, 8, 12, 8);
        return view;
    }

    private static TextView button(Context context, int id) {
        TextView view = text(context, id, ResourceValues.getWhiteColor());
        // A text view styled as a button: white text on the brand colour. It is not made clickable
        // here.
        view.setBackgroundColor(ResourceValues.getBrandColor());
        return view;
    }
}
