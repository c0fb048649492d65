package magic.widget.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image in an ad card (icon, blurred back image).
 */
public class AdvImageView extends ImageView {
    public AdvImageView(Context context) {
        super(context);
    }

    public AdvImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
