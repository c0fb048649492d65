/*
 * Lists the power modes in a RecyclerView and reloads them in the background each time the
 * fragment resumes. Tapping a row opens a preview dialog that compares the item with the settings
 * from ModeManager.captureCurrentMode, marks each differing field and offers Apply only when
 * something would change. Edit opens ModeEditActivity for a result, and addCustomMode opens it for
 * a new item. Delete refuses the active mode and modes used by open smart-mode scenes, then asks
 * for confirmation. After each load or delete the custom-mode count is reported to the optional
 * listener against a limit of 20, and an add result sets a flag that the next load consumes to
 * scroll to the end.
 */
package com.qihoo.batterysaverplus.mode.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.dialog.CommonDialog;
import com.qihoo.batterysaverplus.locale.LocaleManager;
import com.qihoo.batterysaverplus.mode.Mode;
import com.qihoo.batterysaverplus.mode.ModeFormatUtils;
import com.qihoo.batterysaverplus.mode.ModeManager;
import com.qihoo.batterysaverplus.mode.bean.ModeItem;
import com.qihoo.batterysaverplus.mode.bean.ModeType;
import com.qihoo.batterysaverplus.mode.ui.adapter.ModeAdapter;
import com.qihoo.batterysaverplus.mode.ui.view.ModeFieldTextView;
import com.qihoo.batterysaverplus.peerwakeup.listener.ItemClickListener;
import com.qihoo.batterysaverplus.support.StatsReporter;
import com.qihoo.batterysaverplus.utils.data.DataRequestHelper;
import com.qihoo.batterysaverplus.utils.data.callback.DataCallBack;
import com.qihoo.batterysaverplus.utils.data.callback.DataResponse;
import com.qihoo.batterysaverplus.utils.data.domain.mode_item.ModeItemRequestBean;
import com.qihoo.batterysaverplus.utils.data.domain.mode_item.ModeItemResponseBean;
import com.qihoo.batterysaverplus.utils.data.error.DataError;
import com.qihoo360.mobilesafe.util.ClickThrottle;
import com.qihoo360.mobilesafe.util.DensityUtil;
import com.qihoo360.common.utils.Utils;
import com.qihoo360.mobilesafe.util.NetworkUtil;
import com.qihoo.batterysaverplus.utils.LocaleToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 节电模式列表
 *
 */
public class ModeListFragment extends Fragment {

    /**
     * Looked up in setupViews from the inflated layout, so it is set only once the view exists.
     */
    private RecyclerView recyclerView;
    /**
     * Built once in setupViews and reused for every delete; confirmDelete replaces its button
     * listeners on each use.
     */
    private CommonDialog deleteDialog;
    /**
     * Optional; checkCustomLimit does nothing while it is null, so limit changes are reported only
     * after setListener has been called.
     */
    private CustomCountListener listener;

    private ModeAdapter adapter;
    /**
     * Set by onActivityResult after an add; the next successful load scrolls to the end and clears
     * it.
     */
    private boolean shouldScrollToEnd = false;
    /**
     * Passed to the adapter once and afterwards only cleared, refilled or shortened in place, each
     * time followed by an adapter notify call.
     */
    private List<ModeItem> modeItems = new ArrayList<>();

    public void setListener(CustomCountListener l) {
        listener = l;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mode_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // setupViews calls getView(), which returns the inflated view only from this point on, so
        // it cannot move into onCreateView.
        setupViews();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloading on every resume makes changes saved in ModeEditActivity appear when the user
        // returns.
        loadModes();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result code is never checked; only the request code and the "key_is_add" extra
        // decide anything here.
        if (data == null) {
            return;
        }

        if(requestCode != ModeEditActivity.EDIT_REQUEST_CODE) {
            return;
        }

        boolean isAdd = data.getBooleanExtra("key_is_add", false);
        // Only an add sets the flag, and a plain edit leaves it unchanged, so the scroll happens
        // in the loadModes call started by the following onResume.
        if (isAdd) {
            shouldScrollToEnd = true;
        }
    }

    private void setupViews() {
        adapter = new ModeAdapter(modeItems);
        // showModeDialog also returns early on a null item.
        adapter.setOnItemClickListener(new ItemClickListener<ModeItem>() {
            @Override
            public void onItemClick(View view, ModeItem item, int position) {
                // The row has already dropped a double tap (ClickThrottle).
                showModeDialog(item);
            }
        });

        adapter.setOnModeActionListener(new ModeAdapter.OnModeActionListener() {
            @Override
            public void onEditClicked(final ModeItem item) {
                // Edits of MINE report value 0 and edits of CUSTOM report value 1; edits of any
                // other type report nothing.
                if (item.type == ModeType.MINE) {
                    StatsReporter.reportEvent(12107, 0L);
                } else if (item.type == ModeType.CUSTOM) {
                    StatsReporter.reportEvent(12107, 1L);
                }
                openEditor(item, false);
            }

            @Override
            public void onDeleteClicked(final int position, final ModeItem item) {
                // The running mode cannot be deleted; the user only gets a toast.
                if (isCurrentMode(item)) {
                    LocaleToast.getInstance().show(LocaleManager.getInstance().getString(R.string.mode_can_not_delete_toast));
                    return;
                }

                // Modes used by an open smart-mode scene cannot be deleted either.
                if (isSmartModeItem(item)) {
                    LocaleToast.getInstance().show(LocaleManager.getInstance().getString(R.string.mode_can_not_delete_for_smart_toast));
                    return;
                }

                // 弹窗确认删除
                confirmDelete(position, item);
            }

            // Selecting a row applies the mode directly, without the preview dialog.
            @Override
            public void onItemSelected(ModeItem item) {
                applyMode(item);
            }
        });

        recyclerView = (RecyclerView) getView().findViewById(R.id.mode_list_view);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        deleteDialog = new CommonDialog(getActivity());
        deleteDialog.setDialogMessage(LocaleManager.getInstance().getString(R.string.mode_delete_toast));
        deleteDialog.setDialogTitle(LocaleManager.getInstance().getString(R.string.delete_mode_title));
        // The first button is OK and the second is Cancel; confirmDelete attaches listeners in
        // that same order.
        deleteDialog.setButtonText(new CharSequence[]{
                LocaleManager.getInstance().getString(R.string.ok),
                LocaleManager.getInstance().getString(R.string.mode_cancel_btn_text)
        });
    }

    private void loadModes() {
        DataRequestHelper.requestData(new ModeItemRequestBean(), new DataCallBack() {
            @Override
            public void onSuccess(DataResponse response) {

                // Counted on every successful load, so each resume counts once.
                StatsReporter.reportCount(12105);

                ModeItemResponseBean modeItemResponseBean = (ModeItemResponseBean) response;

                modeItems.clear();
                modeItems.addAll(modeItemResponseBean.modeItems);

                // Stays 0 when no mode is active. When one is active, indexOf relies on ModeItem
                // equality with an item built from that mode and gives -1 if no entry matches.
                int currentModeIndex = 0;
                Mode mode = ModeManager.getInstance(getActivity()).getActiveMode();
                if (mode != null) {
                    currentModeIndex = modeItems.indexOf(ModeItem.createModeItemWithMode(mode));
                }

                // The count runs on the fresh list so the listener reflects the modes just loaded.
                checkCustomLimit();
                adapter.notifyDataSetChanged();

                if (shouldScrollToEnd) {
                    // getItemCount() is one past the last index, so the list scrolls to its end to
                    // reveal a newly added mode.
                    recyclerView.smoothScrollToPosition(adapter.getItemCount());
                    shouldScrollToEnd = false;
                } else {
                    // Scrolls only when the active row may lie at or past the last attached child.
                    // Example: with 6 attached children and the active mode at index 7, 7 >= 5
                    // holds, so the list scrolls to position 10 and shows a few rows beyond the
                    // active one.
                    if(currentModeIndex >= recyclerView.getChildCount() - 1) {
                        recyclerView.smoothScrollToPosition(currentModeIndex + 3);
                    }
                }
            }

            // On failure the list and the scroll flag stay as they were.
            @Override
            public void onFailure(DataError dataError) {

            }
        });
    }

    /**
     * 是否是当前生效模式
     */
    private boolean isCurrentMode(ModeItem item) {
        // Returns false when there is no active mode; otherwise it compares keys only.
        Mode currentMode = ModeManager.getInstance(getActivity()).getActiveMode();

        if (currentMode == null) {
            return false;
        }

        String currentModeKey = currentMode.getKey();
        if (item.getKey().equals(currentModeKey)) {
            return true;
        }

        return false;
    }

    private boolean isSmartModeItem(ModeItem item) {
        String powerHigherModeKey = "";
        String powerLowerModeKey = "";
        String timeAfterModeKey = "";
        String timeDuringModeKey = "";

        // Only smart types that are open contribute keys, and within them only scenes that have an
        // item. The item counts as a smart-mode item when its key equals one of those keys.
        if (SmartModeUtils.isModeOpen(SmartModeUtils.SmartModeType.POWER)) {
            ModeItem powerHigherModeItem = SmartModeUtils.getModeItemForScene(SmartModeUtils.SmartModeScene.POWER_HIGHER);
            if (powerHigherModeItem != null) {
                powerHigherModeKey = powerHigherModeItem.getKey();
            }
            ModeItem powerLowerModeItem = SmartModeUtils.getModeItemForScene(SmartModeUtils.SmartModeScene.POWER_LOWER);
            if (powerLowerModeItem != null) {
                powerLowerModeKey = powerLowerModeItem.getKey();
            }
        }

        if (SmartModeUtils.isModeOpen(SmartModeUtils.SmartModeType.TIME)) {
            ModeItem timeAfterModeItem = SmartModeUtils.getModeItemForScene(SmartModeUtils.SmartModeScene.TIME_AFTER);
            if (timeAfterModeItem != null) {
                timeAfterModeKey = timeAfterModeItem.getKey();
            }
            ModeItem timeDuringModeItem = SmartModeUtils.getModeItemForScene(SmartModeUtils.SmartModeScene.TIME_DURING);
            if (timeDuringModeItem != null) {
                timeDuringModeKey = timeDuringModeItem.getKey();
            }
        }

        return item.getKey().equals(powerHigherModeKey)
            || item.getKey().equals(powerLowerModeKey)
            || item.getKey().equals(timeAfterModeKey)
            || item.getKey().equals(timeDuringModeKey);
    }

    private void openEditor(ModeItem item, boolean isAdd) {
        // Returns when the fragment is detached. Starting from the fragment sends the result to
        // this fragment's onActivityResult.
        if (getActivity() == null) return;
        Intent i = new Intent(getActivity(), ModeEditActivity.class);
        i.putExtra("key_mode_item", item);
        i.putExtra("key_is_add", isAdd);
        startActivityForResult(i, ModeEditActivity.EDIT_REQUEST_CODE);
    }

    private void showModeDialog(final ModeItem item) {
        if(item == null) {
            return;
        }

        // originMode is the snapshot that every field is compared with; when it is null, every
        // compared field below counts as changed.
        Mode originMode = ModeManager.getInstance(getActivity()).captureCurrentMode();
        Mode activeMode = ModeManager.getInstance(getActivity()).getActiveMode();

        // 如果传入的模式不是当前的模式，或检测到了跟当前不一致项，就显示应用按钮，否则只显示取消按钮
        boolean needApplyBtn = !(activeMode != null && originMode != null
                && item.getKey().equals(activeMode.getKey()));

        final int modeChangedColor = getResources().getColor(R.color.tx_mode_changed);
        final String valueOn = LocaleManager.getInstance().getString(R.string.mode_value_on);
        final String valueOff = LocaleManager.getInstance().getString(R.string.mode_value_off);
        final String valueWillOn = LocaleManager.getInstance().getString(R.string.mode_value_will_be_on);
        final String valueWillOff = LocaleManager.getInstance().getString(R.string.mode_value_will_be_off);

        View dialogContent = View.inflate(getActivity(), R.layout.dialog_mode_field_list, null);
        ModeFieldTextView brightnessView = (ModeFieldTextView) dialogContent.findViewById(R.id.mode_field_screen_brightness);
        ModeFieldTextView timeoutView = (ModeFieldTextView) dialogContent.findViewById(R.id.mode_field_screen_timeout);
        ModeFieldTextView vibrateView = (ModeFieldTextView) dialogContent.findViewById(R.id.mode_field_vibrate);
        ModeFieldTextView wifiView = (ModeFieldTextView) dialogContent.findViewById(R.id.mode_field_WiFi);
        ModeFieldTextView bluetoothView = (ModeFieldTextView) dialogContent.findViewById(R.id.mode_field_blue_tooth);
        ModeFieldTextView dataView = (ModeFieldTextView) dialogContent.findViewById(R.id.mode_field_data);
        ModeFieldTextView syncView = (ModeFieldTextView) dialogContent.findViewById(R.id.mode_field_sync);
        ModeFieldTextView hapticView = (ModeFieldTextView) dialogContent.findViewById(R.id.mode_field_haptic_feedback);

        brightnessView.setValue(ModeFormatUtils.formatBrightness(item.getBR()));
        // Non-Plus items differ on any unequal brightness. Plus items count as changed only when
        // the current value is -1 or the item's value is lower. Example: a Plus item at 30 with
        // current 50 is marked; with current 20 it is not.
        if (originMode == null
                || (item.type != ModeType.PLUS && item.getBR() != originMode.mBR)
                || (item.type == ModeType.PLUS && (originMode.mBR == -1 || item.getBR() < originMode.mBR))) {
            brightnessView.setTextColor(modeChangedColor);
            needApplyBtn = true;
        }

        timeoutView.setValue(ModeFormatUtils.formatDuration(item.getSCTimer()));
        // Plus items count as changed only when they shorten the timeout. Example: a Plus item at
        // 30 with current 60 is marked; with current 120 and an item at 300 it is not.
        if (originMode == null
                || (item.type != ModeType.PLUS && item.getSCTimer() != originMode.mSCTimer)
                || (item.type == ModeType.PLUS && item.getSCTimer() < originMode.mSCTimer)) {
            timeoutView.setTextColor(modeChangedColor);
            needApplyBtn = true;
        }

        // Matching values show plain on/off text; a difference, or a missing snapshot, shows the
        // "will be" wording in the changed color. The same pattern repeats for each switch below.
        if(originMode != null && item.isSYNC() == originMode.mSYNC) {
            syncView.setValue(item.isSYNC() ? valueOn : valueOff);
        } else {
            syncView.setValue(item.isSYNC() ? valueWillOn : valueWillOff);
            syncView.setTextColor(modeChangedColor);
            needApplyBtn = true;
        }

        if(originMode != null && item.isFB() == originMode.mFB) {
            hapticView.setValue(item.isFB() ? valueOn : valueOff);
        } else {
            hapticView.setValue(item.isFB() ? valueWillOn : valueWillOff);
            hapticView.setTextColor(modeChangedColor);
            needApplyBtn = true;
        }

        // Vibrate, WiFi, Bluetooth and data are compared only for non-Plus items, so differences
        // in them never enable Apply for a Plus item.
        if (item.type != ModeType.PLUS) {
            if(originMode != null && item.isVB() == originMode.mVB) {
                vibrateView.setValue(item.isVB() ? valueOn : valueOff);
            } else {
                vibrateView.setValue(item.isVB() ? valueWillOn : valueWillOff);
                vibrateView.setTextColor(modeChangedColor);
                needApplyBtn = true;
            }

            if(originMode != null && item.isWIFI() == originMode.mWIFI) {
                wifiView.setValue(item.isWIFI() ? valueOn : valueOff);
            } else {
                wifiView.setValue(item.isWIFI() ? valueWillOn : valueWillOff);
                wifiView.setTextColor(modeChangedColor);
                needApplyBtn = true;
            }

            if(originMode != null && item.isBT() == originMode.mBT) {
                bluetoothView.setValue(item.isBT() ? valueOn : valueOff);
            } else {
                bluetoothView.setValue(item.isBT() ? valueWillOn : valueWillOff);
                bluetoothView.setTextColor(modeChangedColor);
                needApplyBtn = true;
            }

            // Without GSM support the data row is hidden and never counts as changed.
            if (NetworkUtil.isGsmSupported(getActivity())) {
                if(originMode != null && item.isGSM() == originMode.mGSM) {
                    dataView.setValue(item.isGSM() ? valueOn : valueOff);
                } else {
                    dataView.setValue(item.isGSM() ? valueWillOn : valueWillOff);
                    dataView.setTextColor(modeChangedColor);
                    needApplyBtn = true;
                }
            } else {
                dataView.setVisibility(View.GONE);
            }
        }

        final CommonDialog dialog = new CommonDialog(getActivity());
        dialog.setCustomView(dialogContent);
        dialog.initView();
        dialog.setDialogTitle(item.getName());
        // Pads the dialog content 24dp on the left, top and bottom, with no padding on the right.
        int ppdding = DensityUtil.dpToPx(getActivity(), 24);
        ((View) dialog.getContentView()).findViewById(R.id.dialog_main_content).setPadding(ppdding, ppdding, DensityUtil.dpToPx(getActivity(), 0), ppdding);

        if (item.type == ModeType.PLUS) {
            vibrateView.setVisibility(View.GONE);
            wifiView.setVisibility(View.GONE);
            bluetoothView.setVisibility(View.GONE);
            dataView.setVisibility(View.GONE);

            // Plus items hide four rows, so the content gets a fixed height of 192dp.
            dialogContent.getLayoutParams().height = DensityUtil.dpToPx(getActivity(), 192);
        }

        // Two buttons, Apply and Cancel, appear when something would change; otherwise only Cancel
        // appears. Every button ignores a tap that ClickThrottle reports as a double tap.
        if(needApplyBtn) {
            dialog.setButtonText(new CharSequence[]{
                    LocaleManager.getInstance().getString(R.string.mode_apply_btn_text),
                    LocaleManager.getInstance().getString(R.string.mode_cancel_btn_text)
            });
            dialog.setButtonTextColor(
                    getResources().getColor(R.color.blue_link_text_color),
                    getResources().getColor(R.color.tx_c));
            dialog.setButtonOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(ClickThrottle.isDoubleTap()) {
                                return;
                            }

                            applyMode(item);
                            Utils.dismissDialog(dialog);
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(ClickThrottle.isDoubleTap()) {
                                return;
                            }

                            Utils.dismissDialog(dialog);
                        }
                    });
        } else {
            dialog.setButtonText(new CharSequence[]{
                    LocaleManager.getInstance().getString(R.string.mode_cancel_btn_text)
            });
            dialog.setButtonTextColor(
                    getResources().getColor(R.color.tx_c));
            dialog.setButtonOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(ClickThrottle.isDoubleTap()) {
                                return;
                            }

                            Utils.dismissDialog(dialog);
                        }
                    });
        }

        Utils.showDialog(dialog);
    }

    private void applyMode(ModeItem item) {
        // Usage is reported before the mode is applied.
        reportModeUsage(item.type);

        final ModeManager modeManager = ModeManager.getInstance(getActivity());
        modeManager.applyMode(item.getMode());

        // Plus模式需要刷新列表
        if (item.type == ModeType.PLUS) {
            // Only Plus applications refresh the list here; rows of other types are not redrawn
            // after applying.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Plus sends only its own event (12216, value 2). PROLONG, GENERAL, SLEEP, MINE and CUSTOM map
     * to 0–4 and are sent as event 12106. Any other type leaves -1 and reports nothing.
     */
    private void reportModeUsage(final ModeType modeType) {
        int modeTypeId = -1;

        switch (modeType) {
            case PLUS:
                // Plus模式只上报单独的事件
                StatsReporter.reportEvent(12216, 2L);
                break;
            case PROLONG:
                modeTypeId = 0;
                break;
            case GENERAL:
                modeTypeId = 1;
                break;
            case SLEEP:
                modeTypeId = 2;
                break;
            case MINE:
                modeTypeId = 3;
                break;
            case CUSTOM:
                modeTypeId = 4;
                break;
        }

        if (modeTypeId == -1) {
            return;
        }
        StatsReporter.reportEvent(12106, (long) modeTypeId);
    }

    /**
     * The number in the default name comes from the size of the last loaded list minus 3. Example:
     * with 5 items loaded the name is the custom type name followed by " 2".
     */
    public void addCustomMode() {
        ModeItem item = ModeItem.createNewModeItem();
        item.setName(ModeType.CUSTOM.getName() + " " + (modeItems.size() - 3));
        openEditor(item, true);

        StatsReporter.reportCount(12108);
    }

    private void confirmDelete(final int position, final ModeItem item) {
        deleteDialog.setButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mode is deleted through ModeManager first. The local list is then trimmed at
                // the row's position, but only while that position is still inside the list.
                ModeManager.getInstance(getActivity()).deleteMode(item.getMode());

                if (position < modeItems.size()) {
                    modeItems.remove(position);
                }
                adapter.notifyItemRemoved(position);
                Utils.dismissDialog(deleteDialog);

                // Recounted after the removal so the listener can be told when the count drops
                // below 20.
                checkCustomLimit();

                // Deleting MINE reports value 0 and deleting CUSTOM reports value 1; other types
                // report nothing.
                if (item.type == ModeType.MINE) {
                    StatsReporter.reportEvent(12109, 0L);
                } else if (item.type == ModeType.CUSTOM) {
                    StatsReporter.reportEvent(12109, 1L);
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.dismissDialog(deleteDialog);
            }
        });
        Utils.showDialog(deleteDialog);
    }

    private void checkCustomLimit() {
        if(listener == null) {
            return;
        }

        // Only CUSTOM items are counted. Example: 20 custom items reports the limit as reached,
        // and deleting one leaves 19 and reports it as cleared.
        int cnt = 0;
        for (ModeItem modeItem: modeItems) {
            if (modeItem.type == ModeType.CUSTOM) {
                cnt++;
            }
        }
        if(cnt >= 20) {
            listener.onCustomLimitReached();
        } else {
            listener.onCustomLimitCleared();
        }
    }

    /**
     * Implemented by the host and called after every successful load and every confirmed delete,
     * once a listener is set.
     */
    interface CustomCountListener {
        void onCustomLimitReached();
        void onCustomLimitCleared();
    }
}
