/*
 * Stand-in for the app box, the ad module's wall of recommended apps, which is not in this program
 * (an ad service, not rebuilt): the called members only. It loads no entries, so its count is 0.
 */
package com.qihoo.batterysaverplus.appbox;

public class AppBoxManager {
    private static final AppBoxManager INSTANCE = new AppBoxManager();

    public static AppBoxManager getInstance() {
        return INSTANCE;
    }

    /** How many recommended apps the box holds. */
    public int getItemCount() {
        return 0;
    }
}
