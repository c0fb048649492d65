/*
 * Fills the shared dialog shell from the launching intent's extras. Any UPDATE_TYPE other than 1,
 * a missing one included, shows the up-to-date title with a single OK button that closes the
 * dialog. Type 1 puts the version in the title and the description in the message, with two
 * buttons. The second button forwards the download extras to UpdateDownloadUIService as a visible,
 * non-patch download, then closes the dialog.
 */
package com.qihoo.batterysaverplus.v5;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.dialog.AbsDialogActivity;

/**
 * The update dialog. UPDATE_TYPE 0: the app is up to date. UPDATE_TYPE 1: a new version
 * (app_version, app_desc); "Update" downloads it (url, md5, force) with UpdateDownloadUIService.
 */
public class UpdatedDialog extends AbsDialogActivity {

    @Override
    protected View createContentView() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An intent without extras gets an empty bundle, so getInt yields 0 and the up-to-date
        // branch shows instead of failing on null.
        final Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        if (extras.getInt("UPDATE_TYPE") != 1) {
            setDialogTitle(R.string.update_dialog_latest);
            setButtonText(R.string.ok);
            setButtonOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            return;
        }
        // A missing app_version is formatted into the title as the text "null".
        setDialogTitle(getString(R.string.update_dialog_title, extras.getString("app_version")));
        setDialogMessage(extras.getString("app_desc"));
        setButtonText(R.string.update_dialog_later, R.string.update_dialog_update);
        setButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // is_silent false makes the service post its progress notice while the download
                // runs; url and md5 must both be present or the service stops without downloading.
                Intent intent = new Intent(UpdatedDialog.this, UpdateDownloadUIService.class);
                intent.putExtra("is_silent", false);
                intent.putExtra("uiforce", true);
                intent.putExtra("ispatch", false);
                intent.putExtra("url", extras.getString("url"));
                intent.putExtra("md5", extras.getString("md5"));
                intent.putExtra("force", extras.getString("force"));
                intent.putExtra("app_version", extras.getString("app_version"));
                startService(intent);
                finish();
            }
        });
    }
}
