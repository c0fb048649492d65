package magic.widget.fillet;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad card's frame: a vertical gradient background with optional rounded corners, and the
 * views of the card that take clicks.
 */
public class FilletFrameLayout extends FrameLayout {
    private final List<View> clickViews = new ArrayList<>();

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

    public void setClickViews(List<View> views) {
        clickViews.clear();
        if (views != null) clickViews.addAll(views);
    }
}
