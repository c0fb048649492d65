package com.prirara.lib.cloudab;

/**
 * The UI side of the cloud config: starts the fetching service, reads values by tag and key from
 * what was fetched, and reloads when the service has stored a new config.
 */
public class CloudUi {

    /** Loads the stored config and lets the service fetch a new one when it is due. */
    public static void init() {
        CloudManager.getInstance().refreshCloudData();
        refresh();
    }

    /** Fetches the config again when it is due. */
    public static void refresh() {
        CloudManager.getInstance().startMasterService();
    }

    /** Reloads the stored config (the service has written a new one). */
    public static void updateUi() {
        CloudManager.getInstance().refreshCloudData();
    }

    public static int getInt(String tag, String key, int defValue) {
        return CloudManager.getInstance().getInt(tag, key, defValue);
    }

    public static String getString(String tag, String key, String defValue) {
        return CloudManager.getInstance().getString(tag, key, defValue);
    }

    /** Forgets the values of one tag until the config is loaded again. */
    public static void remove(String tag) {
        CloudManager.getInstance().removeTag(tag);
    }

    /** Reports that the A/B tests bound to this dot were seen. */
    public static void recordEvent(String dot) {
        CloudManager.getInstance().reportAbTest(dot, null);
    }
}
