/*
 * Base for home tabs whose body is a card list scrolling over a collapsible header. onCreateView
 * gets the subclass's layout from createView, wires the scroll handling and then waits for the
 * first global layout to measure the header and view before calling setupRecyclerView. cards is
 * one shared list: setupRecyclerView and refreshCards empty it and refill it from createCards, and
 * the adapter and the subclass's click handler read that same list. While scrolling, the header
 * container and the background fade in opposite directions, and when scrolling stops the list
 * snaps to fully open or closed.
 */
package com.qihoo.batterysaverplus.ui.fragment.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.nineoldandroids.view.ViewHelper;
import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.ui.main.ContainerRecyclerView;
import com.qihoo.batterysaverplus.ui.main.MainLayoutManager;
import com.qihoo.batterysaverplus.ui.main.card.Card;
import com.qihoo.batterysaverplus.ui.main.exam.ExamStatus;
import com.qihoo.batterysaverplus.ui.main.exam.ExamStatusHelper;
import com.qihoo.batterysaverplus.ui.main.holder.CardAdapter;
import com.qihoo.batterysaverplus.ui.main.util.TaskChangedMonitor;
import com.qihoo360.mobilesafe.util.DensityUtil;

import java.util.ArrayList;
import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.AnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;
import jp.wasabeef.recyclerview.animators.FadeInAnimator;
import java.util.List;

public abstract class TaskFragment extends BaseHomeFragment implements TaskChangedMonitor.TaskChangedListener {

    /**
     * Set in initRecyclerView; the scroll listener and setupRecyclerView use it, so both rely on
     * onCreateView having run.
     */
    protected ContainerRecyclerView recyclerView;
    /**
     * Full height of the fragment's view, measured once in the layout listener.
     */
    protected int viewHeight;

    protected View backgroundView;
    protected View containerView;
    /**
     * Header container height from the first layout; the scroll code treats containerHeight -
     * paddingPx as the offset of a fully open header.
     */
    protected int containerHeight;

    protected CardAdapter cardAdapter;

    /**
     * Created in onCreate and only cleared and refilled afterwards, so the adapter keeps reading
     * the same list object.
     */
    protected List<Card> cards;

    /**
     * 12dp in pixels, used both in the list height math and as the scroll threshold for hiding the
     * header.
     */
    protected int paddingPx;

    private TaskChangedMonitor taskChangedMonitor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        cards = new ArrayList<Card>();

        // Every task change rebuilds the cards through onTaskChanged; unregistered in onDestroy.
        taskChangedMonitor = new TaskChangedMonitor(this);
        taskChangedMonitor.register(context);

        paddingPx = DensityUtil.dpToPx(context, 12.0f);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        cards.clear();

        taskChangedMonitor.unregister(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // createView must run first, because initRecyclerView and initLayoutListener look up ids
        // in the view it returns.
        View view = createView(inflater, container);

        initRecyclerView(view);

        initLayoutListener(view);

        return view;
    }

    protected abstract View createView(LayoutInflater inflater, @Nullable ViewGroup container);

    private void initRecyclerView(View view) {
        recyclerView = (ContainerRecyclerView) view.findViewById(R.id.recycler_view);

        recyclerView.setOnScrollListener(new ContainerRecyclerView.ScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // Past paddingPx the header is hidden outright and the background and header alpha
                // are fully opaque.
                if (recyclerView.isScrolledBeyond(paddingPx)) {
                    containerView.setVisibility(View.INVISIBLE);
                    ViewHelper.setAlpha(containerView, 0.0f);
                    ViewHelper.setAlpha(backgroundView, 1.0f);

                    updateHeaderAlpha(1.0f);
                } else {
                    // y is the part of the header still uncovered. Example: containerHeight 600,
                    // paddingPx 36 and offset 264 give y 300 and alpha 1 - 300/564 ≈ 0.47, so the
                    // container is about 0.53 opaque and the background 0.47. A negative y leaves
                    // the alphas as they were.
                    int y = containerHeight - recyclerView.getOffsetY() - paddingPx;
                    if (y >= 0) {
                        float alpha = 1.0f - (float) y / (containerHeight - paddingPx);

                        containerView.setVisibility(View.VISIBLE);
                        ViewHelper.setAlpha(containerView, 1.0f - alpha);
                        ViewHelper.setAlpha(backgroundView, alpha);

                        updateHeaderAlpha(alpha);
                    }
                }

                // Keeps the list drawn above the header while it moves.
                recyclerView.bringToFront();
            }

            @Override
            public void onTopStateChanged(boolean isTopStarted) {
                onTopVisibilityChanged(isTopStarted);

                notifyTopStateChanged(isTopStarted);
            }

            @Override
            public void onFling(RecyclerView vRecyclerView, float velocity) {
                // A fling while the header is partly shown finishes the motion: positive velocity
                // goes back to the top, anything else scrolls on by y to cover the header.
                int y = containerHeight - recyclerView.getOffsetY() - paddingPx;
                if (y >= 0) {
                    if (velocity > 0) {
                        recyclerView.smoothScrollToPosition(0);
                    } else {
                        recyclerView.smoothScrollBy(0, y);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                int y = containerHeight - recyclerView.getOffsetY() - paddingPx;
                // Once scrolling stops, snap the header either closed or fully open
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Example: containerHeight 600 gives range 300; y 200 is closed by scrolling
                    // 200 further, while y 400 goes back to position 0.
                    int range = containerHeight / 2;

                    if (y >= 0) {
                        if (y <= range) {
                            recyclerView.smoothScrollBy(0, y);
                        } else {
                            recyclerView.smoothScrollToPosition(0);
                        }
                    }
                }

                // y equal to containerHeight - paddingPx means an offset of 0, the list at rest at
                // the top; only then does the header container go in front of the list.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && y == (containerHeight - paddingPx)) {
                    containerView.bringToFront();
                } else {
                    recyclerView.bringToFront();
                }

            }
        });

        recyclerView.setLayoutManager(new MainLayoutManager(context));

    }

    /**
     * Empty hook for subclasses, called before notifyTopStateChanged.
     */
    protected void onTopVisibilityChanged(boolean isTop) {

    }

    private void initLayoutListener(final View view) {
        backgroundView = view.findViewById(R.id.bg_view);
        containerView = view.findViewById(R.id.container_view);

        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed at once so that measuring and setupRecyclerView run only on the first
                // layout pass; later layouts would otherwise rebuild the adapter.
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                containerHeight = containerView.getHeight();

                viewHeight = view.getHeight();

                setupRecyclerView();
            }
        });
    }

    protected void setupRecyclerView() {
        List<Card> cardData = createCards();

        cards.clear();
        cards.addAll(cardData);

        int recyclerViewHeight = viewHeight;

        // Each card but two is reckoned at 200dp; with fewer than 3 cards the whole view height is
        // used.
        int firstItemHeight = DensityUtil.dpToPx(context, 200.0f);
        if (cardData.size() >= 3) {
            recyclerViewHeight = recyclerViewHeight - firstItemHeight * (cardData.size() - 2) - paddingPx;
        }

        // The 8dp floor keeps the height positive when the cards are taller than the view.
        int minHeight = DensityUtil.dpToPx(context, 8.0f);
        if (recyclerViewHeight < minHeight) {
            recyclerViewHeight = minHeight;
        }

        cardAdapter = new CardAdapter(context, cards, containerHeight, recyclerViewHeight);

        setupCardClickListener();

        AnimationAdapter adapter = new AlphaInAnimationAdapter(new ScaleInAnimationAdapter(cardAdapter));
        adapter.setFirstOnly(true);

        FadeInAnimator animator = new FadeInAnimator(new AccelerateDecelerateInterpolator());
        animator.setAddDuration(200);
        animator.setRemoveDuration(200);

        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(animator);
    }


    protected abstract List<Card> createCards();

    protected abstract void setupCardClickListener();

    /**
     * Synchronized on the fragment, so overlapping calls can't interleave their clear and addAll.
     * Any exception is caught: before the first layout cardAdapter is null, so the list is
     * refilled but not notified, and setupRecyclerView rebuilds it later anyway.
     */
    public synchronized void refreshCards() {
        try {
            List<Card> cardData = createCards();

            cards.clear();

            cards.addAll(cardData);

            cardAdapter.notifyDataSetChanged();
        } catch (Exception e) {
        }
    }

    @Override
    public void onTaskChanged() {
        refreshCards();
    }

    @Override
    public boolean isContentScrolled() {
        // Returns false until the view has been created.
        if (recyclerView != null) {
            return recyclerView.isScrolled();
        } else {
            return false;
        }
    }

    @Override
    public void onPageShown() {
        super.onPageShown();

        // Each time the page is shown, the subclass's current exam status becomes the shared one.
        ExamStatusHelper.setCurrentStatus(getExamStatus());
    }

    @Override
    public abstract ExamStatus getExamStatus();
}
