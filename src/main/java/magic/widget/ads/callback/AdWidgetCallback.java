package magic.widget.ads.callback;

/**
 * Marks an ad card that takes the taps on its widgets.
 */
public interface AdWidgetCallback {
}
