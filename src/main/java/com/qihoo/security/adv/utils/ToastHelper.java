package com.qihoo.security.adv.utils;

/**
 * The clean-and-install toast's helper, resumed when the screen comes back while it is being
 * dismissed. The toast's closing runs on the activity's own handler, and nothing in the tree
 * starts a dismissal through this helper, so there is nothing held here to resume.
 */
public class ToastHelper {
    public void resume() {
    }
}
