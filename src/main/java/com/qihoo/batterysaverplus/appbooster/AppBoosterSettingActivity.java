/*
 * Builds the game booster settings screen: it lists the labels of the locally found games one per
 * line, and words the button by whether the save folder already exists. Pressing the button saves
 * the folder, tells the card data helper that the app booster card changed, and closes the screen.
 */
package com.qihoo.batterysaverplus.appbooster;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.qihoo.batterysaverplus.BaseActivity;
import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.ui.main.card.CardDataHelper;
import com.qihoo360.mobilesafe.util.PackageUtils;
import com.qihoo.security.gamebooster.GameBoosterManager;
import com.qihoo.security.gamebooster.LocalGamePkg;

import java.util.ArrayList;
import java.util.List;

/**
 * The app booster card's screen: the installed games, and a button that creates the save folder
 * with them (or updates it when the games changed).
 */
public class AppBoosterSettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_booster_setting);
        final GameBoosterManager booster = GameBoosterManager.getInstance();
        List<String> names = new ArrayList<>();
        for (LocalGamePkg game : booster.getLocalGames()) {
            names.add(PackageUtils.getAppLabel(context, game.getPkgName()));
        }
        ((TextView) findViewById(R.id.app_booster_games)).setText(TextUtils.join("\n", names));
        Button save = (Button) findViewById(R.id.app_booster_save);
        // The label is chosen once in onCreate and is not refreshed while the screen stays open.
        save.setText(booster.isSaveFolderCreated() ? R.string.app_booster_update_save_foloder_button_str
                : R.string.app_booster_create_save_folder_button_str);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                booster.saveFolder();
                // Runs after saveFolder, so whatever reacts to the app booster change finds the
                // folder already saved.
                CardDataHelper.getInstance().notifyChanged(CardDataHelper.ChangedEnum.CHANGED_APP_BOOSTER);
                finish();
            }
        });
    }
}
