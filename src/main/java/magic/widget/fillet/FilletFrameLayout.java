package magic.widget.fillet;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import magic.widget.ads.callback.AdWidgetCallback;

/**
 * The ad card's frame: a vertical gradient background with optional rounded corners, and the
 * views of the card whose taps go to the card.
 */
public class FilletFrameLayout extends FrameLayout {
    private final List<View> clickViews = new ArrayList<>();
    private AdWidgetCallback callback;

    public FilletFrameLayout(Context context) {
        super(context);
    }

    public FilletFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void applyBackground(int beginColor, int endColor, float radius, boolean corner) {
        GradientDrawable d = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{beginColor, endColor});
        d.setCornerRadius(corner ? radius : 0);
        setBackground(d);
    }

    public void setAdWidgetCallback(AdWidgetCallback callback) {
        this.callback = callback;
    }

    /** The views whose taps go to the card's callback (an ad network may take them over after). */
    public void setClickViews(List<View> views) {
        for (View v : clickViews) v.setOnClickListener(null);
        clickViews.clear();
        if (views == null) return;
        clickViews.addAll(views);
        for (View v : clickViews) {
            v.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    if (callback != null) callback.onWidgetClick(clicked);
                }
            });
        }
    }
}
