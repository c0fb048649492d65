package com.qihoo.security.gamebooster;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.qihoo.batterysaverplus.BatteryPlusApplication;
import com.qihoo.batterysaverplus.R;
import com.qihoo360.mobilesafe.share.SharedPref;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * The app booster: the installed games gathered in one launcher folder (the save folder). The
 * folder's games are stored when it is created or updated; the folder is outdated when the
 * installed games differ from them.
 */
public class GameBoosterManager {

    private static final String KEY_FOLDER_APPS = "key_game_booster_folder_apps";
    private static GameBoosterManager instance;
    private final Context context;

    private GameBoosterManager(Context context) {
        this.context = context;
    }

    public static synchronized GameBoosterManager getInstance() {
        if (instance == null) {
            instance = new GameBoosterManager(BatteryPlusApplication.getAppContext());
        }
        return instance;
    }

    public static String getSaveFolderName() {
        return BatteryPlusApplication.getAppContext().getString(R.string.app_booster_title);
    }

    public static String getShortcutName() {
        return getSaveFolderName();
    }

    /** The installed apps that declare themselves games. */
    public List<LocalGamePkg> getLocalGames() {
        List<LocalGamePkg> games = new ArrayList<>();
        for (ApplicationInfo info : context.getPackageManager().getInstalledApplications(0)) {
            if (info.category == ApplicationInfo.CATEGORY_GAME) {
                games.add(new LocalGamePkg(info.packageName));
            }
        }
        return games;
    }

    /** The games in the save folder (empty before it is created). */
    public List<String> getBoostedApps() {
        String apps = SharedPref.getString(context, KEY_FOLDER_APPS, "");
        return TextUtils.isEmpty(apps) ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(apps.split(";")));
    }

    /** Creates or updates the save folder with the installed games. */
    public void saveFolder() {
        List<String> names = new ArrayList<>();
        for (LocalGamePkg game : getLocalGames()) {
            names.add(game.getPkgName());
        }
        SharedPref.setString(context, KEY_FOLDER_APPS, TextUtils.join(";", names));
        SharedPref.setBoolean(context, "key_game_booster_folder_created", true);
    }

    public boolean isSaveFolderCreated() {
        return SharedPref.getBoolean(context, "key_game_booster_folder_created", false);
    }

    public boolean isShortcutCreated() {
        return isSaveFolderCreated();
    }

    public boolean isSaveFolderOutdated() {
        HashSet<String> installed = new HashSet<>();
        for (LocalGamePkg game : getLocalGames()) {
            installed.add(game.getPkgName());
        }
        return !installed.equals(new HashSet<>(getBoostedApps()));
    }

    public boolean isInitialized() {
        return isSaveFolderCreated();
    }

    public boolean isEnabled() {
        return !getBoostedApps().isEmpty();
    }
}
