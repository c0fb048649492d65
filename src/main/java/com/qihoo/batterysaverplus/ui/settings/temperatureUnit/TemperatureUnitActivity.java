/*
 * Shows a settings screen whose only content is a vertical list of every temperature unit, built
 * in code and backed by TemperatureUnitAdapter, with its title set through the base activity's
 * refresh hook.
 */
package com.qihoo.batterysaverplus.ui.settings.temperatureUnit;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.qihoo.batterysaverplus.BaseActivity;
import com.qihoo.batterysaverplus.R;

/**
 * 设置 温度单位 界面
 */

public class TemperatureUnitActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private TemperatureUnitAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recyclerView = new RecyclerView(this);
        // values() returns the units in declaration order, so the rows follow the enum order.
        adapter = new TemperatureUnitAdapter(java.util.Arrays.asList(TemperatureUnitEnum.values()));
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        setContentView(recyclerView);
    }

    @Override
    protected void refreshTitle() {
        super.refreshTitle();
        // The title is set only once the base class has a title bar, and the text comes from
        // localeManager so it follows the current language.
        if (titleBar != null) {
            setTitle(localeManager.getString(R.string.setting_temperature_unit));
        }
    }
}
