package com.qihoo.batterysaverplus.residual;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.locale.LocaleManager;
import com.qihoo.security.adv.AdvDataLoader;
import com.qihoo.security.adv.utils.CleanAndInstallAdvToastUIActivity;
import com.qihoo.security.opti.util.FileSizeUtils;

import java.io.File;

/**
 * Offers to delete the installation package left behind once its app is installed: the intent's
 * data is the package file. Delete removes it and shows what was freed in the clean-and-install
 * toast (with the APK-delete placement's ad, asked for when the dialog opens); either button, or
 * back, closes the dialog.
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
        final LocaleManager locale = LocaleManager.getInstance();
        AdvDataLoader.requestAdv(989);
        new AlertDialog.Builder(this)
                .setMessage(locale.getFormattedString(R.string.clean_installed_apk_msg, apk.getName()))
                .setPositiveButton(locale.getString(R.string.delete), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        long size = apk.length();
                        if (apk.delete()) {
                            // the clean-and-install toast: what was freed, over the APK-delete ad
                            startActivity(new Intent(CleanInstalledApkDialog.this, CleanAndInstallAdvToastUIActivity.class)
                                    .putExtra("mid", 989).putExtra("time_check", true).putExtra("title_string",
                                            locale.getFormattedString(R.string.clean_result_str, FileSizeUtils.formatSize(CleanInstalledApkDialog.this, size))));
                        }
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
