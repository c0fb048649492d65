/*
 * A ScrollView that holds a vertical stack of cards inside its single container child. The user
 * can drag a card sideways to remove or open it, while vertical scrolling is driven by an
 * OverScroller plus a gesture detector. onInterceptTouchEvent and onTouchEvent classify each
 * gesture with checkDragType, then either move the touched card (slidChild, adsorbSlid,
 * removeViewAni) or scroll, depending on getCardStatus. computeScroll steps the scroller on each
 * frame, and onScrollChanged reports derived ratios to the adapter through one reused ScrollInfo.
 */
package com.meldabex.lockscreen.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.GestureDetectorCompat;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.meldabex.lockscreen.R;
import com.meldabex.lockscreen.sdk.LockScreenSDK;
import com.qihoo360.mobilesafe.util.ScreenUtil;
import com.meldabex.lockscreen.view.MobileChargingView.CardType;
import com.meldabex.lockscreen.view.overscroll.OverScroller;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

@SuppressLint("LongLogTag")
public class MobileChargingScrollView extends ScrollView implements
		GestureDetector.OnGestureListener {

	private static final boolean DEBUG = false;
	private static final String TAG = MobileChargingScrollView.class
			.getSimpleName();

	/**
	 * Computed by getCardStatus from the container's child count and the tag on a single child.
	 * Null also covers one child that carries no CardType tag.
	 */
	public enum CardStatus {
		Null, OneAd, OneOther, MultipleNoScroll, MultipleScroll
	}

	/**
	 * Only canSlidDelete is queried by this view; it decides whether a released horizontal drag
	 * may remove or open the card.
	 */
	public static interface MobileScrollAdapter extends
			OnMobileScrollViewScroll {

		boolean needShowAdAll(View view);

		/**
		 * @param view
		 * @return 该View是否可以滑动删除
		 */
		boolean canSlidDelete(View view);
	}

	/**
	 * A single instance is refilled before every onScroll callback, so a listener that keeps
	 * values must copy them. The ratio fields are fractions of showAllY.
	 */
	public static class ScrollInfo {
		// 滚动的距离,
		public int scrollY;
		// 当前滚动的值
		public float value;
		// 覆盖的比例
		public float coverValue;
		// 显示顶部的比例
		public float showHeadValue;
		// 显示全部的比例
		public float showAllValue;
		// 卡片平移的高度
		public float translateHeight;
		// 卡片的高度
		public float cardHeight;
		// 滚动底部的高度
		public float scrollBottomLine;
		// 滚动到放大，缩小状态的线
		public float scrollTopLine;

		public CardStatus currentCardStatus;

		@Override
		public String toString() {
			return "ScrollInfo [scrollY=" + scrollY + ", value=" + value
					+ ", coverValue=" + coverValue + ", showHeadValue="
					+ showHeadValue + ", showAllValue=" + showAllValue
					+ ", translateHeight=" + translateHeight + ", cardHeight="
					+ cardHeight + ", scrollBottomLine=" + scrollBottomLine
					+ ", scrollTopLine=" + scrollTopLine
					+ ", currentCardStatus=" + currentCardStatus + "]";
		}

		public ScrollInfo() {
			super();
		}

		/**
		 * Leaves scrollY, cardHeight, scrollBottomLine and scrollTopLine at zero.
		 */
		public ScrollInfo(float value, float coverValue,
				CardStatus currentCardStatus, float showHeadValue,
				float showAllValue, float translateHeight) {
			super();
			this.value = value;
			this.coverValue = coverValue;
			this.currentCardStatus = currentCardStatus;
			this.showHeadValue = showHeadValue;
			this.showAllValue = showAllValue;
			this.translateHeight = translateHeight;
		}
	}

	public static interface OnMobileScrollViewScroll {
		void onScroll(ScrollInfo scrollInfo);

		void onRemoveAllCards();

		void onRemove(View view, CardType type);

		/**
		 * 加载广告成功并且卡片有广告
		 */
		void onAdCardShow(CardType type);

		/**
		 * 滑动打开默认卡片
		 */
		void onSlideOpenSuggestedCard();
	}

	/**
	 * Delay in milliseconds between removing a card and rechecking the scroll position, so the
	 * removal can be laid out before the scroll range is read again.
	 */
	private static final int CHECK_SCROLL_DELAY_TIME = 100;
	/**
	 * Reused for every scroll report instead of allocating one per scroll event.
	 */
	private ScrollInfo scrollInfo;
	private ViewGroup mChildView;
	private Paint paint;
	/**
	 * 文本与左右的距离
	 */
	private int textPaddingLeft;

	/**
	 * 文本上面的距离
	 */
	private int paddingTop;
	private float mDownX, mDownY;
	private float mLastMotionY, mLastMotionX;

	/**
	 * Reset to No on every ACTION_DOWN and set at most once per gesture by checkDragType, which
	 * returns early once a type is chosen.
	 */
	private DragType dragType = DragType.No;
	private ViewConfiguration configuration;
	/**
	 * True from touch-down until the single-AD-card snap starts, so that snap and its onAdCardShow
	 * call happen at most once per gesture.
	 */
	private boolean needCareMove;

	/**
	 * translateHeight, showHeadY, coverY and showAllY are recomputed in each onMeasure. While
	 * showAllY is 0, onScrollChanged reports nothing, which avoids dividing by zero.
	 */
	private float translateHeight;
	private int showHeadY;
	private int coverY;
	private int showAllY;
	/**
	 * Set by onFling and cleared on the next intercepted down. While it is set, multi-card moves
	 * and releases neither scroll nor spring back.
	 */
	private boolean isFling = false;
	private boolean needCheckDrageType;
	/**
	 * The last card passed to addCardViews, held until the next layout-then-draw pass runs
	 * checkScroll for it.
	 */
	private View checkScrollView = null;
	/**
	 * Set by onLayout only when cards exist, and cleared in draw, so the post-layout check runs
	 * once per layout pass.
	 */
	private boolean onlayouted = false;
	private MobileScrollAdapter mMobileScrollAdapter;
	private LayoutData layoutData;
	private GestureDetectorCompat gestureDetectorCompat;
	private OverScroller overScroller;

	/**
	 * Bound to the thread that constructs the view; it delays the post-removal scroll check and
	 * posts the open callback.
	 */
	private Handler handler;

	public MobileChargingScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			this.setOverScrollMode(OVER_SCROLL_NEVER);
		}

		configuration = ViewConfiguration.get(getContext());
		gestureDetectorCompat = new GestureDetectorCompat(getContext(), this);
		scrollInfo = new ScrollInfo();
		overScroller = new OverScroller(context);
		layoutData = LayoutData.getInstance();
		handler = new Handler();
		setWillNotDraw(false);
		paint = new TextPaint();
		paint.setColor(Color.WHITE);
		paint.setTextSize(ScreenUtil.sp2px(getContext(), 16));
		textPaddingLeft = ScreenUtil.dpToPxInt(getContext(), 16);
		// Vertical offset of the hint text below the card's visible top, taken from the top fade
		// height resource.
		paddingTop = getResources().getDimensionPixelSize(
				R.dimen.top_fade_height);
		screenHeight = ScreenUtil.getDisplayMetrics(getContext()).heightPixels;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (hasCard()) {
			onlayouted = true;
		}
	}

	/**
	 * checkScroll runs only if the recorded card is still a child, since it may have been removed
	 * before layout. The record is cleared whenever the container exists.
	 */
	private void onLayouted() {
		if (checkScrollView != null) {
			if (mChildView != null) {
				if (mChildView.indexOfChild(checkScrollView) > -1) {
					checkScroll();
				}
				checkScrollView = null;
			}
		}
	}

	/** 绘制卡片滑动时露出的提示文本 */
	@Override
	public void draw(Canvas canvas) {
		// The layout-deferred check runs at draw time, after the new card has its final position.
		if (onlayouted) {
			onlayouted = false;
			onLayouted();
		}
		// Hint text is drawn before super.draw, so the card drawn on top hides it until the card's
		// sideways offset uncovers the text.
		if (slidingView != null) {
			int top = slidingView.getTop();
			CardType type = getCardType(slidingView);
			float x, y;
			String text = "";
			float translationX = ViewHelper.getTranslationX(slidingView);
			if (translationX != 0) {
				if (canSlidDelete(slidingView)) {
					// A right drag shows the open text for a SuggestedCard, nothing for an AD
					// card, and the delete text otherwise. A right offset on an untagged card
					// reaches the last branch and draws an empty string at x 0.
					if (translationX > 0 && type != null) {
						// 展开
						paint.setTextAlign(Paint.Align.LEFT);
						if (type == CardType.SuggestedCard) {
							text = LockScreenSDK.getInstance().getString(
									R.string.app_detail_open);
						} else if (type != CardType.AD) {
							text = LockScreenSDK.getInstance().getString(
									R.string.delete);
						}
						x = textPaddingLeft;
					} else if (translationX < 0) {
						// 删除
						text = LockScreenSDK.getInstance().getString(
								R.string.delete);
						paint.setTextAlign(Paint.Align.RIGHT);
						x = getMeasuredWidth() - textPaddingLeft;
					} else {
						x = 0;
					}
					// The baseline follows the larger of the card top and the scroll offset, so
					// the text stays visible when the card's top is scrolled away. Example: top
					// 200, scrollY 350, paddingTop 40, textSize 48 gives a baseline of 438.
					y = Math.max(top, getScrollY()) + paddingTop
							+ paint.getTextSize();
					canvas.drawText(text, x, y, paint);
				}
			}
		}
		super.draw(canvas);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Assumes the first child is a ViewGroup; all card operations go through this container.
		ViewGroup child = (ViewGroup) getChildAt(0);
		mChildView = child;
	}

	public void addCardViews(View view, CardType type,
			LinearLayout.LayoutParams params) {
		if (view != null && mChildView != null) {
			// The tag is what getCardType later reads to classify the card.
			view.setTag(R.id.super_scroll_view, type);
			int left = layoutData.getCardMarginLeft();
			params.leftMargin = left;
			params.rightMargin = left;
			mChildView.addView(view, params);
		}
		// Recorded even if nothing was added; onLayouted skips a view that is not a child.
		checkScrollView = view;

	}

	public boolean hasAdCard() {
		if (mChildView != null) {
			int childCount = mChildView.getChildCount();
			for (int i = 0; i < childCount; i++) {
				View child = mChildView.getChildAt(i);
				CardType cardType = getCardType(child);
				if (cardType != null && cardType == CardType.AD) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Only scrolls back up, when the current offset lies past the new bottom. Example: scrollY 900
	 * with bottom 600 gives startScroll dy -300; an offset at or above the bottom is left as is.
	 */
	private void checkScrollWhenRemove() {
		// 检查是否需要回弹
		int scrollY2 = getScrollY();
		int scrollRange = getBottomScrollY();
		int move = scrollRange - scrollY2;
		if (overScroller != null) {
			if (move < 0) {
				overScroller.startScroll(0, scrollY2, 0, move);
				postInvalidate();
			}
		}

	}

	/**
	 * Every non-Null status animates to getBottomScrollY, and OneAd also notifies the adapter that
	 * the ad card is shown. postInvalidate leads to computeScroll, which runs the animation.
	 */
	private void checkScroll() {
		if (overScroller == null) {
			return;
		}
		CardStatus cardStatus = getCardStatus();
		int scrollY2 = getScrollY();
		switch (cardStatus) {
		case OneAd:
			int scrollRange = getBottomScrollY();
			overScroller
					.startScroll(0, scrollY2, 0, scrollRange - scrollY2);
			postInvalidate();
			View adCardView = findAdCardView();
			if (adCardView != null) {
				if (mMobileScrollAdapter != null) {
					mMobileScrollAdapter.onAdCardShow(CardType.AD);
				}
			}
			break;
		case OneOther:
		case MultipleNoScroll:
		case MultipleScroll:
			scrollRange = getBottomScrollY();
			overScroller
					.startScroll(0, scrollY2, 0, scrollRange - scrollY2);
			postInvalidate();
			break;
		case Null:
			break;
		}
	}

	/**
	 * Returns null for a null view or for a tag that is missing or not a CardType.
	 */
	private static CardType getCardType(View view) {
		if (view == null) {
			return null;
		}
		CardType type = null;
		Object tag = view.getTag(R.id.super_scroll_view);
		if (tag instanceof CardType) {
			type = (CardType) tag;
		}
		return type;
	}

	private View findAdCardView() {
		if (mChildView == null) {
			return null;
		}
		int childCount = mChildView.getChildCount();
		if (childCount <= 0) {
			return null;
		}
		for (int i = 0; i < childCount; i++) {
			View child = mChildView.getChildAt(i);
			CardType cardType = getCardType(child);
			if (cardType != null && cardType == CardType.AD) {
				return child;
			}
		}
		return null;
	}

	/**
	 * Returns the R.id.root tag of the first AD card, or null when no AD card or no such tag
	 * exists.
	 */
	public Object findAdvData() {
		View adCardView = findAdCardView();
		if (adCardView != null) {
			Object object = adCardView.getTag(R.id.root);
			if (object != null) {
				return object;
			}
		}
		return null;
	}

	/**
	 * 删除全部的CardView
	 */
	public void removeAllCardView() {
		// The adapter is told about the removal only when a container exists.
		if (mChildView != null) {
			mChildView.removeAllViews();
			if (mMobileScrollAdapter != null) {
				mMobileScrollAdapter.onRemoveAllCards();
			}
		}
	}

	public boolean hasCard() {
		if (mChildView == null) {
			return false;
		}
		return mChildView.getChildCount() > 0;
	}

	/**
	 * The container's top padding is set to this view's own measured height, placing the first
	 * card one full view height down the content, and its bottom padding adds room for overscroll.
	 * A zero height leaves the padding unchanged.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		View layout = getChildAt(0);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int defalutHeight = (int) getResources().getDimension(
				R.dimen.charging_show_head_card_height);
		if (height > 0) {
			((LinearLayout) layout).setPadding(0, height, 0,
					layoutData.getOverScrollHeight());
		}

		if (mChildView != null) {
			int childCount = mChildView.getChildCount();
			if (childCount > 0) {
				for (int i = 0; i < childCount; i++) {
					View child = mChildView.getChildAt(i);
					LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) child
							.getLayoutParams();
					// The first card gets no top margin and later cards get the divider height.
					// These are set before super.onMeasure so they take effect in this same pass.
					if (i != 0) {
						layoutParams.topMargin = layoutData
								.getCardDividerHeight();
					} else {
						layoutParams.topMargin = 0;
					}
				}
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Read after the children are measured. translateHeight is the head card height minus the
		// bottom fade height.
		showHeadY = defalutHeight;
		coverY = layoutData.getBottomFadeHeight();
		translateHeight = defalutHeight - coverY;
		// getBottom comes from the most recent layout pass, not from this measurement.
		showAllY = Math.abs(layout.getBottom() - layout.getPaddingBottom());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		switch (action & MotionEvent.ACTION_MASK) {
		// A new touch clears all gesture state and stops any running scroll animation, so the
		// finger takes hold of the content where it currently is.
		case MotionEvent.ACTION_DOWN:
			dragType = DragType.No;
			needCheckDrageType = false;
			float x1 = ev.getX();
			float y1 = ev.getY();
			needCareMove = true;
			mDownX = x1;
			mDownY = y1;
			mLastMotionY = y1;
			mLastMotionX = x1;
			isFling = false;
			if (overScroller != null) {
				if (!overScroller.isFinished()) {
					overScroller.abortAnimation();
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			checkDragType(ev);
			// Once a drag type is chosen, the events are taken from the children: a horizontal
			// drag only if a card lies under the finger, a vertical drag always.
			if (dragType != DragType.No) {
				if (dragType == DragType.Slid) {
					float x = ev.getX();
					float y = ev.getY();
					slidingView = findSlidView(x, y);
					if (slidingView != null) {
						return true;
					}
				} else if (dragType == DragType.VerticalScroll) {
					return true;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * Returns the first card whose bounds contain the point, tested in content coordinates by
	 * pointInView.
	 */
	private View findSlidView(float x, float y) {
		if (mChildView == null || mChildView.getChildCount() <= 0) {
			return null;
		}
		int childCount = mChildView.getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View view = mChildView.getChildAt(i);
			if (pointInView(x, y, view)) {
				return view;
			}
		}
		return null;
	}

	@Override
	protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX,
			boolean clampedY) {
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
	}

	private enum DragType {
		Slid, VerticalScroll, No
	}

	private View slidingView;

	@Override
	public int getOverScrollMode() {
		return OVER_SCROLL_ALWAYS;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The gesture detector sees every event first, so onFling can fire even on paths that
		// return early below.
		gestureDetectorCompat.onTouchEvent(ev);
		final float x = ev.getX();
		final float y = ev.getY();

		final int action = ev.getAction();
		if (mChildView == null || mChildView.getChildCount() == 0) {
			return false;
		}
		// After a horizontal drag is detected, every event goes to card translation and is
		// consumed; the type resets on the next down.
		if (dragType == DragType.Slid) {
			switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_MOVE:
				slidChild(ev);
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				adsorbSlid();
				break;
			}
			if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
				dragType = DragType.No;
			}
			return true;
		}

		if (isOnlyOneChild()) {
			switch (ev.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				needCheckDrageType = true;
				dragType = DragType.No;
				View view = mChildView.getChildAt(0);
				// A down outside the only card is not consumed, so the rest of that gesture is
				// left to other handlers.
				if (!pointInView(ev.getX(), ev.getY(), view)) {
					return false;
				} else {
					return true;
				}
			case MotionEvent.ACTION_MOVE:
				if (needCheckDrageType) {
					checkDragType(ev);
				}
				// A new horizontal drag is ignored while a removal animation is running.
				if (DragType.Slid == dragType
						&& isRemoving == false//
				) {
					slidingView = findSlidView(ev.getX(), ev.getY());
					slidChild(ev);
				} else if (needCareMove) {
					// 不要卡片滑动
					if (getCardStatus() == CardStatus.OneAd) {
						// 单个广告固定展示一半，不可滑动
						float moveY = Math.abs(y - mDownY);
						int scrollY = getScrollY();
						// A single AD card cannot be scrolled freely. Once vertical travel exceeds
						// the slop, it animates to the bottom position and the adapter is told the
						// ad is shown.
						if (moveY > layoutData.getOneAdCardScrollSlop()) {
							if (overScroller != null) {
								overScroller.startScroll(0, scrollY, 0,
										(getBottomScrollY() - scrollY));
								View adCardView = findAdCardView();
								if (adCardView != null) {
									if (mMobileScrollAdapter != null) {
										mMobileScrollAdapter
												.onAdCardShow(CardType.AD);
									}
								}
								needCareMove = false;
								postInvalidate();
							}
						}
					}
				}
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				if (slidingView != null && dragType == DragType.Slid) {
					adsorbSlid();
				}
				break;
			}
		} else {
			boolean multipleScroll = getCardStatus() == CardStatus.MultipleScroll;
			int scrollY = getScrollY();
			// maxY is the lowest offset allowed while dragging; upTo is the resting bottom offset,
			// excluding the overscroll padding.
			int maxY = layoutData.getMinScrollY();
			int upTo = getBottomScrollY();
			switch (ev.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				needCheckDrageType = true;
				dragType = DragType.No;
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				if (isFling) {
					break;
				}
				if (slidingView != null && dragType == DragType.Slid) {
					adsorbSlid();
					break;
				}
				// After a multi-card drag, the offset springs back into the range from
				// scrollViewHeight to getBottomScrollY when it lies above or below it. Example:
				// scrollViewHeight 800 and scrollY 650 give limit 150, so it returns to 800.
				if (multipleScroll) {
					// 回弹需要
					int limit = layoutData.getScrollViewHeight() - scrollY;
					int bottomLimit = upTo - scrollY;
					if (limit > 0) {
						if (overScroller != null) {
							overScroller.springBack(0, scrollY, 0, 0,
									layoutData.getScrollViewHeight(),
									getBottomScrollY());
						}
					} else if (bottomLimit < 0) {
						if (overScroller != null) {
							overScroller.springBack(0, scrollY, 0, 0,
									layoutData.getScrollViewHeight(),
									getBottomScrollY());
						}
					}
					postInvalidate();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (needCheckDrageType) {
					checkDragType(ev);
					if (dragType == DragType.Slid) {
						slidingView = findSlidView(ev.getX(), ev.getY());
						slidChild(ev);
						break;
					}
				}
				if (isFling) {
					break;
				}
				if (!multipleScroll) {
					break;
				}

				// The content follows the finger by the change since the last event, clamped to
				// the range from getMinScrollY to getScrollRange. Example: last y 500 and y 460
				// give detaY 40, so scrollY 300 becomes 340.
				int detaY = (int) (mLastMotionY - y);
				int newscrollY = scrollY + detaY;

				if (newscrollY <= maxY) {
					if (scrollY != maxY) {
						scrollTo(0, maxY);
						onScrollChanged(0, maxY, 0, scrollY);
					}
				} else if (newscrollY >= getScrollRange()) {
					int scrollRange = getScrollRange();
					if (scrollY != scrollRange) {
						scrollTo(0, scrollRange);
						onScrollChanged(0, scrollRange, 0, scrollY);
					}

				} else {
					scrollTo(0, newscrollY);
					onScrollChanged(0, newscrollY, 0, scrollY);
				}
				break;
			}
		}
		// Skipped by the early returns above; ACTION_DOWN in onInterceptTouchEvent reseeds these
		// values for each gesture.
		mLastMotionY = y;
		mLastMotionX = x;
		return true;
	}

	/**
	 * Slides the card fully off-screen in the direction of its current offset (zero counts as
	 * right) over 300 ms. At the end it removes the card, notifies the adapter, and after
	 * CHECK_SCROLL_DELAY_TIME rechecks the scroll and clears isRemoving, which blocks new
	 * horizontal drags until then.
	 */
	private void removeViewAni(final boolean open) {
		if (slidingView == null) {
			return;
		}
		isRemoving = true;

		float startX = ViewHelper.getTranslationX(slidingView);
		final float targetX;
		if (startX < 0) {
			targetX = -getMeasuredWidth();
		} else {
			targetX = getMeasuredWidth();
		}
		ValueAnimator animator = ValueAnimator.ofFloat(new float[] { startX, targetX });
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float v = (Float) animation.getAnimatedValue();
				translatX(slidingView, v);
			}
		});

		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animator) {
				super.onAnimationStart(animator);
			}

			@Override
			public void onAnimationEnd(Animator animator) {
				super.onAnimationEnd(animator);
				if (mChildView != null) {
					// Cleared only after removal, because the update listener keeps reading
					// slidingView until the end.
					mChildView.removeView(slidingView);
					notifyListenerRemove(slidingView);
					slidingView = null;
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							checkScrollWhenRemove();
							isRemoving = false;
						}
					}, CHECK_SCROLL_DELAY_TIME);
				}

			}
		});

		// With open set, fires onSlideOpenSuggestedCard once when the offset passes a third of the
		// target. Example: width 1080 fires it at 360. It is posted so the callback runs outside
		// the animation update.
		final boolean finalOpen = open;
		final View temp = slidingView;
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			boolean opened = false;

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float v = (Float) animation.getAnimatedValue();
				if (finalOpen && !opened) {
					if (v > (targetX / 3)) {
						opened = true;
						handler.post(new Runnable() {

							@Override
							public void run() {
								if (mMobileScrollAdapter != null) {
									mMobileScrollAdapter
											.onSlideOpenSuggestedCard();
								}
							}
						});
					}
				}
			}
		});

		animator.setDuration(300);
		animator.start();
	}

	private void notifyListenerRemove(View view) {
		if (mMobileScrollAdapter != null) {
			CardType cardType = getCardType(view);
			mMobileScrollAdapter.onRemove(view, cardType);
		}
	}

	/**
	 * Runs on release. A card the adapter forbids returns to 0. Past the getSlidDelete threshold,
	 * a left drag removes; a right drag opens a SuggestedCard, removes other tagged or untagged
	 * cards, and leaves an AD card untouched. Below the threshold the card snaps back; for
	 * example, threshold 200 and offset -250 removes.
	 */
	private void adsorbSlid() {
		CardType cardType = getCardType(slidingView);
		if (slidingView == null && cardType != CardType.AD) {
			return;
		}
		float translationX = ViewHelper.getTranslationX(slidingView);
		if (!canSlidDelete(slidingView)) {
			translatX(slidingView, 0);
			return;
		}

		if (Math.abs(translationX) > layoutData.getSlidDelete()) {
			if (translationX < 0) {
				// 删除
				removeViewAni(false);
			} else if (cardType == null || cardType != CardType.AD) {
				if (cardType != null && cardType == CardType.SuggestedCard) {
					// 打开
					removeViewAni(true);
				} else {
					// 删除
					removeViewAni(false);
				}
			}
		} else {
			translatX(slidingView, 0);
		}
	}

	private void translatX(View view, float x) {
		if (view != null) {
			ViewHelper.setTranslationX(view, x);
		}
		invalidate();
	}

	/**
	 * The offset is measured from the touch-down point rather than the previous event, so the card
	 * tracks the finger exactly. AD cards never move.
	 */
	private void slidChild(MotionEvent ev) {
		final float x = ev.getX();
		CardType cardType = getCardType(slidingView);
		if (slidingView == null) {
			return;
		}
		if (cardType != null) {
			if (cardType == CardType.AD) {
				// 滑动广告没用
				return;
			}
		}

		float diff = x - mDownX;
		translatX(slidingView, diff);

	}

	/**
	 * Adds the scroll offset to turn a touch in view coordinates into content coordinates, then
	 * tests the half-open bounds measured from the card's left and top.
	 */
	private boolean pointInView(float localX, float localY, View view) {
		localX += getScrollX();
		localY += getScrollY();
		localX -= view.getLeft();
		localY -= view.getTop();
		return localX >= 0 && localX < view.getRight() - view.getLeft()
				&& localY >= 0 && localY < view.getBottom() - view.getTop();
	}

	private boolean isRemoving;

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Nothing is reported before the first measure sets showAllY.
		if (showAllY == 0) {
			return;
		}
		if (mMobileScrollAdapter != null) {
			scrollInfo.currentCardStatus = getCardStatus();
			scrollInfo.value = getScrollY() * 1.0f;
			// Example: scrollViewHeight 800 and showAllY 3200 give showAllValue 0.25; coverValue
			// and showHeadValue use the same divisor.
			scrollInfo.showAllValue = layoutData.getScrollViewHeight() * 1.0f
					/ showAllY;
			scrollInfo.coverValue = coverY * 1.0f / showAllY;
			scrollInfo.showHeadValue = showHeadY * 1.0f / showAllY;
			scrollInfo.translateHeight = translateHeight;

			scrollInfo.scrollTopLine = layoutData.getScrollViewHeight();
			scrollInfo.scrollBottomLine = getBottomScrollY();
			scrollInfo.scrollY = t;
			mMobileScrollAdapter.onScroll(scrollInfo);
		}

	}

	private boolean isOnlyOneChild() {
		if (mChildView != null) {
			return mChildView.getChildCount() == 1;
		} else {
			return false;
		}
	}

	private final int screenHeight;

	public CardStatus getCardStatus() {
		CardStatus status = CardStatus.Null;
		if (mChildView == null) {
			return status;
		}
		int childCount = mChildView.getChildCount();
		if (childCount <= 0) {
			return status;
		}
		// A single tagged child gives OneAd or OneOther. With several children, the container's
		// height minus its paddings is compared with scrollViewHeight to decide whether the stack
		// needs scrolling.
		if (childCount > 0 && childCount <= 1) {
			// 一个view,不需要滑动
			CardType cardType = getCardType(mChildView.getChildAt(0));
			if (cardType != null) {
				if (cardType == CardType.AD) {
					return CardStatus.OneAd;
				} else {
					if (cardType != null) {
						return CardStatus.OneOther;
					} else {
						return CardStatus.Null;
					}
				}
			}

		} else {
			int height = mChildView.getBottom() - mChildView.getTop()
					- (mChildView.getPaddingBottom() + mChildView.getPaddingTop());
			if (height > layoutData.getScrollViewHeight()) {
				// 多个view,需要滑动
				return CardStatus.MultipleScroll;
			} else {
				return CardStatus.MultipleNoScroll;
			}
		}
		return status;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Flings apply only to vertical drags in the MultipleScroll state. A fling that would push
		// further past the current limit is refused: positive velocity at or above the minimum
		// offset, negative velocity at or below the scroll range.
		if (dragType != DragType.VerticalScroll) {
			return false;
		}
		if (getCardStatus() != CardStatus.MultipleScroll) {
			return false;
		}
		float scrollY = getScrollY();
		if (velocityY > 0) {
			if (scrollY <= layoutData.getMinScrollY()) {
				return false;
			}
		} else if (velocityY < 0) {
			if (scrollY >= getScrollRange()) {
				return false;
			}
		}
		if (overScroller == null) {
			return false;
		}
		isFling = true;
		int scrollViewHeight = layoutData.getScrollViewHeight();
		int bottomScrollY = getBottomScrollY();
		// The velocity is negated because scroll offset grows opposite to finger motion. Resting
		// bounds run from scrollViewHeight to bottomScrollY, with overscroll up to the overscroll
		// height.
		overScroller.fling(0, (int) scrollY, 0, (int) (-velocityY), 0, 0,
				scrollViewHeight, bottomScrollY, 0,
				layoutData.getOverScrollHeight());
		invalidate();
		return true;
	}

	/**
	 * The remaining gesture callbacks do nothing and claim no events; scrolling is handled in
	 * onTouchEvent.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	public void setMobileScrollAdapter(MobileScrollAdapter mobileScrollAdapter) {
		this.mMobileScrollAdapter = mobileScrollAdapter;
	}

	/**
	 * Defaults to allowed when there is no adapter or no view.
	 */
	private boolean canSlidDelete(View view) {
		if (mMobileScrollAdapter != null) {
			if (view != null) {
				return mMobileScrollAdapter.canSlidDelete(view);
			}
		}
		return true;
	}

	/**
	 * Content height minus the inner viewport height, floored at 0. Example: a 3000-pixel
	 * container in a 1200-pixel view gives 1800.
	 */
	private int getScrollRange() {
		int scrollRange = 0;
		if (getChildCount() > 0) {
			int height = getHeight() - getPaddingBottom() - getPaddingTop();
			int count = mChildView.getHeight();
			scrollRange = Math.max(0, count - height);
		}
		return scrollRange;
	}

	/**
	 * The scroll range without the bottom overscroll padding. Example: 1800 - 300 = 1500. The
	 * result is negative when the padding exceeds the range.
	 */
	private int getBottomScrollY() {
		return getScrollRange() - layoutData.getOverScrollHeight();
	}

	/**
	 * Called during drawing; each call advances the scroller by one step and keeps redrawing until
	 * the scroller reports it is finished.
	 */
	@Override
	public void computeScroll() {

		if (overScroller == null) {
			return;
		}
		if (overScroller.computeScrollOffset()) {
			int oldX = getScrollX();
			int oldY = getScrollY();
			int x = overScroller.getCurrX();
			int y = overScroller.getCurrY();
			scrollTo(x, y);
			onScrollChanged(getScrollX(), getScrollY(), oldX, oldY);
			postInvalidate();
		}
	}

	/**
	 * The type is fixed once chosen. Horizontal needs travel beyond the touch slop, more than
	 * twice the vertical travel, and no removal in progress; otherwise vertical travel beyond the
	 * slop means scrolling. Example with slop 16: moveX 30 and moveY 10 give Slid, while moveX 20
	 * and moveY 18 give VerticalScroll.
	 */
	private void checkDragType(MotionEvent ev) {
		float x = ev.getX();
		float y = ev.getY();
		float moveX = Math.abs(x - mDownX);
		float moveY = Math.abs(y - mDownY);
		if (dragType != DragType.No) {
			return;
		}
		if (moveX > configuration.getScaledTouchSlop() && 0.5f * moveX > moveY
				&& !isRemoving) {
			dragType = DragType.Slid;
		} else if (moveY > configuration.getScaledTouchSlop()) {
			dragType = DragType.VerticalScroll;
		}
	}
}
