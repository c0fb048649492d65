/*
 * Loads bitmaps from the app's assets and looks up a few UI strings in a table picked by the
 * device's default language.
 */
package com.melronia.appwall;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ResourceUtil {

    /**
     * Returns null when the asset cannot be opened, after printing the stack trace, and also when
     * BitmapFactory cannot decode the data; try-with-resources closes the stream either way.
     */
    public static Bitmap loadBitmap(Context context, String name) {
        AssetManager assets = context.getAssets();
        Bitmap bm = null;
        try (InputStream in = assets.open(name)) {
            bm = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bm;
    }

    /**
     * Only the language code is used, so fr_CA and fr_FR both get the French table, where
     * getString("games") returns Jeux. A key that is not in the table returns null.
     */
    public static String getString(String ename) {
        return getStringsFor(Locale.getDefault().getLanguage()).get(ename);
    }

    /**
     * Builds a new map on each call; every branch fills the same four keys, market, featured,
     * games and tools, which CATEGORIES and the title bar use.
     */
    public static Map<String, String> getStringsFor(String language) {
        Map<String, String> strings = new HashMap<String, String>();
        switch(language){
        case "en":
            strings.put("market", "Market");
            strings.put("featured", "Featured");
            strings.put("games", "Games");
            strings.put("tools", "Tools");
            break;
        case "zh":
            strings.put("market", "市场");
            strings.put("featured", "推荐");
            strings.put("games", "游戏");
            strings.put("tools", "工具");
            break;
        case "hi":
            strings.put("market", "बाजार");
            strings.put("featured", "विशेष रुप से प्रदर्शित");
            strings.put("games", "खेल");
            strings.put("tools", "उपकरण");
            break;
        case "es":
            strings.put("market", "mercado");
            strings.put("featured", "destacados");
            strings.put("games", "Juegos");
            strings.put("tools", "herramientas");
            break;
        case "ja":
            strings.put("market", "市場");
            strings.put("featured", "特集");
            strings.put("games", "ゲーム");
            strings.put("tools", "ツール");
            break;
        case "de":
            strings.put("market", "Markt");
            strings.put("featured", "Featured");
            strings.put("games", "Spiele");
            strings.put("tools", "Werkzeuge");
            break;
        case "fr":
            strings.put("market", "marché");
            strings.put("featured", "en\u00a0vedette");
            strings.put("games", "Jeux");
            strings.put("tools", "outils");
            break;
        case "ar":
            strings.put("market", "السوق");
            strings.put("featured", "المميز");
            strings.put("games", "ألعاب");
            strings.put("tools", "أدوات");
            break;
        case "ru":
            strings.put("market", "рынок");
            strings.put("featured", "Рекомендуемые");
            strings.put("games", "игры");
            strings.put("tools", "инструменты");
            break;
        case "pt":
            strings.put("market", "mercado");
            strings.put("featured", "destaque");
            strings.put("games", "jogos");
            strings.put("tools", "ferramentas");
            break;
        // Any code without a case, such as it, gets the English strings.
        default:
            // Unknown language
            strings.put("market", "Market");
            strings.put("featured", "Featured");
            strings.put("games", "Games");
            strings.put("tools", "Tools");
        }
        return strings;
    }

}
