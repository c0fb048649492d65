/*
 * Shows the charging history as a list of cards, or an empty-state panel when there are none. The
 * activity registers itself as listener on the shared ChargingHistoryManager, asks it to load, and
 * builds the list in onHistoryLoaded. An optional date from the intent picks the card to jump to.
 * A back-to-top button appears once the user scrolls far enough, and tapping it scrolls the list
 * back.
 */
package com.qihoo.batterysaverplus.history;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.qihoo.batterysaverplus.BaseActivity;
import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.locale.widget.LocaleTextView;
import com.qihoo.batterysaverplus.d.ChargeManager;
import com.qihoo.batterysaverplus.support.StatsReporter;
import com.qihoo.batterysaverplus.ui.main.ContainerRecyclerView;
import com.qihoo.batterysaverplus.ui.main.ScrollOffsetLayoutManager;
import com.qihoo360.mobilesafe.util.ClickThrottle;

import java.util.List;

public class ChargingHistoryActivity extends BaseActivity implements View.OnClickListener, ChargingHistoryManager.HistoryListener {
    private String dateClicked = "";

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.bd);
        StatsReporter.reportEvent(12213);
        mChargingHistoryManager = ChargingHistoryManager.getInstance();
        // The listener must be set before initViews, because initViews triggers loadHistory and
        // the result arrives through onHistoryLoaded on this activity.
        mChargingHistoryManager.setListener(this);
        initViews();
        if (getIntent() != null) {
            // The extra may be absent, giving null; the later TextUtils.isEmpty check treats null
            // and empty alike, so no jump happens then.
            dateClicked = getIntent().getStringExtra("key_date_clicked");
        }
    }

    @Override
    protected void onDestroy() {
        if (mChargingHistoryManager != null) {
            // The manager is a shared instance that outlives this screen, so dropping the listener
            // stops it from calling back into a destroyed activity.
            mChargingHistoryManager.setListener(null);
        }
        super.onDestroy();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        setTitleText(R.string.jx);
    }

    private FrameLayout mContentLayout;
    private ContainerRecyclerView recyclerView;
    private ImageView mBackToTop;
    private LinearLayout mImageViewEmpty;
    private ImageView mImageViewEmptyIcon;
    private LocaleTextView mImageViewEmptyText;
    private ChargingHistoryManager mChargingHistoryManager;

    public void initViews() {
        mContentLayout = (FrameLayout) findViewById(R.id.fm);
        recyclerView = (ContainerRecyclerView) findViewById(R.id.jb);
        mBackToTop = (ImageView) findViewById(R.id.jc);
        mImageViewEmpty = (LinearLayout) findViewById(R.id.eh);
        mImageViewEmptyIcon = (ImageView) findViewById(R.id.ei);
        mImageViewEmptyText = (LocaleTextView) findViewById(R.id.jd);
        mChargingHistoryManager.loadHistory();
    }

    @Override
    public void onClick(View v) {
        if (!ClickThrottle.isDoubleTap()) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void onHistoryLoaded(List<ChargingHistoryCard> listCards) {
        // Null and empty lists both show the empty panel; its icon and message depend on whether
        // ChargeManager reports the device as charging at this moment.
        if (listCards == null || listCards.size() == 0) {
            mContentLayout.setVisibility(View.GONE);
            mImageViewEmpty.setVisibility(View.VISIBLE);
            if (ChargeManager.getInstance().isCharging()) {
                mImageViewEmptyIcon.setImageResource(R.mipmap.n);
                mImageViewEmptyText.setLocalText(R.string.j4);
            } else {
                mImageViewEmptyIcon.setImageResource(R.mipmap.o);
                mImageViewEmptyText.setLocalText(R.string.mh);
            }
        } else {

            mContentLayout.setVisibility(View.VISIBLE);
            mImageViewEmpty.setVisibility(View.GONE);
            final ChargingHistoryAdapter adapter = new ChargingHistoryAdapter(this, listCards);
            recyclerView.setLayoutManager(new ScrollOffsetLayoutManager(context));
            recyclerView.setAdapter(adapter);
            mBackToTop.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(dateClicked)) {
                // indexOfDate maps the requested date to an adapter position, so the list opens at
                // that card instead of the top.
                int position = mChargingHistoryManager.indexOfDate(dateClicked, listCards);
                recyclerView.scrollToPosition(position);
            }

            mBackToTop.setOnClickListener(this);
            recyclerView.setOnScrollListener(new ContainerRecyclerView.ScrollCallback() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    int realScrollOffsetY = ChargingHistoryActivity.this.recyclerView.getOffsetY();

                    RecyclerView scrollView = ChargingHistoryActivity.this.recyclerView;
                    LinearLayoutManager layoutManager = (LinearLayoutManager) scrollView.getLayoutManager();
                    int findFirstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                    View firstItemView = layoutManager.findViewByPosition(layoutManager.findFirstVisibleItemPosition());
                    // The button is hidden only when item 0 is the first visible item and its top
                    // sits exactly on the top padding, that is, the list is fully at the top.
                    // Every other state can only show the button, so once shown it stays until the
                    // user returns to the top.
                    if (firstItemView.getTop() == scrollView.getPaddingTop() && findFirstVisibleItemPosition == 0) {
                        ChargingHistoryActivity.this.mBackToTop.setVisibility(View.GONE);
                    } else {
                        int lastItemIndex = layoutManager.findLastVisibleItemPosition();
                        View lastItemView = layoutManager.findViewByPosition(layoutManager.findLastVisibleItemPosition());
                        int finalItemIndex = layoutManager.getItemCount() - 1;
                        // Reaching the very end shows the button even for short lists whose total
                        // scroll never exceeds one view height.
                        if (lastItemView.getBottom() == scrollView.getHeight() && lastItemIndex == finalItemIndex) {
                            ChargingHistoryActivity.this.mBackToTop.setVisibility(View.VISIBLE);
                        } else if (realScrollOffsetY > ChargingHistoryActivity.this.recyclerView.getHeight()) {
                            ChargingHistoryActivity.this.mBackToTop.setVisibility(View.VISIBLE);
                        }
                    }

                }

                @Override
                public void onScrollPercent(RecyclerView recyclerView, float percent) {
                }

                @Override
                public void onStopScroll(boolean shouldHideOnStopScroll) {
                }
            });

        }
    }

}
