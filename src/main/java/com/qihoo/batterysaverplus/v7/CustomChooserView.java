package com.qihoo.batterysaverplus.v7;

import android.content.Context;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.support.v4.view.ActionProvider;
import android.support.v7.widget.ListPopupWindow;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.locale.LocaleManager;
import com.qihoo.batterysaverplus.locale.widget.LocaleTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * ChooserView
 */
public class CustomChooserView extends ViewGroup {

    private final ChooserEventListener chooserEventListener;

    private final LinearLayout contentLayout;


    private final FrameLayout moreButtonContainer;

    private final ImageView expandIcon;
    private final ImageView remindDot;

    private final ChooserAdapter adapter;

    private PopupWindow.OnDismissListener popupDismissListener;

    private boolean attached;

    private final Context context;

    private final int maxWidth;

    private ItemMenuClickListener itemMenuClickListener;

    ActionProvider provider;

    private DismissListener dismissListener;

    private ListPopupWindow listPopupWindow;

    /**
     * While the popup is open, this follows layout passes. If the anchor is no longer shown, the
     * popup closes. Otherwise show() runs again so the popup tracks the anchor's new position, and
     * the provider is told its sub UI is visible.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener =
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (isPopupShowing()) {
                        if (!isShown()) {
                            getListPopupWindow().dismiss();
                        } else {
                            getListPopupWindow().show();
                            if (provider != null) {
                                provider.subUiVisibilityChanged(true);
                            }
                        }
                    }
                }
            };

    public void setOnDismissListener(DismissListener listener) {
        dismissListener = listener;
    }

    public CustomChooserView(Context context) {
        this(context, null);
    }

    public CustomChooserView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomChooserView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;

        LayoutInflater inflater = LayoutInflater.from(this.context);
        inflater.inflate(R.layout.a1, this, true);

        chooserEventListener = new ChooserEventListener();
        contentLayout = (LinearLayout) findViewById(R.id.dw);
        moreButtonContainer = (FrameLayout) findViewById(R.id.dx);
        moreButtonContainer.setOnClickListener(chooserEventListener);
        expandIcon = (ImageView) moreButtonContainer.findViewById(R.id.dy);
        remindDot = (ImageView) moreButtonContainer.findViewById(R.id.dz);


        adapter = new ChooserAdapter();

        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override public void onChanged() {
                super.onChanged();
                updateMoreButtonState();
            }
        });

        Resources res = context.getResources();
        // The popup width cap is the larger of half the screen width and the dimension. For
        // example, a 1080 px screen gives 540; with a 600 px dimension the cap is 600.
        int maxWidthByScreenWidth = res.getDisplayMetrics().widthPixels / 2;
        int maxWidthByDimens = res.getDimensionPixelSize(R.dimen.ai);
        maxWidth = Math.max(maxWidthByScreenWidth, maxWidthByDimens);
    }

    /**
     * @param mChooserDatas list ChooserItem
     */
    public void setCustomChooserData(List<ChooserItem> mChooserDatas) {
        adapter.setItems(mChooserDatas);
        // An open popup is closed and reopened so its width is measured again for the new items.
        if (isPopupShowing()) {
            dismissPopup();
            showIfAttached();
        }
    }


    /**
     * Set a listener for item and menu clicks
     *
     * @param listener itemMenuClickListener
     */
    public void setOnItemMenuClickListener(ItemMenuClickListener listener) {
        this.itemMenuClickListener = listener;
    }

    public void setExpandActivityOverflowButtonResource(int resId) {
        expandIcon.setImageResource(resId);
    }

    public void setExpandActivityOverflowButtonContentDescription(int resId) {
        String contentDescription = LocaleManager.getInstance().getString(resId);
        expandIcon.setContentDescription(contentDescription);
    }


    public void setProvider(ActionProvider provider) {
        this.provider = provider;
    }

    public boolean showIfAttached() {
        // Opens only when attached and not already showing. The return value tells whether this
        // call opened it.
        if (!isPopupShowing() && attached) {
            showPopup();
            return true;
        } else {
            return false;
        }
    }

    private void showPopup() {
        if (adapter == null) {
            throw new IllegalStateException("No data model. Did you call #setDataModel?");
        }

        // This listener is removed again in dismissPopup and in onDetachedFromWindow.
        getViewTreeObserver().removeGlobalOnLayoutListener(globalLayoutListener);
        getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);

        ListPopupWindow popupWindow = getListPopupWindow();
        if (!popupWindow.isShowing()) {
            // The popup is as wide as the widest row, but no wider than maxWidth.
            popupWindow.setContentWidth(Math.min(adapter.measureMaxWidth(), maxWidth));
            popupWindow.show();
            if (provider != null) {
                provider.subUiVisibilityChanged(true);
            }
            popupWindow.getListView().setContentDescription(
                    LocaleManager.getInstance().getString(R.string.u2));
        }

    }

    public boolean dismissPopup() {
        // Always returns true, whether or not a popup was open.
        boolean result = true;
        if (isPopupShowing()) {
            getListPopupWindow().dismiss();
            ViewTreeObserver viewTreeObserver = getViewTreeObserver();
            // Removing a listener from an observer that is no longer alive throws
            // IllegalStateException, so this checks first.
            if (viewTreeObserver.isAlive()) {
                viewTreeObserver.removeGlobalOnLayoutListener(globalLayoutListener);
            }
        }
        return result;
    }

    public boolean isPopupShowing() {
        return getListPopupWindow().isShowing();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (isPopupShowing()) {
            dismissPopup();
        }
        ViewTreeObserver viewTreeObserver = getViewTreeObserver();
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.removeGlobalOnLayoutListener(globalLayoutListener);
        }
        attached = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ViewGroup child = this.contentLayout;
        // The child receives the parent's width spec unchanged. Its height is forced to exactly
        // the size from the height spec. This view then takes the child's measured size.
        int widthSize = MeasureSpec.getSize(heightMeasureSpec);
        measureChild(child, widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY));
        setMeasuredDimension(child.getMeasuredWidth(), child.getMeasuredHeight());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        contentLayout.layout(0, 0, right - left, bottom - top);
        // After every layout, an open popup is shown again at the new anchor position. A closed
        // one goes through dismissPopup, which does nothing when nothing is showing.
        if (getListPopupWindow().isShowing()) {
            showPopup();
        } else {
            dismissPopup();
        }
    }


    public interface ItemMenuClickListener {

        void onItemMenuClick(View view, int position, long id);

        void onMoreClick(View view);
    }


    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        popupDismissListener = listener;
    }

    private ListPopupWindow getListPopupWindow() {
        if (listPopupWindow == null) {
            listPopupWindow = new ListPopupWindow(getContext());
            listPopupWindow.setListSelector(
                    getResources().getDrawable(R.drawable.aq));
            listPopupWindow.setAdapter(adapter);
            listPopupWindow.setAnchorView(this);
            // Modal, so the popup takes focus while it is open.
            listPopupWindow.setModal(true);
            listPopupWindow.setOnItemClickListener(chooserEventListener);
            listPopupWindow.setOnDismissListener(chooserEventListener);
            // This replaces the listener set on the line above, so it forwards popup dismissal
            // to chooserEventListener as well as to dismissListener.
            listPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    chooserEventListener.onDismiss();
                    if (dismissListener != null) {
                        dismissListener.onDismiss();
                    }
                }
            });
        }
        return listPopupWindow;
    }

    private void updateMoreButtonState() {
        // The more button is enabled only while there is at least one item.
        if (adapter.getCount() > 0) {
            moreButtonContainer.setEnabled(true);
        } else {
            moreButtonContainer.setEnabled(false);
        }
        // Every data change clears the content background and padding.
        contentLayout.setBackgroundResource(0);
        contentLayout.setPadding(0, 0, 0, 0);

    }


    private class ChooserEventListener implements OnClickListener, OnLongClickListener,
            AdapterView.OnItemClickListener, PopupWindow.OnDismissListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ChooserAdapter dataAdapter = (ChooserAdapter) parent.getAdapter();
            int itemViewType = dataAdapter.getItemViewType(position);
            switch (itemViewType) {
                case ChooserAdapter.ITEM_VIEW_TYPE_CHOOSER: {

                    // The popup closes before the item callback runs.
                    dismissPopup();
                    if (itemMenuClickListener != null) {
                        itemMenuClickListener.onItemMenuClick(view, position, id);
                    }
                }
                break;

                default:
                    throw new IllegalArgumentException();
            }

        }

        @Override
        public void onClick(View view) {
            // Only the more button triggers onMoreClick, but any click that reaches here opens the
            // popup.
            if (view.getId() == R.id.dx) {
                if (itemMenuClickListener != null) {
                    itemMenuClickListener.onMoreClick(view);
                }
            }
            showPopup();
        }

        @Override
        public boolean onLongClick(View view) {
            return true;
        }

        @Override
        public void onDismiss() {
            notifyDismissListener();
            if (provider != null) {
                provider.subUiVisibilityChanged(false);
            }
        }

        private void notifyDismissListener() {
            if (popupDismissListener != null) {
                popupDismissListener.onDismiss();
            }
        }
    }

    public interface DismissListener {

        void onDismiss();
    }


    private class ChooserAdapter extends BaseAdapter {
        private final static int ITEM_VIEW_TYPE_CHOOSER = 0;


        private final List<ChooserItem> items = new ArrayList<>();

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        /**
         * Copies the given items into the adapter's own list, so later changes to the caller's
         * list are not seen. A null list throws. The notify runs the observer that updates the
         * more button.
         */
        public void setItems(List<ChooserItem> items) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            return ITEM_VIEW_TYPE_CHOOSER;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }


        public ChooserItem getItemAt(int position) {
            return items == null ? null : items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            switch (CustomChooserView.ChooserAdapter.this.getItemViewType(position)) {

                case ITEM_VIEW_TYPE_CHOOSER:
                    // A recycled view is reused only if its id marks it as an item row. Any other
                    // view is replaced by a freshly inflated one.
                    if (convertView == null
                            || convertView.getId() != R.id.e0) {
                        LayoutInflater inflater = LayoutInflater.from(getContext());
                        convertView = inflater.inflate(R.layout.a2, parent, false);
                    }

                    ChooserItem chooserItem = items.get(position);
                    ImageView icon = (ImageView) convertView.findViewById(R.id.e1);
                    // Only positive resource ids show an icon. 0 hides it.
                    if (chooserItem.getIconRes() > 0) {
                        icon.setVisibility(View.VISIBLE);
                        icon.setImageResource(chooserItem.getIconRes());
                    } else {
                        icon.setVisibility(View.GONE);
                    }
                    LocaleTextView title = (LocaleTextView) convertView.findViewById(
                            R.id.e2);
                    //  set Locale text
                    title.setLocalText(chooserItem.getTitle());
                    if (!TextUtils.isEmpty(chooserItem.getSummary())) {
                        LocaleTextView summaryTitle = (LocaleTextView) convertView.findViewById(
                                R.id.e3);
                        summaryTitle.setVisibility(View.VISIBLE);
                        summaryTitle.setLocalText(chooserItem.getSummary());
                    }
                    ImageView remindDot = (ImageView) convertView.findViewById(R.id.dz);
                    // The dot is set both ways so a recycled row does not keep a stale dot.
                    if (chooserItem.isNeedRemind()) {
                        remindDot.setVisibility(View.VISIBLE);
                    } else {
                        remindDot.setVisibility(View.GONE);
                    }


                    return convertView;

                default:
                    throw new IllegalArgumentException();
            }
        }

        /**
         * Measures the children to get their maximum width.
         *
         * @return The maximum width.
         */
        public int measureMaxWidth() {
            // UNSPECIFIED specs let each row report its natural width. One view is reused across
            // all rows, with no parent. An empty adapter gives 0.
            final int widthMeasureSpec =
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            final int heightMeasureSpec =
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int maxWidth = 0;
            View itemView = null;
            final int itemCount = getCount();
            for (int i = 0; i < itemCount; i++) {
                itemView = getView(i, itemView, null);
                itemView.measure(widthMeasureSpec, heightMeasureSpec);
                maxWidth = Math.max(maxWidth, itemView.getMeasuredWidth());
            }
            return maxWidth;
        }
    }

    private ChooserItem getChooserItem(int index) {
        return adapter != null ? adapter.getItemAt(index) : null;
    }

    private void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Sets the item's remind flag and redraws the rows. An index outside the item list throws
     * IndexOutOfBoundsException.
     */
    public void setItemChecked(int index, boolean isChecked) {
        ChooserItem item = getChooserItem(index);
        if (item != null) {
            item.setNeedRemind(isChecked);
            refreshAdapter();
        }
    }

    public void setMoreFlowButtonNeedRemind(boolean isNeed) {
        if (remindDot != null) {
            if (isNeed) {
                remindDot.setVisibility(View.VISIBLE);
            } else {
                remindDot.setVisibility(View.GONE);
            }
        }
    }


}
