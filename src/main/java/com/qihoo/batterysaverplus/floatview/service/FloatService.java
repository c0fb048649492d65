/*
 * Keeps the panel as a window overlay for as long as the service runs: show builds it once, draw
 * refreshes every tile from the controller's state, and onDestroy undoes both. Tiles are added in
 * SWITCHER_ORDER, and draw relies on that by reading child i as the switcher at SWITCHER_ORDER[i].
 */
package com.qihoo.batterysaverplus.floatview.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.applock.util.WindowOverlayUtil;
import com.qihoo.batterysaverplus.floatview.ui.SwitcherController;

/**
 * The service behind the floating quick-switch panel; start(ctx) starts it after a mode is
 * applied from a notice. The panel holds one tile per SwitcherController.SWITCHER_ORDER index: a
 * tap runs its action, the controller's messages redraw the tiles, and Close (or a tile that
 * opens another screen) ends the service and removes the panel.
 */
public class FloatService extends Service {

    private SwitcherController controller;
    private ViewGroup panel;
    private ViewGroup grid;

    /**
     * Any message the controller posts triggers a full redraw; the message's content is not read.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            draw();
        }
    };

    public static void start(Context context) {
        context.startService(new Intent(context, FloatService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Repeated start calls also reach here, so this check keeps a single panel on screen.
        if (panel == null) {
            show();
        }
        // Sticky: if the system kills the process, the service may be recreated, and this method
        // then builds the panel again.
        return START_STICKY;
    }

    private void show() {
        controller = new SwitcherController(this);
        controller.setCallback(new SwitcherController.Callback() {
            @Override
            public void onComplete() {
                stopSelf();
            }
        });
        panel = (ViewGroup) View.inflate(this, R.layout.float_switcher, null);
        grid = (ViewGroup) panel.findViewById(R.id.switcher_grid);
        for (final int index : SwitcherController.SWITCHER_ORDER) {
            View tile = LayoutInflater.from(this).inflate(R.layout.float_switcher_item, grid, false);
            tile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    controller.performAction(index);
                }
            });
            grid.addView(tile);
        }
        panel.findViewById(R.id.switcher_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopSelf();
            }
        });
        controller.subscribe(handler, 0);
        // Drawn before the panel is added, so the tiles appear with their labels and icons from
        // the first frame.
        draw();
        ((WindowManager) getSystemService(WINDOW_SERVICE)).addView(panel, WindowOverlayUtil.createOverlayParams(this));
    }

    private void draw() {
        // The panel check makes draw do nothing once onDestroy has cleared the panel.
        for (int i = 0; panel != null && i < grid.getChildCount(); i++) {
            SwitcherController.SwitcherState state = controller.getSwitcherState(SwitcherController.SWITCHER_ORDER[i]);
            TextView tile = (TextView) grid.getChildAt(i);
            tile.setText(state.label);
            tile.setCompoundDrawablesWithIntrinsicBounds(0, state.iconRes, 0, 0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (panel != null) {
            // The teardown order releases the controller and drops pending redraw messages before
            // the panel leaves the window, then clears the field so a second onDestroy finds
            // nothing to remove.
            controller.release();
            handler.removeCallbacksAndMessages(null);
            ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(panel);
            panel = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // This is a start-only service, so there is no binder.
        return null;
    }
}
