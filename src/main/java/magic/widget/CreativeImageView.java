/*
 * A plain ImageView subclass with the two standard constructors, so layouts can inflate it by
 * class name with XML attributes.
 */
package magic.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The ad's main image.
 */
public class CreativeImageView extends ImageView {
    public CreativeImageView(Context context) {
        super(context);
    }

    public CreativeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
