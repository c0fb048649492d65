package com.qihoo.batterysaverplus.v7;

import android.content.Context;
import android.support.v4.view.ActionProvider;
import android.view.View;

import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.locale.LocaleManager;

import java.util.ArrayList;
import java.util.List;

public class HomeMoreActionProvider extends ActionProvider implements CustomChooserView.DismissListener, CustomChooserView.ItemMenuClickListener {
    private final Context mContext;
    private CustomChooserView customChooserView;
    private List<ChooserItem> list;
    private LocaleManager mLocaleManager;
    private CustomChooserView.DismissListener mMyOnDismissListener;
    private CustomChooserView.ItemMenuClickListener onItemMenuClickListener;
    private ActionViewCreatedListener onActionViewCreatedListener;

    public void setOnActionViewCreatedListener(ActionViewCreatedListener listener) {
        onActionViewCreatedListener = listener;
    }

    public HomeMoreActionProvider(Context context) {
        super(context);
        mContext = context;

        init();

    }

    /**
     * Builds three fixed items in the order 0, 1, 2. That order is the position passed to
     * onItemMenuClick.
     */
    private void init() {
        mLocaleManager = LocaleManager.getInstance();
        list = new ArrayList<>();
        ChooserItem chooserItem0 = new ChooserItem();
        // When VK is preferred, the first item uses e0 unless the first package is missing and the
        // second is installed, in which case it uses dz. When VK is not preferred, it always uses
        // dz.
        if (SocialAppUtils.isVkPreferred(mContext)) {
            if (SocialAppUtils.isAppInstalled(mContext,"com.vkontakte.android")) {
                chooserItem0.setIconRes(R.mipmap.e0);
            } else if (SocialAppUtils.isAppInstalled(mContext,"com.facebook.katana")) {
                chooserItem0.setIconRes(R.mipmap.dz);
            } else {
                chooserItem0.setIconRes(R.mipmap.e0);
            }
        } else {
            chooserItem0.setIconRes(R.mipmap.dz);
        }
        chooserItem0.setTitle(mLocaleManager.getString(R.string.ky));
        list.add(chooserItem0);

        ChooserItem chooserItem1 = new ChooserItem();
        chooserItem1.setTitle(mLocaleManager.getString(R.string.kx));
        chooserItem1.setIconRes(R.mipmap.dy);
        list.add(chooserItem1);

        ChooserItem chooserItem2 = new ChooserItem();
        chooserItem2.setTitle(mLocaleManager.getString(R.string.gh));
        chooserItem2.setIconRes(R.mipmap.e1);
        list.add(chooserItem2);
    }

    @Override
    public View onCreateActionView() {
        // Each call builds a new view, and the field tracks only the latest one. The item list is
        // copied into the view's adapter at this point.
        customChooserView = new CustomChooserView(mContext);
        customChooserView.setCustomChooserData(list);
        customChooserView.setOnItemMenuClickListener(this);
        customChooserView.setOnDismissListener(this);
        customChooserView.setExpandActivityOverflowButtonResource(R.drawable.aj);
        customChooserView.setProvider(this);
        customChooserView.setExpandActivityOverflowButtonContentDescription(R.string.qb);

        // The listener runs after the view is fully configured and before it is returned.
        if (onActionViewCreatedListener != null) {
            onActionViewCreatedListener.onActionViewCreated();
        }
        return customChooserView;
    }


    @Override
    public boolean hasSubMenu() {
        return true;
    }


    /**
     * This and the setters below do nothing until onCreateActionView has run.
     */
    public void dismissPopup() {
        if (customChooserView != null) {
            customChooserView.dismissPopup();
        }
    }


    /**
     * The index refers to the item order built in init.
     */
    public void upateItemPosition(int index, boolean isChecked) {
        if (customChooserView != null) {
            customChooserView.setItemChecked(index, isChecked);
        }
    }

    /**
     * 设置去图标刷新提醒
     */
    public void setMoreFlowButtonNeedRemind(boolean isNeed) {
        if (customChooserView != null) {
            customChooserView.setMoreFlowButtonNeedRemind(isNeed);
        }
    }


    public void setOnItemMenuClickListener(CustomChooserView.ItemMenuClickListener listener) {
        onItemMenuClickListener = listener;
    }


    /**
     * Forwards the view's item clicks to the listener set on this provider, if there is one.
     */
    @Override
    public void onItemMenuClick(View view, int position, long id) {
        if (onItemMenuClickListener != null) onItemMenuClickListener.onItemMenuClick(view, position, id);
    }

    public void setMyOnDismissListener(CustomChooserView.DismissListener l) {
        mMyOnDismissListener = l;
    }


    @Override
    public void onMoreClick(View view) {
        if (onItemMenuClickListener != null) onItemMenuClickListener.onMoreClick(view);
    }

    @Override
    public void onDismiss() {
        if (mMyOnDismissListener != null) mMyOnDismissListener.onDismiss();
    }


    public interface ActionViewCreatedListener {
        void onActionViewCreated();
    }
}
