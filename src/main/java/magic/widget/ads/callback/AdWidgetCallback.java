package magic.widget.ads.callback;

import android.view.View;

/**
 * Takes the taps on an ad card's click views.
 */
public interface AdWidgetCallback {
    void onWidgetClick(View view);
}
