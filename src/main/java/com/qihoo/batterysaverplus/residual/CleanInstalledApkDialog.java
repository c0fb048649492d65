package com.qihoo.batterysaverplus.residual;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;

import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.locale.LocaleManager;

import java.io.File;

/**
 * Offers to delete the installation package left behind once its app is installed: the intent's
 * data is the package file. Delete removes it; either button, or back, closes the dialog.
 */
public class CleanInstalledApkDialog extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri data = getIntent().getData();
        final File apk = data == null || data.getPath() == null ? null : new File(data.getPath());
        if (apk == null || !apk.isFile()) {
            finish();
            return;
        }
        LocaleManager locale = LocaleManager.getInstance();
        new AlertDialog.Builder(this)
                .setMessage(locale.getFormattedString(R.string.clean_installed_apk_msg, apk.getName()))
                .setPositiveButton(locale.getString(R.string.delete), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        apk.delete();
                    }
                })
                .setNegativeButton(locale.getString(R.string.cancel), null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                })
                .show();
    }
}
