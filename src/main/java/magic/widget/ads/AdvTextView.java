package magic.widget.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text in an ad card (the call-to-action button).
 */
public class AdvTextView extends TextView {
    public AdvTextView(Context context) {
        super(context);
    }

    public AdvTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
