/*
 * Builds the rows of a language picker. Each reload asks the LocaleManager singleton for its
 * locales and fills in their display names. It then inserts an extra entry with an empty locale
 * code at the top. The current locale read from the manager decides which built-in row gets the
 * checked image, and if no listed locale matches it, the stored "language" preference is cleared.
 * refresh reloads the list and then notifies the view so every row rebinds.
 */
package com.qihoo.batterysaverplus.ui.settings;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.locale.LocaleHelper;
import com.qihoo.batterysaverplus.locale.LocaleInfo;
import com.qihoo.batterysaverplus.locale.LocaleManager;
import com.qihoo.batterysaverplus.locale.widget.LocaleTextView;
import com.qihoo.batterysaverplus.ui.ItemAdapter;
import com.qihoo.batterysaverplus.ui.ViewFinder;
import com.qihoo360.mobilesafe.share.SharedPref;

import java.util.ArrayList;
import java.util.List;

public class LocaleListAdapter extends ItemAdapter<LocaleInfo> {
    /**
     * Code of the current locale, compared against each row's locale in bindView, so an empty
     * value matches only the leading entry whose locale is "".
     */
    private String mSelectedLoc = "";
    private final LocaleManager localeManager;

    /**
     * 切换语言List
     */
    public LocaleListAdapter(Context context, List<LocaleInfo> items) {
        super(context, items);
        localeManager = LocaleManager.getInstance();
        reloadLocales();
    }

    public void refresh() {
        reloadLocales();
        notifyDataSetChanged();
    }

    public void reloadLocales() {
        localeManager.refreshLocales();

        // The list passed to the constructor is replaced here by the manager's list; a null result
        // becomes an empty list so the loop and the insert below still run.
        items = localeManager.getLocales();
        if (items == null) {
            items = new ArrayList<>();
        }

        boolean needResetLocale = true;
        mSelectedLoc = LocaleManager.getInstance().getCurrentLocale();
        for (LocaleInfo locale : items) {
            locale.name = LocaleHelper.getDisplayName(locale.locale);
            if (mSelectedLoc.equals(locale.locale)) {
                needResetLocale = false;
            }
        }
        // needResetLocale stays true when no loaded locale equals the current one, e.g. current
        // "fr" with only "en" and "de" loaded, which clears the saved preference.
        if (needResetLocale) {
            SharedPref.setString(context, "language", "");
        }
        LocaleInfo autoLocale = new LocaleInfo("");
        autoLocale.name = localeManager.getString(R.string.pw);
        // Inserting at index 0 shifts every loaded locale down one, so position 0 is always this
        // empty-code entry.
        items.add(0, autoLocale);
    }

    @Override
    protected int getLayoutId(int position) {
        return R.layout.d2;
    }

    @Override
    protected void bindView(View view, int position, ViewGroup parent) {
        LocaleTextView name = (LocaleTextView) ViewFinder.findView(view, R.id.nw);
        ImageView checkImage = (ImageView) ViewFinder.findView(view, R.id.bh);

        LocaleInfo vli = getItem(position);
        // A null selection becomes "" here, so the equals call below cannot be made on null.
        mSelectedLoc = TextUtils.isEmpty(mSelectedLoc) ? "" : mSelectedLoc;
        // Only rows with buildin set get their check image changed; other rows keep whatever image
        // the reused view already shows.
        if (vli.buildin) {
            if (mSelectedLoc.equals(vli.locale)) {
                checkImage.setImageResource(R.mipmap.fb);
            } else {
                checkImage.setImageResource(R.mipmap.fc);
            }
        }
        name.setLocalText(vli.name);
    }
}
