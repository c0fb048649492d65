/*
 * Holds a selected and an unselected text colour, set together through a chainable setter, and
 * applies one to a tab that is a TextView; other views are left untouched.
 */
package support.ui.common.core.view.indicator.transition;

import android.view.View;
import android.widget.TextView;

/** Colours a text tab by whether it is selected. */
public class ColorTransitionListener {
    private int selectColor;
    private int unSelectColor;

    public ColorTransitionListener setColor(int selectColor, int unSelectColor) {
        this.selectColor = selectColor;
        this.unSelectColor = unSelectColor;
        return this;
    }

    public void onTransition(View tab, boolean selected) {
        if (tab instanceof TextView) {
            ((TextView) tab).setTextColor(selected ? selectColor : unSelectColor);
        }
    }
}
