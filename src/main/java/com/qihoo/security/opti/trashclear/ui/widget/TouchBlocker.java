/*
 * Holds a touch listener that returns true for every event, so any view it is attached to consumes
 * all touches. The constructor keeps nothing from its context.
 */
package com.qihoo.security.opti.trashclear.ui.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

public class TouchBlocker {

    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        // Consumes every touch event.
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            return true;
        }

    };

    public TouchBlocker(Context context) {
    }
}
