package com.qihoo.batterysaverplus;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.qihoo.batterysaverplus.locale.LocaleManager;

/**
 * Base of the app's screens with an action bar: the context, a main-thread handler, the app's
 * strings and the action bar. The action bar is set up once the subclass has built its views
 * ({@link #onPostCreate}); subclasses hook in under the name they use ({@link #initActionBar} and
 * its other names) and set the title and colours through {@link #setActionBarTitle} and
 * {@link #setActionBarBackground} (or their other names).
 */
public class BaseActivity extends AppCompatActivity {

    protected Context context;
    /** The same context, under the name some screens use. */
    protected Context contextHelper;

    /** The app's strings; the other fields are the same instance under the names screens use. */
    protected final LocaleManager localeManager = LocaleManager.getInstance();
    protected final LocaleManager localeHelper = localeManager;
    protected final LocaleManager localeHost = localeManager;
    protected final LocaleManager stringLoader = localeManager;
    protected final LocaleManager stringProvider = localeManager;
    protected final LocaleManager resources = localeManager;
    protected final LocaleManager stringHelper = localeManager;
    /** The screen's own layout, once set. */
    protected View contentView;

    protected ActionBar actionBar;
    /** The action bar, under the name some screens use. */
    protected ActionBar titleBar;
    protected FragmentManager fragmentManager;

    /** Cleared before {@code super.onCreate} to open without the slide animation. */
    protected boolean transitionEnabled = true;
    protected boolean animationEnabled = true;
    /** Cleared before {@code super.onCreate} to keep the window's own status bar colour. */
    protected boolean useDefaultWindowStyle = true;
    protected boolean applyWindowStyle = true;

    protected final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            BaseActivity.this.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        contextHelper = this;
        fragmentManager = getSupportFragmentManager();
        if (transitionEnabled && animationEnabled) {
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
        }
        if (useDefaultWindowStyle && applyWindowStyle) {
            setStatusBarColor(getResources().getColor(R.color.c_2196f3));
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        initActionBar();
        initToolbar();
        initTitle();
        initTitleBar();
        setupActionBar();
        setupTitle();
        setupTitleBar();
        setupToolbar();
        refreshTitle();
        applyTitle();
        init();
    }

    /** Finds the action bar; subclasses override this (or one of its other names) to style it. */
    protected void initActionBar() {
        actionBar = getSupportActionBar();
        titleBar = actionBar;
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    // The other names of the action-bar hook, each run once after initActionBar.
    protected void initToolbar() {
    }

    protected void initTitle() {
    }

    protected void initTitleBar() {
    }

    protected void setupActionBar() {
    }

    protected void setupTitle() {
    }

    protected void setupTitleBar() {
    }

    protected void refreshTitle() {
    }

    protected void setupToolbar() {
    }

    protected void applyTitle() {
    }

    protected void init() {
    }

    /** The action bar's back arrow: leaves the screen. */
    protected void onActionBarBack() {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onActionBarBack();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void setActionBarTitle(CharSequence title) {
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    public void setActionBarTitle(int resId) {
        setActionBarTitle(localeManager.getString(resId));
    }

    public void setActivityTitle(CharSequence title) {
        setActionBarTitle(title);
    }

    public void setTitleText(CharSequence title) {
        setActionBarTitle(title);
    }

    public void setTitleText(int resId) {
        setActionBarTitle(resId);
    }

    public void setToolbarTitle(CharSequence title) {
        setActionBarTitle(title);
    }

    public void setTitleRes(int resId) {
        setActionBarTitle(resId);
    }

    public void setActionBarBackground(Drawable background) {
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(background);
        }
    }

    public void setToolbarBackground(Drawable background) {
        setActionBarBackground(background);
    }

    public void setTitleBarBackground(Drawable background) {
        setActionBarBackground(background);
    }

    public void setTitleBackground(Drawable background) {
        setActionBarBackground(background);
    }

    public void setStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.setStatusBarColor(color);
        }
    }

    public void setStatusBarDrawable(ColorDrawable drawable) {
        setStatusBarColor(drawable.getColor());
    }

    public void setThemeColor(int color) {
        setStatusBarColor(color);
    }

    /** Sets the icon of the menu item {@code itemId}, when the menu has it. */
    protected void setMenuItemIcon(Menu menu, int itemId, int iconResId) {
        MenuItem item = menu.findItem(itemId);
        if (item != null) {
            item.setIcon(iconResId);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        contentView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        // The bar is there from here on: titles and colours set in onCreate reach it.
        actionBar = getSupportActionBar();
        titleBar = actionBar;
    }

    /** Messages sent to {@link #handler}. */
    protected void handleMessage(Message msg) {
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
