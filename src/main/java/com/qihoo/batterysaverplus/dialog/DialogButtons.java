/*
 * Keeps the three-button row consistent for both dialog hosts: texts decide which buttons show,
 * and colours and listeners are applied by position.
 */
package com.qihoo.batterysaverplus.dialog;

import android.view.View;

import com.qihoo.batterysaverplus.locale.widget.LocaleButton;

import java.util.ArrayList;
import java.util.List;

/** The button row that both dialog hosts (BaseDialog, AbsDialogActivity) show. */
final class DialogButtons {

    private DialogButtons() {
    }

    /** One text a button; buttons without a text are hidden. */
    static void setText(LocaleButton[] buttons, CharSequence... text) {
        // Every button is visited, so buttons past the given texts are hidden, and an empty call
        // hides all three.
        for (int i = 0; i < buttons.length; i++) {
            if (i < text.length) {
                buttons[i].setLocalText(text[i]);
                buttons[i].setVisibility(View.VISIBLE);
            } else {
                buttons[i].setVisibility(View.GONE);
            }
        }
    }

    static void setTextColor(LocaleButton[] buttons, int... colors) {
        // Stops at the shorter array, so extra colours are ignored and later buttons keep their
        // colour.
        for (int i = 0; i < colors.length && i < buttons.length; i++) {
            buttons[i].setTextColor(colors[i]);
        }
    }

    static void setOnClickListener(LocaleButton[] buttons, View.OnClickListener... listener) {
        for (int i = 0; i < listener.length && i < buttons.length; i++) {
            buttons[i].setOnClickListener(listener[i]);
        }
    }

    /**
     * Returns a new array of the visible buttons in row order, which is empty when none shows.
     */
    static LocaleButton[] getShown(LocaleButton[] buttons) {
        List<LocaleButton> shown = new ArrayList<>();
        for (LocaleButton button : buttons) {
            if (button.getVisibility() == View.VISIBLE) {
                shown.add(button);
            }
        }
        return shown.toArray(new LocaleButton[0]);
    }
}
