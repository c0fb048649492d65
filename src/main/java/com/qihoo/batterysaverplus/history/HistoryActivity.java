/*
 * Reads saved records of one kind from HistoryStore on a worker thread and turns each JSON record
 * into a HistoryItem. The list then goes to a HistoryAdapter on the UI thread. onCreate fixes the
 * kind and summary text, hides the content until loading ends and starts the thread. A scroll
 * listener sends one stats event per screen when the list comes to rest at its last row.
 */
package com.qihoo.batterysaverplus.history;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.qihoo.batterysaverplus.BaseActivity;
import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.extratime.task.TaskStore;
import com.qihoo.batterysaverplus.locale.widget.LocaleTextView;
import com.qihoo.batterysaverplus.support.StatsReporter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists saved actions of one history kind, chosen by the HistoryExtraKeys.keyFrom extra. Loading runs
 * on a background thread.
 */
public class HistoryActivity extends BaseActivity {

    private ListView historyList;

    private LocaleTextView titleText;

    private View contentView;

    private List<HistoryItem> items;

    private HistoryAdapter adapter;

    private Context appContext;

    private int type;

    private int historyType;

    private View tipsNothing;

    private String summary;

    private boolean loggedScroll;
    private LocaleTextView summaryTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getApplication();
        setContentView(R.layout.a6);
        loggedScroll = false;
        items = new ArrayList<HistoryItem>();
        titleText = (LocaleTextView) findViewById(R.id.ep);
        historyList = (ListView) findViewById(R.id.er);
        contentView = findViewById(R.id.eq);
        tipsNothing = findViewById(R.id.eh);
        summaryTextView = (LocaleTextView) findViewById(R.id.es);
        // The content stays invisible until the worker thread has built the list, so no
        // half-filled screen shows.
        contentView.setVisibility(View.INVISIBLE);

        // Any value other than 1, including the -1 default for a missing extra, takes the second
        // branch and loads kind 2.
        type = getIntent().getIntExtra(HistoryExtraKeys.keyFrom, -1);

        if (type == 1) {
            titleText.setLocalText(R.string.jf);
            historyType = 1;
            // The summary text depends on whether TaskStore reports the related task as active or
            // listed.
            if (TaskStore.getInstance().isTaskModeActive()) {
                summary = localeManager.getString(R.string.jw);
            } else {
                summary = localeManager.getString(R.string.jv);
            }
        } else {
            titleText.setLocalText(R.string.jg);
            historyType = 2;
            if (TaskStore.getInstance().isChargeTaskInList()) {
                summary = localeManager.getString(R.string.jq);
            } else {
                summary = localeManager.getString(R.string.jp);
            }
        }
        summaryTextView.setLocalText(summary);

        historyList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // State 0 is AbsListView.SCROLL_STATE_IDLE. The event fires only when the list
                // settles with its last row visible, and loggedScroll limits it to once per
                // screen.
                if (scrollState == 0 && view.getLastVisiblePosition() == view.getCount() - 1) {
                    if (!loggedScroll) {
                        StatsReporter.reportEvent(type == 2 ? 12206 : 12116);
                        loggedScroll = true;
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        new LoadHistoryThread().start();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        if (titleBar != null) {
            if (type == 2) {
                setTitleText(R.string.jd);
            } else {
                setTitleText(R.string.je);
            }
        }
    }

    public class LoadHistoryThread extends Thread {
        @Override
        public void run() {
            List<String> list = HistoryStore.loadRecords(appContext, historyType);
            try {
                // Each stored string must be one JSON object text. List.toString joins them as
                // "[a, b]", which parses as a JSON array of those objects.
                JSONArray jsonArray = new JSONArray(list.toString());
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);

                    HistoryItem item = new HistoryItem();

                    // This local record type shadows the activity field type. It drives the title,
                    // icon, color and badge, while the stats call in the Runnable uses the field.
                    int type = jsonObject.getInt(HistoryExtraKeys.keyType);
                    item.title = HistoryStore.getTitleForType(type);
                    item.description = HistoryStore.getDescriptionForType(type, jsonObject.getJSONArray(HistoryExtraKeys.keyParam));
                    item.icon = HistoryStore.getIconForType(appContext, type);
                    item.timeText = HistoryStore.formatRelativeTime(appContext, jsonObject.getLong(HistoryExtraKeys.keyTime));
                    item.savedAmount = jsonObject.getInt(HistoryExtraKeys.keySaveTime);
                    item.color = HistoryStore.getColorForType(type);
                    item.badgeState = type;

                    // items is filled on this thread and read on the UI thread only inside the
                    // posted Runnable, after the loop ends.
                    items.add(item);

                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!items.isEmpty()) {
                            adapter = new HistoryAdapter(appContext, items);
                            historyList.setAdapter(adapter);
                            contentView.setVisibility(View.VISIBLE);
                            titleText.setVisibility(View.VISIBLE);
                        } else {
                            tipsNothing.setVisibility(View.VISIBLE);
                        }
                        // Reports the row count, zero included, under an id chosen by the screen
                        // kind.
                        StatsReporter.reportValue(type == 2 ? 12205 : 12115, (long) items.size());
                    }
                });

            } catch (JSONException e) {
                // A record with a missing key or a wrongly typed value ends the whole load here.
                // The Runnable is never posted, so the content stays invisible and the empty tip
                // is not shown.
                e.printStackTrace();
            }
        }
    }
}
