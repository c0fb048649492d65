/*
 * Draws a wrapping vertical picker over a ring of values and reports each change of the selected
 * value to a PickerAdapter. Drags, flings, snaps and setCurrent all end in scrollByOffset, which
 * moves the wrapped scrollOffset and picks the selected node from its whole-item part. onDraw
 * walks prev and next links from that node to label each row and shifts every label by the
 * leftover fraction. setStyle rebuilds the row rectangles empty, so onMeasure must run after it to
 * size and place them. Labels are drawn black into an offscreen layer and recolored row by row, so
 * a label straddling two rows takes both rows' colors.
 */
package com.meldabex.widget.picker;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Build;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.List;

public class PickerView<T> extends View {
    private PickerAdapter adapter;                      // 样式适配器
    private Paint paint;                                // Item背景绘制
    private TextPaint textPaint;                                // 字符串绘制
    private Paint indicatorPaint;                       // 指示bar绘制
    private int neighborCount = 1;                      // 相邻Item个数
    private int itemHeight = 0;                         // Item的高度
    private int itemCount;                              // Item的个数,包括header和footer
    /**
     * Row index of the selected item, neighborCount + 1, because row 0 is the hidden row above the
     * view.
     */
    private int centerIndex;
    /**
     * One rectangle per row; row i spans (i - 1) * itemHeight to i * itemHeight, so row 0 and the
     * last row lie just outside the view and only matter for labels sliding in while scrolling.
     */
    private Rect[] itemRects;
    /**
     * Added to a row's center y to get the text baseline.
     */
    private int baselineOffset;
    private float textSize;

    private int neighborBgColor;
    private int currentBgColor;
    private int currentTextColor;
    private int neighborTextColor;

    private float density;


    /**
     * The outermost visible rows, 1 and itemCount - 2, which take the gradient shaders when edge
     * alpha is enabled.
     */
    private int topEdgeIndex;
    private int bottomEdgeIndex;

    private LinearGradient topGradient;
    private LinearGradient bottomGradient;

    private Scroller scroller;
    private final Paint.FontMetrics fontMetrics = new Paint.FontMetrics();

    private CircularItemList items; // 圆形循环链表
    private boolean edgeAlphaEnabled;
    private int scrollOffset;   // 当前滑动的偏移量
    /**
     * Y of ACTION_DOWN; a move farther than the touch slop from here starts a drag.
     */
    private int downY;
    /**
     * Y of the previous move event, used for per-event drag deltas.
     */
    private int lastY;

    private ViewConfiguration viewConfig;
    private VelocityTracker velocityTracker;

    private int scrollState = ScrollState.STATE_IDLE;                    // 滑动状态
    /**
     * Values for scrollState. Only FLINGING makes computeScroll snap once the scroller finishes,
     * and ACTION_DOWN always resets to IDLE.
     */
    private static final class ScrollState {
        public static final int STATE_IDLE       = 1;    // 未滑动
        public static final int STATE_DRAGGING   = 2;    // 拖动中
        public static final int STATE_FLINGING   = 3;    // 惯性滑动
        public static final int STATE_SNAPPING   = 4;    // 手指弹起,对齐
        public static final int STATE_SCROLLING_TO = 5; // 滑动到某项

        private static final int[] STATE_VALUES = {
                STATE_IDLE, STATE_DRAGGING, STATE_FLINGING, STATE_SNAPPING, STATE_SCROLLING_TO
        };

        private ScrollState() {
        }
    }

    /**
     * Scroller Y already applied to scrollOffset; computeScroll passes only the change since this
     * value, because the scroller's Y is not wrapped while scrollOffset is.
     */
    private int flingStartOffset = 0;

    /**
     * Index requested by setCurrent while itemHeight was still 0; onDraw applies it once and
     * resets it to -1.
     */
    private int pendingIndex = -1;

    /**
     * Set by onMeasure so the next onDraw applies pendingIndex with the new itemHeight.
     */
    private boolean needsLayout = true;
    /**
     * SRC_IN keeps only the part of a filled rectangle that lands on already drawn text, which is
     * how onDraw recolors the black labels.
     */
    public static final PorterDuffXfermode srcInXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

    public PickerView(Context context) {
        super(context);
        initialize();
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    /**
     * Sets default colors, creates the scroller and paints, and builds rows for the default
     * neighborCount of 1.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void initialize() {
        neighborBgColor = 0xFFF1F8FF;
        currentBgColor = 0xFF3F97F6;
        currentTextColor = 0xffffffff;
        neighborTextColor = 0xFF82BFF8;

        viewConfig = ViewConfiguration.get(getContext());
        scroller = new Scroller(getContext());

        density = getResources().getDisplayMetrics().density;
        textSize = 14 * density;

        indicatorPaint = new Paint();
        indicatorPaint.setColor(0xFF00FF00);
        textPaint = new TextPaint();
        paint = new Paint();
        textPaint.setAntiAlias(true);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        /** 4.1以上使用 */
        final boolean apiJb = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
        if (apiJb) {
            setLayerType(View.LAYER_TYPE_HARDWARE, textPaint);
            setLayerType(View.LAYER_TYPE_HARDWARE, paint);
        }

        // Rows exist from construction on, so onMeasure can lay them out even if setStyle is never
        // called.
        updateItemRects();
    }

    /**
     * Moves the content by dy pixels and derives the selected node. Positive dy (dragging down)
     * selects earlier items; negative dy selects later ones. A null or empty list has nothing to
     * select, so the content stays put.
     */
    private void scrollByOffset(int dy) {
        if (items == null || items.size == 0) return;
        scrollOffset += dy;
        // Java's remainder keeps the sign, so the offset wraps into the open range (-size *
        // itemHeight, size * itemHeight).
        scrollOffset %= items.size * itemHeight;
        // Integer division truncates toward zero, so offsets from -(itemHeight - 1) to itemHeight
        // - 1 all select index 0. With 24 items of height 100, offset -250 gives (24 + 2) % 24 = 2
        // and offset 150 gives (24 - 1) % 24 = 23.
        int index = (items.size - scrollOffset / itemHeight) % items.size;
        CircularItemList.Node previous = items.selected;
        items.selected = (CircularItemList.Node) items.nodes.get(index);
        // The adapter hears only real changes, so small moves within one item stay silent.
        final boolean selectedChanged = previous != items.selected;
        if (selectedChanged && adapter != null) {
            adapter.onValueChange(items.selected.value);
        }
    }

    /**
     * Sizes the row arrays for neighborCount: one row per neighbor on each side, the center row
     * and one hidden row at each end. With neighborCount 1 that is 5 rows, center 2 and edge rows
     * 1 and 3. The new rectangles stay empty until onMeasure places them.
     */
    private void updateItemRects() {
        this.itemCount = neighborCount * 2 + 1 + 2;
        centerIndex = neighborCount + 1;

        topEdgeIndex = 1;
        bottomEdgeIndex = itemCount - 1 - 1;

        itemRects = new Rect[itemCount];
        for (int i = 0; i < itemRects.length; i++) {
            itemRects[i] = new Rect();
        }
    }

    /**
     * Obtains a tracker lazily, because UP and CANCEL recycle and null it at the end of each
     * gesture.
     */
    private void ensureVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    /**
     * Animates scrollOffset to the nearest whole multiple of itemHeight so that one item sits
     * exactly in the center row; computeScroll applies the animation.
     */
    private void snapToNearestItem() {
        scrollState = ScrollState.STATE_SNAPPING;

        // computeScroll measures scroller steps from here, so this must equal the scroller's start
        // Y.
        flingStartOffset = scrollOffset;

        // Both follow the sign of scrollOffset, since / truncates toward zero and % takes the
        // dividend's sign.
        final int yMod = scrollOffset % itemHeight;
        final int yTilde = scrollOffset / itemHeight;

        int targetY = 0;
        final int halfHeight = itemHeight / 2;
        // Within half an item of the truncated multiple, snap back toward it; beyond that, snap
        // one item further in the offset's own direction. With itemHeight 100: 230 goes to 200,
        // 270 to 300 and -270 to -300.
        if (Math.abs(yMod) <= halfHeight) {
            targetY = yTilde * itemHeight;
        } else {
            if (yMod > halfHeight) {
                targetY = (yTilde + 1) * itemHeight;
            } else if (yMod < 0) {
                if (yMod < -halfHeight) {
                    targetY = (yTilde - 1) * itemHeight;
                }
            }
        }

        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }

        // An offset that is already aligned starts no animation.
        if (targetY != scrollOffset) {
            scroller.startScroll(0, scrollOffset, 0, targetY - scrollOffset);
        }
    }

    /**
     * Each scroller frame applies its change in Y through scrollByOffset and asks for another
     * frame. A finished fling usually rests between items, so a snap follows; snaps and scroll-to
     * animations end without one.
     */
    public @Override void computeScroll() {
        super.computeScroll();

        if (scroller.computeScrollOffset()) {
            int newStart = scroller.getCurrY();
            // Passing only the delta lets scrollByOffset wrap scrollOffset while the scroller's
            // own Y grows without bound.
            scrollByOffset(newStart - flingStartOffset);
            flingStartOffset = newStart;
            invalidate();
        } else {
            if (scroller.isFinished()) {
                if (scrollState == ScrollState.STATE_FLINGING) {
                    snapToNearestItem();
                    invalidate();
                }
            }
        }
    }

    protected @Override void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A null or empty list has no selected node, so there is nothing to draw.
        if (items == null || items.size == 0) return;

        // On the first draw after a measure, a queued index becomes offset -index * itemHeight;
        // index 5 with height 100 gives -500, which scrollByOffset maps back to index 5.
        if (needsLayout) {
            if (pendingIndex >= 0) {
                scrollByOffset(-pendingIndex * itemHeight - scrollOffset);
                invalidate();
                pendingIndex = -1;
            }
            needsLayout = false;
        }

        final int width = getMeasuredWidth();
        textPaint.setTextAlign(Paint.Align.CENTER);

        // 绘制Item背景
        for (int i = 0; i < itemCount; i++) {
            if (i < centerIndex) {
                paint.setColor(neighborBgColor);
            } else if (i > centerIndex) {
                paint.setColor(neighborBgColor);
            } else {
                paint.setColor(currentBgColor);
            }
            canvas.drawRect(itemRects[i], paint);
        }

        // The SRC_IN fills below combine only with the labels drawn into this layer, not with the
        // backgrounds; restoreToCount composites the result.
        int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG |
                Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);


        for (int i = 0; i < itemCount; i++) {
            Rect rect = itemRects[i];
            int c1 = rect.centerY();
            int y = c1 + baselineOffset;

            int x = rect.centerX();

            Object value = null;
            // Rows above the center walk prev links and rows below walk next links from the
            // selected node; the ring wraps, so the first item's upper neighbor is the last item.
            CircularItemList.Node node = items.selected;
            if (i < centerIndex) {
                // 向前回溯 centerIndex - i 项
                for (int step = 0; step <= centerIndex - i - 1; step++) {
                    node = node.prev;
                }
                value = node.value;
            } else if (i > centerIndex) {
                // 向后前进 i - centerIndex 项
                for (int step = 0; step <= i - centerIndex - 1; step++) {
                    node = node.next;
                }
                value = node.value;
            } else {
                value = items.selected.value;
            }

            String label = adapter != null ? adapter.getText(value) : value.toString();
            // Black serves only as a mask; the xfermode is cleared because the recolor pass leaves
            // SRC_IN set.
            textPaint.setColor(Color.BLACK);
            textPaint.setXfermode(null);
            // The whole-item part of scrollOffset already chose the nodes, so only the remainder
            // shifts the labels; offset -250 with height 100 draws them 50 pixels up.
            canvas.drawText(label, x, y + scrollOffset % itemHeight, textPaint);
        }

        for (int i = 0; i < itemCount; i++) {
            int textColor;
            Shader shader = null;
            if (i < centerIndex) {
                textColor = neighborTextColor;// 后面绘制的纯色
                // Edge rows are filled through a gradient shader in place of the flat color, so
                // their labels blend from the gradient's first color into neighborTextColor.
                if ((i == topEdgeIndex) && edgeAlphaEnabled) {
                    shader = topGradient;   // 剪裁出透明渐变的区域
                }
            } else if (i > centerIndex) {
                textColor = neighborTextColor;
                if ((i == bottomEdgeIndex) & edgeAlphaEnabled) {
                    shader = bottomGradient;
                }
            } else {
                textColor = currentTextColor;
            }
            textPaint.setXfermode(srcInXfermode);
            textPaint.setColor(textColor);
            textPaint.setShader(shader);
            canvas.drawRect(itemRects[i], textPaint);
        }
        // Cleared so the next frame's black label pass does not draw through a gradient.
        textPaint.setShader(null);

        canvas.restoreToCount(count);
    }

    protected @Override void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Divides the measured height among the visible rows, itemCount - 2, and stacks rows from one
     * row above the view downward; 300 pixels with one neighbor gives rows of 100, with row 0 at
     * -100 and row 4 at 300.
     */
    protected @Override void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        itemHeight = Math.round(getMeasuredHeight() * 1f / (itemCount - 2));

        // 两边空出一格
        for (int i = 0; i < itemRects.length; i++) {
            itemRects[i].left = 0;
            itemRects[i].right = getMeasuredWidth();
            itemRects[i].top = (i - 1) * itemHeight;
            itemRects[i].bottom = itemRects[i].top + itemHeight;
        }
        needsLayout = true;

        /** 上下两面都可能会有透明渐变区域 */
        int alphaColor = (neighborBgColor << 8) >> 8;
        // With these stops the first color covers the outer tenth of the row and blends into
        // neighborTextColor by the middle.
        int[] colors = new int[] {
                alphaColor,
                alphaColor,
                neighborTextColor,
                neighborTextColor,
        };
        float[] positions = new float[] {
                0, 0.1f, 0.5f, 1.0f
        };
        final Shader.TileMode mode = Shader.TileMode.CLAMP;
        if (edgeAlphaEnabled) {
            topGradient =
                    new LinearGradient(0f,
                            itemRects[topEdgeIndex].top,
                            0f, itemRects[topEdgeIndex].bottom,
                            colors,
                            positions,
                            mode);
            // Runs from the row's bottom up to its top, mirroring the top gradient so that both
            // start at the view's outer edges.
            bottomGradient =
                    new LinearGradient(0f,
                            itemRects[bottomEdgeIndex].bottom,
                            0f,
                            itemRects[bottomEdgeIndex].top,
                            colors,
                            positions,
                            mode);
        }
    }

    /**
     * 处理拖动、惯性滑动及松手后的对齐
     * @param ev 手势
     */
    public @Override boolean onTouchEvent(MotionEvent ev) {
        final int acitonMask = ev.getAction() & MotionEvent.ACTION_MASK;
        final float x = ev.getX();
        final float y = ev.getY();
        switch(acitonMask) {
            case MotionEvent.ACTION_DOWN: {
                downY = (int) y;
                // A new touch stops any running fling or snap at the current offset, and the
                // parent is told not to intercept so vertical drags stay with this view.
                scrollState = ScrollState.STATE_IDLE;
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }

                ensureVelocityTracker();
                velocityTracker.addMovement(ev);

                getParent().requestDisallowInterceptTouchEvent(true);
            } break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                ensureVelocityTracker();
                velocityTracker.addMovement(ev);

                if (scrollState == ScrollState.STATE_DRAGGING) {
                    // Velocity is in pixels per second, capped at the system maximum; below the
                    // minimum fling speed the content just snaps.
                    velocityTracker.computeCurrentVelocity(1000, viewConfig.getScaledMaximumFlingVelocity());
                    float velocityY = velocityTracker.getYVelocity();
                    if (viewConfig.getScaledMinimumFlingVelocity() > Math.abs(velocityY)) {
                        snapToNearestItem();
                        invalidate();
                    } else {
                        scrollState = ScrollState.STATE_FLINGING;
                        flingStartOffset = scrollOffset;
                        if (!scroller.isFinished()) {
                            scroller.abortAnimation();
                        }
                        // Y limits are unbounded because the ring has no ends; computeScroll snaps
                        // after the fling.
                        scroller.fling(0, flingStartOffset, 0, (int) velocityY, 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
                        invalidate();
                    }
                } else if (scrollState == ScrollState.STATE_IDLE) {
                    snapToNearestItem();
                    invalidate();
                }

                velocityTracker.recycle();
                velocityTracker = null;
            } break;
            case MotionEvent.ACTION_MOVE: {
                ensureVelocityTracker();
                velocityTracker.addMovement(ev);

                if (scrollState == ScrollState.STATE_IDLE) {
                    // The first drag step scrolls by the whole distance from the touch point, so
                    // crossing the slop loses no movement.
                    int dragThreshold = (int) y - downY;
                    if (Math.abs(dragThreshold) > viewConfig.getScaledTouchSlop()) {
                        scrollState = ScrollState.STATE_DRAGGING;
                        scrollByOffset(dragThreshold);
                    }
                } else if (scrollState == ScrollState.STATE_DRAGGING) {
                    scrollByOffset((int) y - lastY);
                }

                // Updated on every move, also before the slop is crossed, so drag deltas start
                // from the last event.
                lastY = (int) y;
                invalidate();
            } break;
        }
        return true;
    }


    /**
     * 滑动到当前项
     * @param value  项
     * @param animIfNeeded  是否需要动画
     */
    public void setCurrent(Object value, boolean animIfNeeded) {
        // The value is found by equals in the copied value list; an unknown value leaves the
        // selection unchanged.
        int index = items.values.indexOf(value);
        if (index < 0) {
            return;
        }
        // Before the first measure itemHeight is 0, so the index waits in pendingIndex for onDraw.
        if (itemHeight == 0) {
            pendingIndex = index;
        } else {
            int targetY = -index * itemHeight;
            if (!animIfNeeded) {
                scrollByOffset(targetY - scrollOffset);
                invalidate();
            } else {
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                // 双向滑动
                int t1 = (targetY - scrollOffset);
                int t2 = itemHeight * items.size + targetY;
                targetY = t1 - scrollOffset < t2 - scrollOffset ? targetY : t2;

                // This state does not trigger a snap when the scroller finishes; both candidate
                // targets are whole multiples of itemHeight.
                scrollState = ScrollState.STATE_SCROLLING_TO;
                scroller.startScroll(0, scrollOffset, 0, targetY -  scrollOffset);
                invalidate();
            }
        }
    }

    /**
     * 设置数据源
     * @param values  列表
     */
    public void setList(List values) {
        // Builds a fresh ring, copying the values and creating one node per value in list order. A
        // null list leaves no items and an empty one leaves a ring without nodes; onDraw draws
        // nothing for either.
        CircularItemList l = null;
        if (values != null) {
            l = new CircularItemList();
            l.size = values.size();
            l.values.addAll(values);

            CircularItemList.Node prev = null;
            for (int i = 0; i < values.size(); i++) {
                Object value = values.get(i);

                final CircularItemList.Node n = new CircularItemList.Node(value);
                l.nodes.add(n);
                // The first node links to itself and becomes head, tail and selected.
                if (i == 0) {
                    l.selected = n;
                    l.tail = l.head = n;
                    n.prev = n.next = n;
                } else {
                    // Each later node goes between the tail and head, so next from the last node
                    // reaches head and prev from head reaches the last.
                    prev.next = n;
                    n.prev = prev;

                    n.next = l.head;
                    l.head.prev = n;

                    l.tail = n;
                }
                prev = n;
            }
        }
        items = l;
        // Offset 0 maps to index 0, matching the first node chosen as selected; the adapter is not
        // told of this selection.
        scrollOffset = 0;
        invalidate();
    }

    /**
     * 设置数据源, in the ring's order.
     */
    public void setList(CicleLinkedList<T> values) {
        // A null ring clears the items just as setList(null) does.
        setList(values == null ? null : values.itemList);
    }

    public void setPickerAdapter(PickerAdapter pickerAdapter) {
        this.adapter = pickerAdapter;
    }

    /**
     * 设置样式
     * @param currentBg      当前选中项背景
     * @param neighborBg     邻居项背景
     * @param currentText    当前项字符串颜色
     * @param neighborText   邻居项字体颜色
     * @param fontSize       字号
     * @param neighbors      邻居项个数
     * @param edgeTextAlpha  上下两边是否透明度过渡
     */
    public void setStyle(int currentBg, int neighborBg, int currentText, int neighborText,
                         float fontSize, int neighbors, boolean edgeTextAlpha) {
        this.currentBgColor = currentBg;
        this.neighborBgColor = neighborBg;
        this.currentTextColor = currentText;
        this.neighborTextColor = neighborText;
        this.textSize = fontSize;
        textPaint.setTextSize(fontSize);
        textPaint.getFontMetrics(fontMetrics);
        float halfAscent = fontMetrics.ascent / 2.0f;
        // Half the ascent's magnitude lowers the baseline below the row center so glyphs sit
        // roughly centered; an ascent of -20 gives 10.
        baselineOffset = Math.round(0 - halfAscent);

        this.neighborCount = neighbors;
        this.edgeAlphaEnabled = edgeTextAlpha;
        // Rebuilds empty rows for the new neighbor count, so a later onMeasure must place them and
        // recompute itemHeight.
        updateItemRects();
    }
}
