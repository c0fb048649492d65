package com.qihoo.batterysaverplus.v5;

import android.os.Bundle;
import android.text.TextUtils;

/** What of an update bundle is kept on disk: an offered update (UPDATE_TYPE 1) with its version. */
public class UpdateSavedInfo {
    public final boolean needSave;
    public final String version;

    private UpdateSavedInfo(boolean needSave, String version) {
        this.needSave = needSave;
        this.version = version;
    }

    public static UpdateSavedInfo fromBundle(Bundle bundle) {
        String version = bundle.getString("app_version");
        return new UpdateSavedInfo(bundle.getInt("UPDATE_TYPE") == 1 && !TextUtils.isEmpty(version), version);
    }
}
