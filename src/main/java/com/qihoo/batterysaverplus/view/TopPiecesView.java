/*
 * Paints one of three decorative piece layouts across a strip of the view, chosen by viewType, and
 * animates the pieces apart or together through a single progress value from 0 to 100.
 * onSizeChanged measures the view and builds the clip, shadow bitmaps, colors, paints and piece
 * rectangles; onDraw draws nothing until that has run. viewEnter and viewLeave reset the saved
 * piece positions and start an ObjectAnimator on the "progress" property, whose setter stores the
 * value and invalidates, so each frame redraws pieces shifted, turned and faded by the current
 * progress. When an animation ends normally, the registered PieceAnimationListener gets the
 * matching enter or leave callback. The draw helpers overwrite edges of shared RectF fields every
 * frame, so the saved start edges are what keep the motion anchored.
 */
package com.qihoo.batterysaverplus.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.qihoo.batterysaverplus.R;
import com.qihoo360.mobilesafe.util.DensityUtil;

public class TopPiecesView extends View {

    // 动画进度
    private int progress = 0;

    // 进入离开动画同步回调
    private PieceAnimationListener enterLeaveListener;

    // 动画执行器
    private Animator progressAnimator;

    private final int typeNone = 0;
    /**
     * Type 1 selects the layout drawn by drawInnerPiece; onDraw tests types 2 and 3 as plain
     * literals.
     */
    private final int typeEnter = 1;

    /**
     * Number of indices, 0 to 6, that drawInnerPiece and drawOuterPiece handle; each index has its
     * own rect and saved top and bottom edges.
     */
    private final int arcPieceCount = 7;
    /**
     * Number of indices, 0 to 4, that drawRingPiece handles: top, left, left shadow, bottom and
     * right shadow.
     */
    private final int shadowPieceCount = 5;

    /**
     * Filled by initColors. drawOuterPiece (type 3) paints with the inner values and
     * drawInnerPiece (type 1) with the outer values; there is no index 5 color, so piece 5 uses
     * color 3 in both.
     */
    private int innerArcColor0, innerArcColor1, innerArcColor2, innerArcColor3, innerArcColor4,
            innerArcColor6, outerArcColor0, outerArcColor1, outerArcColor2, outerArcColor3, outerArcColor4, outerArcColor6;

    //正在显示的界面
    private int viewType = -1;

    // 环形拼图颜色
    private int topPieceColor, leftPieceColor, leftShadowColor, bottomPieceColor, rightShadowColor;

    // 背景颜色
    private int backgroundColorType1;
    /**
     * Each background is flooded over the whole clipped area before its pieces: type 1 for
     * viewType 1, type 2 for viewType 2, type 3 for viewType 3.
     */
    private int backgroundColorType2;
    private int backgroundColorType3;

    // 阴影
    private Bitmap shadowDownBitmap;
    /**
     * Drawn along the right edge of the two horizontally moving shadow rects in type 2.
     */
    private Bitmap shadowLeftBitmap;
    private Bitmap shadowUpBitmap;
    /**
     * Shadow matrices scale one axis by this and the other by shadowScaleLong, so the bitmap is
     * stretched 720 times along the edge it lines while its depth stays as decoded.
     */
    private float shadowScaleShort = 1.0f;
    private float shadowScaleLong = 720f;
    /**
     * Horizontal start of the down shadows in types 1 and 3, in each piece's rotated frame; type 2
     * passes 0 directly.
     */
    private int shadowOffsetX = 0;
    /**
     * Canvas shift for type 2, set in onSizeChanged.
     */
    private int offsetX;
    private int offsetY;
    /**
     * Canvas shift for types 1 and 3, negative on both axes, set in onSizeChanged.
     */
    private int hiddenOffsetY;
    private int hiddenOffsetX;
    // 弧形拼图起始位置
    private float arcPiece0Top,
            arcPiece0Bottom,
            arcPiece1Top,
            arcPiece1Bottom,
            arcPiece2Top,
            arcPiece2Bottom,
            arcPiece3Top,
            arcPiece3Bottom,
            arcPiece4Top,
            arcPiece4Bottom,
            arcPiece5Top,
            arcPiece5Bottom,
            arcPiece6Top,
            arcPiece6Bottom;


    private int pieceOffset;              // 环形拼图偏移值
    /**
     * Side length of each of the seven square arc-piece rects.
     */
    private int maxPieceShift;
    /**
     * Distance arc pieces travel at progress 100; per frame the offset is ringSize / 100 *
     * progress.
     */
    private int ringSize;
    /**
     * Side length of each of the five square ring-piece rects.
     */
    private int pieceSize;
    // 临时变量
    private int tempOffsetX;
    /**
     * Scratch values reused while placing each rect in initTopRings and initArcRects; they carry
     * no meaning between calls.
     */
    private int tempSpacing;
    private float tempLeft;
    private float tempTop;

    //起始位置
    private float topPieceStartTop, topPieceStartBottom, bottomPieceStartTop, bottomPieceStartBottom,
            leftPieceStartTop, leftPieceStartBottom, leftShadowStartLeft, leftShadowStartRight,
            rightShadowStartLeft, rightShadowStartRight;

    /**
     * ringPaint and arcPaint get a new color before every fill; shadowPaint only has its alpha
     * changed per frame.
     */
    private Paint ringPaint, arcPaint, shadowPaint;

    // VIEW
    private int viewWidth;
    private int viewHeight;
    /**
     * Pivot for every piece rotation and the anchor from which the top ring rect, and through it
     * all ring rects, are placed.
     */
    private int centerX;
    private int centerY;

    /**
     * Kept for the dip2px conversions done on each size change.
     */
    private Context context;
    private RectF topRingRect;            // 上
    private RectF leftRingRect;           // 左
    private RectF leftShadowRect;         // 左阴影
    private RectF bottomRingRect;         // 下
    private RectF rightShadowRect;        // 右阴影
    private RectF arcPieceRect0;          // 弧形拼图0
    private RectF arcPieceRect1;          // 弧形拼图1
    private RectF arcPieceRect2;          // 弧形拼图2
    private RectF arcPieceRect3;          // 弧形拼图3
    private RectF arcPieceRect4;          // 弧形拼图4
    private RectF arcPieceRect5;          // 弧形拼图5
    private RectF arcPieceRect6;          // 弧形拼图6

    private Matrix shadowMatrix;          // 阴影偏移矩阵
    /**
     * Null until onSizeChanged; onDraw uses it as its ready check. Spans the full width and
     * dip2px(112) rows from the top.
     */
    private Rect clipRect;

    /**
     * Only the inflation constructor exists and it builds nothing, since every size depends on the
     * measured view; until the first onSizeChanged the view stays empty.
     */
    public TopPiecesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * 设置回调
     */
    public void setPiecesViewEnterAndLeaveCallback(PieceAnimationListener listener) {
        // Kept until replaced; null is allowed and just skips both end callbacks.
        this.enterLeaveListener = listener;
    }

    public int getViewType() {
        return viewType;
    }

    /**
     * 1, 2 and 3 draw a layout; any other value, including the initial -1, leaves the view blank.
     * No invalidate here, so the change shows on the next redraw, such as an animation frame.
     */
    public void setViewType(int type) {
        viewType = type;
    }

    @Override
    protected void onSizeChanged(int width, int height, int beforeWidth, int beforeHeight) {
        super.onSizeChanged(width, height, beforeWidth, beforeHeight);
        // 视图尺寸
        viewWidth = getWidth();
        viewHeight = getHeight();

        centerX = viewWidth / 2;
        centerY = viewHeight / 2;

        // Type 2 is shifted right and down by dip2px(40); types 1 and 3 are shifted left by
        // dip2px(160) and up by dip2px(40).
        offsetX = DensityUtil.dip2px(context, 40);
        offsetY = DensityUtil.dip2px(context, 40);
        hiddenOffsetX = -DensityUtil.dip2px(context, 160);
        hiddenOffsetY = -DensityUtil.dip2px(context, 40);

        // 初始化资源
        initResources();
    }

    // 初始化颜色和矩形
    private void initResources() {
        // The clip covers the top strip only; anything drawn below it is cut off.
        clipRect = new Rect(0, 0, viewWidth, DensityUtil.dip2px(context, 112));

        // 阴影
        shadowDownBitmap = BitmapFactory.decodeResource(getResources(), R
                .mipmap.p_shadow_down);
        // Decoded again on every size change, replacing the previous bitmaps.
        shadowLeftBitmap = BitmapFactory.decodeResource(getResources(), R
                .mipmap.p_shadow_left);
        shadowUpBitmap = BitmapFactory.decodeResource(getResources(), R
                .mipmap.p_shadow_up);
        // One matrix is shared by every shadow draw; each draw resets it before scaling and
        // translating.
        shadowMatrix = new Matrix();


        // 颜色
        initColors();

        // 画笔
        initPaints();

        // 环形拼图
        initTopRings();
        // 弧形拼图
        initArcRects();
    }

    /**
     * 初始化颜色
     */
    private void initColors() {
        // All colors are opaque (alpha byte FF); fading comes from the view alpha and the shadow
        // paint, not from these values.
        topPieceColor = 0xFFFB8C00;
        leftPieceColor = 0xFFFFB74D;
        leftShadowColor = 0xFFFFB74D;


        bottomPieceColor = 0xFFFB8C00;
        rightShadowColor = 0xFFFFA726;

        backgroundColorType2 = 0xFFF57C00;

        outerArcColor0 = 0xFF2196F3;
        outerArcColor1 = 0xFF42A5F5;
        outerArcColor2 = 0xFF2196F3;
        outerArcColor3 = 0xFF1E88E5;
        outerArcColor4 = 0xFF1976D2;
        outerArcColor6 = 0xFF1E88E5;

        backgroundColorType1 = 0xFF1976D2;

        innerArcColor0 = 0xFFFF7043;
        innerArcColor1 = 0xFFFF8A65;
        innerArcColor2 = 0xFFFF7043;
        innerArcColor3 = 0xFFF4511E;
        innerArcColor4 = 0xFFE64A19;
        innerArcColor6 = 0xFFF4511E;

        backgroundColorType3 = 0xFFE64A19;
    }

    // 初始化画笔
    private void initPaints() {
        // 画笔
        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // Backs the whole view with a hardware layer; applied on each size change together with
        // the paints.
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    // 环形拼图
    private void initTopRings() {
        // 尺寸
        pieceSize = DensityUtil.dip2px(context, 640);
        // pieceOffset is also the distance ring pieces travel at progress 100 in drawRingPiece,
        // and it lowers the saved edges of arc piece 6 in initArcRects.
        pieceOffset = DensityUtil.dip2px(context, 320);

        // 顶部
        tempSpacing = DensityUtil.dip2px(context, 100);
        // The top ring's corner sits dip2px(100) up and left of center, so the square covers the
        // center and extends pieceSize right and down; the other four rects are placed from this
        // corner.
        tempLeft = centerX - tempSpacing;
        tempTop = centerY - tempSpacing;
        topRingRect = new RectF(tempLeft, tempTop, tempLeft + pieceSize, tempTop + pieceSize);
        // Saved start edges are displaced by pieceOffset in each piece's direction of travel;
        // viewEnter then calls resetPositions, which replaces them with the rect's own edges.
        topPieceStartTop = topRingRect.top - pieceOffset;
        topPieceStartBottom = topRingRect.bottom - pieceOffset;

        // 左侧
        tempOffsetX = DensityUtil.dip2px(context, 40);
        tempSpacing = DensityUtil.dip2px(context, 140);
        // Left piece: dip2px(40) left of the top rect and dip2px(140) below it.
        tempLeft = topRingRect.left - tempOffsetX;
        tempTop = topRingRect.top + tempSpacing;
        leftRingRect = new RectF(tempLeft, tempTop, tempLeft + pieceSize, tempTop + pieceSize);
        leftPieceStartTop = leftRingRect.top + pieceOffset;
        leftPieceStartBottom = leftRingRect.bottom + pieceOffset;

        // 左侧阴影
        tempOffsetX = DensityUtil.dip2px(context, 520);
        tempSpacing = DensityUtil.dip2px(context, 200);
        tempLeft = topRingRect.left - tempOffsetX;
        tempTop = topRingRect.top - tempSpacing;
        leftShadowRect = new RectF(tempLeft, tempTop, tempLeft + pieceSize, tempTop + pieceSize);
        // Shadow pieces save left and right edges because drawRingPiece moves them horizontally;
        // the other pieces save top and bottom.
        leftShadowStartLeft = leftShadowRect.left + pieceOffset;
        leftShadowStartRight = leftShadowRect.right + pieceOffset;

        // 底部
        tempOffsetX = DensityUtil.dip2px(context, 240);
        tempSpacing = DensityUtil.dip2px(context, 200);
        tempLeft = topRingRect.left - tempOffsetX;
        tempTop = topRingRect.top + tempSpacing;
        bottomRingRect = new RectF(tempLeft, tempTop, tempLeft + pieceSize, tempTop + pieceSize);
        bottomPieceStartTop = bottomRingRect.top + pieceOffset;
        bottomPieceStartBottom = bottomRingRect.bottom + pieceOffset;

        // 右侧阴影
        tempOffsetX = DensityUtil.dip2px(context, 580);
        tempSpacing = DensityUtil.dip2px(context, 260);
        tempLeft = topRingRect.left - tempOffsetX;
        tempTop = topRingRect.top - tempSpacing;
        rightShadowRect = new RectF(tempLeft, tempTop, tempLeft + pieceSize, tempTop + pieceSize);
        // The right shadow's start edges are shifted left, the opposite way to the left shadow,
        // matching the direction drawRingPiece moves it.
        rightShadowStartLeft = rightShadowRect.left - pieceOffset;
        rightShadowStartRight = rightShadowRect.right - pieceOffset;

        // Redraws with the rebuilt rects once the view is ready.
        invalidate();
    }

    // 弧形拼图
    private void initArcRects() {
        // 尺寸
        maxPieceShift = DensityUtil.dip2px(context, 640);
        ringSize = DensityUtil.dip2px(context, 320);

        // PIECE IN ARC 0
        tempLeft = -DensityUtil.dip2px(context, 80);
        tempTop = -DensityUtil.dip2px(context, 380);
        arcPieceRect0 = new RectF(tempLeft, tempTop, tempLeft + maxPieceShift, tempTop + maxPieceShift);
        // Saved edges are the fixed base each frame offsets from, because the draw helpers
        // overwrite rect.top and rect.bottom in place.
        arcPiece0Top = arcPieceRect0.top;
        arcPiece0Bottom = arcPieceRect0.bottom;

        // PIECE IN ARC 1
        tempLeft = -DensityUtil.dip2px(context, 80);
        tempTop = -DensityUtil.dip2px(context, 435);
        arcPieceRect1 = new RectF(tempLeft, tempTop, tempLeft + maxPieceShift, tempTop + maxPieceShift);
        arcPiece1Top = arcPieceRect1.top;
        arcPiece1Bottom = arcPieceRect1.bottom;

        // PIECE IN ARC 2
        tempLeft = -DensityUtil.dip2px(context, 80);
        tempTop = -DensityUtil.dip2px(context, 440);
        arcPieceRect2 = new RectF(tempLeft, tempTop, tempLeft + maxPieceShift, tempTop + maxPieceShift);
        arcPiece2Top = arcPieceRect2.top;
        arcPiece2Bottom = arcPieceRect2.bottom;

        // PIECE IN ARC 3
        tempLeft = -DensityUtil.dip2px(context, 80);
        tempTop = -DensityUtil.dip2px(context, 445);
        arcPieceRect3 = new RectF(tempLeft, tempTop, tempLeft + maxPieceShift, tempTop + maxPieceShift);
        arcPiece3Top = arcPieceRect3.top;
        arcPiece3Bottom = arcPieceRect3.bottom;

        // PIECE IN ARC 4
        tempLeft = -DensityUtil.dip2px(context, 80);
        tempTop = -DensityUtil.dip2px(context, 460);
        arcPieceRect4 = new RectF(tempLeft, tempTop, tempLeft + maxPieceShift, tempTop + maxPieceShift);
        arcPiece4Top = arcPieceRect4.top;
        arcPiece4Bottom = arcPieceRect4.bottom;

        // PIECE IN ARC 5
        tempLeft = -DensityUtil.dip2px(context, 80);
        tempTop = -DensityUtil.dip2px(context, 520);
        arcPieceRect5 = new RectF(tempLeft, tempTop, tempLeft + maxPieceShift, tempTop + maxPieceShift);
        arcPiece5Top = arcPieceRect5.top;
        arcPiece5Bottom = arcPieceRect5.bottom;

        // PIECE IN ARC 6
        tempLeft = -DensityUtil.dip2px(context, 80);
        // Piece 6 is the only one placed below the origin (positive top) and it moves downward
        // when drawn.
        tempTop = DensityUtil.dip2px(context, 300);
        arcPieceRect6 = new RectF(tempLeft, tempTop, tempLeft + maxPieceShift, tempTop + maxPieceShift);
        // Piece 6's saved edges sit pieceOffset below its rect, so initTopRings must run first to
        // set pieceOffset.
        arcPiece6Top = arcPieceRect6.top + pieceOffset;
        arcPiece6Bottom = arcPieceRect6.bottom + pieceOffset;

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Invisible or gone views skip all drawing.
        if (getVisibility() != VISIBLE) {
            return;
        }

        // Before the first onSizeChanged nothing exists to draw. The clip is applied before any
        // translate, so it stays in view coordinates for every type.
        if (clipRect == null) {
            return;
        }
        //clip掉多余的部分
        canvas.clipRect(clipRect);

        // 透明度
        setAlpha(1 - 0.01f * progress);

        // View alpha is now 1 - progress/100: 1 at 0, 0.5 at 50, 0 at 100. Type 1 shifts by the
        // hidden offsets, floods its background, then draws seven arc pieces in outer colors.
        if(viewType == typeEnter){
            canvas.translate(hiddenOffsetX, hiddenOffsetY);

            // 样式1
            canvas.drawColor(backgroundColorType1);

            // 样式1 - 内部拼图
            for (int i = 0; i < arcPieceCount; i++) {
                drawInnerPiece(canvas, i);
            }
        }

        // Type 3 follows type 1's path with backgroundColorType3 and the inner colors; the three
        // blocks are separate ifs, but viewType can match only one.
        if(viewType == 3){
            canvas.translate(hiddenOffsetX, hiddenOffsetY);


            // 样式3
            canvas.drawColor(backgroundColorType3);
            // 样式3 - 外部拼图
            for (int i = 0; i < arcPieceCount; i++) {
                drawOuterPiece(canvas, i);
            }
        }

        if(viewType == 2){
            canvas.translate(offsetX, offsetY);

            // 样式2
            canvas.drawColor(backgroundColorType2);

            // 样式2 - 环形拼图
            canvas.save();
            // Ring pieces share one frame turned 225 degrees about center; save and restore keep
            // that turn from reaching later draws. Types 1 and 3 rotate per piece instead.
            canvas.rotate(225, centerX, centerY);
            for (int i = 0; i < shadowPieceCount; i++) {
                drawRingPiece(canvas, i);
            }
            canvas.restore();
        }

    }


    /**
     * 出现动画
     */
    public void viewEnter() {
        // 进场
        initTopRings();
        // Rebuilding first discards the in-place moves earlier frames left in the rects, so
        // resetPositions copies initial edges. Enter runs progress from 100 down to 0 over 400 ms:
        // pieces start displaced and transparent and settle in place.
        initArcRects();
        resetPositions();
        startAnimation(400, 0);
    }

    /**
     * 离开动画
     */
    public void viewLeave() {
        // 出场
        resetPositions();
        // Leave keeps the current rects and runs progress from 0 up to 100 over 300 ms, pushing
        // pieces out and fading the view to alpha 0.
        startAnimation(300, 1);
    }

    // 重置所有位置
    private void resetPositions() {
        // Skipped until every rect exists, which is only after the first onSizeChanged.
        if (hasNullRects()) {
            return;
        }
        // Ring start edges become the rects' current edges, so drawRingPiece offsets from where
        // the pieces are now.
        topPieceStartTop = topRingRect.top;
        topPieceStartBottom = topRingRect.bottom;
        leftPieceStartTop = leftRingRect.top;
        leftPieceStartBottom = leftRingRect.bottom;
        leftShadowStartLeft = leftShadowRect.left;
        leftShadowStartRight = leftShadowRect.right;
        bottomPieceStartTop = bottomRingRect.top;
        bottomPieceStartBottom = bottomRingRect.bottom;
        rightShadowStartLeft = rightShadowRect.left;
        rightShadowStartRight = rightShadowRect.right;

        // Arc piece 0 goes the other way: its rect is restored from the saved edges. Pieces 1, 2,
        // 3 and 6 copy the rect into the saved edges; pieces 4 and 5 are left as they are.
        arcPieceRect0.top = arcPiece0Top;
        arcPieceRect0.bottom = arcPiece0Bottom;
        arcPiece1Top = arcPieceRect1.top;
        arcPiece1Bottom = arcPieceRect1.bottom;
        arcPiece2Top = arcPieceRect2.top;
        arcPiece2Bottom = arcPieceRect2.bottom;
        arcPiece3Top = arcPieceRect3.top;
        arcPiece3Bottom = arcPieceRect3.bottom;

        arcPiece6Top = arcPieceRect6.top;
        arcPiece6Bottom = arcPieceRect6.bottom;
    }

    // 验证
    private boolean hasNullRects() {
        // True if any of the twelve rects is missing; all twelve are created by initTopRings and
        // initArcRects together.
        return topRingRect == null ||
                leftRingRect == null ||
                leftShadowRect == null ||
                bottomRingRect == null ||
                rightShadowRect == null ||
                arcPieceRect0 == null ||
                arcPieceRect1 == null ||
                arcPieceRect2 == null ||
                arcPieceRect3 == null ||
                arcPieceRect4 == null ||
                arcPieceRect5 == null ||
                arcPieceRect6 == null;
    }

    // 绘制外部拼图 - 样式3
    private void drawOuterPiece(Canvas canvas, int index) {
        // Shadow alpha follows the view alpha: progress 0 gives 255, 50 gives 127 (127.5
        // truncated), 100 gives 0. Because the view alpha also applies, shadows fade faster than
        // the pieces.
        shadowPaint.setAlpha((int) ((1f - 0.01f * progress) * 255));
        // At progress 50 the offset is half of ringSize and the rotation 40 degrees; at 100 the
        // rotation reaches 80. The int cast truncates, so progress 3 turns 2.4 into 2.
        int offset = (int) (ringSize / 100f * progress);
        int rotation = (int) (0.8f * progress);

        // Each case rotates the canvas about center, moves its rect along the rotated vertical
        // axis from the saved edges, fills it and lines one edge with the stretched down shadow;
        // save and restore confine each rotation to its piece.
        switch (index) {
            case 0:
                canvas.save();
                // Piece 0 turns further counter-clockwise and moves up as progress grows.
                canvas.rotate(-45 - rotation, centerX, centerY);

                arcPaint.setColor(innerArcColor0);
                arcPieceRect0.top = arcPiece0Top - offset;
                arcPieceRect0.bottom = arcPiece0Bottom - offset;
                canvas.drawRect(arcPieceRect0, arcPaint);

                shadowMatrix.reset();
                shadowMatrix.postScale(shadowScaleLong, shadowScaleShort);
                shadowMatrix.postTranslate(shadowOffsetX, arcPieceRect0.bottom);
                canvas.drawBitmap(shadowDownBitmap, shadowMatrix, shadowPaint);
                canvas.restore();
                break;

            case 1:
                canvas.save();
                // Piece 1 turns by +rotation, opposite to pieces 0, 2, 3, 4 and 5, and moves down
                // instead of up.
                canvas.rotate(-110 + rotation, centerX, centerY);

                arcPaint.setColor(innerArcColor1);
                arcPieceRect1.top = arcPiece1Top + offset;
                arcPieceRect1.bottom = arcPiece1Bottom + offset;
                canvas.drawRect(arcPieceRect1, arcPaint);

                shadowMatrix.reset();
                shadowMatrix.postScale(shadowScaleLong, shadowScaleShort);
                shadowMatrix.postTranslate(shadowOffsetX, arcPieceRect1.bottom);
                canvas.drawBitmap(shadowDownBitmap, shadowMatrix, shadowPaint);
                canvas.restore();
                break;

            case 2:
                canvas.save();
                canvas.rotate(-95 - rotation, centerX, centerY);

                arcPaint.setColor(innerArcColor2);
                arcPieceRect2.top = arcPiece2Top - offset;
                arcPieceRect2.bottom = arcPiece2Bottom - offset;
                canvas.drawRect(arcPieceRect2, arcPaint);

                shadowMatrix.reset();
                shadowMatrix.postScale(shadowScaleLong, shadowScaleShort);
                shadowMatrix.postTranslate(shadowOffsetX, arcPieceRect2.bottom);
                canvas.drawBitmap(shadowDownBitmap, shadowMatrix, shadowPaint);
                canvas.restore();
                break;

            case 3:
                canvas.save();
                canvas.rotate(-80 - rotation, centerX, centerY);

                arcPaint.setColor(innerArcColor3);
                arcPieceRect3.top = arcPiece3Top - offset;
                arcPieceRect3.bottom = arcPiece3Bottom - offset;
                canvas.drawRect(arcPieceRect3, arcPaint);

                shadowMatrix.reset();
                shadowMatrix.postScale(shadowScaleLong, shadowScaleShort);
                shadowMatrix.postTranslate(shadowOffsetX, arcPieceRect3.bottom);
                canvas.drawBitmap(shadowDownBitmap, shadowMatrix, shadowPaint);
                canvas.restore();
                break;

            case 4:
                canvas.save();
                canvas.rotate(-55 - rotation, centerX, centerY);

                arcPaint.setColor(innerArcColor4);
                arcPieceRect4.top = arcPiece4Top - offset;
                arcPieceRect4.bottom = arcPiece4Bottom - offset;
                canvas.drawRect(arcPieceRect4, arcPaint);

                shadowMatrix.reset();
                shadowMatrix.postScale(shadowScaleLong, shadowScaleShort);
                shadowMatrix.postTranslate(shadowOffsetX, arcPieceRect4.bottom);
                canvas.drawBitmap(shadowDownBitmap, shadowMatrix, shadowPaint);
                canvas.restore();
                break;

            case 5:
                canvas.save();
                canvas.rotate(-35 - rotation, centerX, centerY);

                // Piece 5 reuses innerArcColor3.
                arcPaint.setColor(innerArcColor3);
                arcPieceRect5.top = arcPiece5Top - offset;
                arcPieceRect5.bottom = arcPiece5Bottom - offset;
                canvas.drawRect(arcPieceRect5, arcPaint);

                shadowMatrix.reset();
                shadowMatrix.postScale(shadowScaleLong, shadowScaleShort);
                shadowMatrix.postTranslate(shadowOffsetX, arcPieceRect5.bottom);
                canvas.drawBitmap(shadowDownBitmap, shadowMatrix, shadowPaint);
                canvas.restore();
                break;

            case 6:
                canvas.save();
                // Piece 6 keeps a fixed turn of -55 degrees, moves down, and has its shadow placed
                // at its top edge rather than its bottom.
                canvas.rotate(-55, centerX, centerY);

                arcPaint.setColor(innerArcColor6);
                arcPieceRect6.top = arcPiece6Top + offset;
                arcPieceRect6.bottom = arcPiece6Bottom + offset;
                canvas.drawRect(arcPieceRect6, arcPaint);

                shadowMatrix.reset();
                shadowMatrix.postScale(shadowScaleLong, shadowScaleShort);
                shadowMatrix.postTranslate(shadowOffsetX, arcPieceRect6.top);
                canvas.drawBitmap(shadowDownBitmap, shadowMatrix, shadowPaint);
                canvas.restore();
                break;
        }
    }

    // 绘制内部拼图 - 样式1
    private void drawInnerPiece(Canvas canvas, int index) {
        // Same alpha, offsets, rotations and shadow placement as drawOuterPiece, case for case;
        // only the colors differ, taken from the outer fields.
        shadowPaint.setAlpha((int) ((1f - 0.01f * progress) * 255));
        int offset = (int) (ringSize / 100f * progress);
        int rotation = (int) (0.8f * progress);

        switch (index) {
            case 0:
                canvas.save();
                canvas.rotate(-45 - rotation, centerX, centerY);

                arcPaint.setColor(outerArcColor0);
                arcPieceRect0.top = arcPiece0Top - offset;
                arcPieceRect0.bottom = arcPiece0Bottom - offset;
                canvas.drawRect(arcPieceRect0, arcPaint);

                shadowMatrix.reset();
                shadowMatrix.postScale(shadowScaleLong, shadowScaleShort);
                shadowMatrix.postTranslate(shadowOffsetX, arcPieceRect0.bottom);
                canvas.drawBitmap(shadowDownBitmap, shadowMatrix, shadowPaint);
                canvas.restore();
                break;
            case 1:
                canvas.save();
                canvas.rotate(-110 + rotation, centerX, centerY);

                arcPaint.setColor(outerArcColor1);
                arcPieceRect1.top = arcPiece1Top + offset;
                arcPieceRect1.bottom = arcPiece1Bottom + offset;
                canvas.drawRect(arcPieceRect1, arcPaint);

                shadowMatrix.reset();
                shadowMatrix.postScale(shadowScaleLong, shadowScaleShort);
                shadowMatrix.postTranslate(shadowOffsetX, arcPieceRect1.bottom);
                canvas.drawBitmap(shadowDownBitmap, shadowMatrix, shadowPaint);
                canvas.restore();
                break;
            case 2:
                canvas.save();
                canvas.rotate(-95 - rotation, centerX, centerY);

                arcPaint.setColor(outerArcColor2);
                arcPieceRect2.top = arcPiece2Top - offset;
                arcPieceRect2.bottom = arcPiece2Bottom - offset;
                canvas.drawRect(arcPieceRect2, arcPaint);

                shadowMatrix.reset();
                shadowMatrix.postScale(shadowScaleLong, shadowScaleShort);
                shadowMatrix.postTranslate(shadowOffsetX, arcPieceRect2.bottom);
                canvas.drawBitmap(shadowDownBitmap, shadowMatrix, shadowPaint);
                canvas.restore();
                break;
            case 3:
                canvas.save();
                canvas.rotate(-80 - rotation, centerX, centerY);

                arcPaint.setColor(outerArcColor3);
                arcPieceRect3.top = arcPiece3Top - offset;
                arcPieceRect3.bottom = arcPiece3Bottom - offset;
                canvas.drawRect(arcPieceRect3, arcPaint);

                shadowMatrix.reset();
                shadowMatrix.postScale(shadowScaleLong, shadowScaleShort);
                shadowMatrix.postTranslate(shadowOffsetX, arcPieceRect3.bottom);
                canvas.drawBitmap(shadowDownBitmap, shadowMatrix, shadowPaint);
                canvas.restore();
                break;
            case 4:
                canvas.save();
                canvas.rotate(-55 - rotation, centerX, centerY);

                arcPaint.setColor(outerArcColor4);
                arcPieceRect4.top = arcPiece4Top - offset;
                arcPieceRect4.bottom = arcPiece4Bottom - offset;
                canvas.drawRect(arcPieceRect4, arcPaint);

                shadowMatrix.reset();
                shadowMatrix.postScale(shadowScaleLong, shadowScaleShort);
                shadowMatrix.postTranslate(shadowOffsetX, arcPieceRect4.bottom);
                canvas.drawBitmap(shadowDownBitmap, shadowMatrix, shadowPaint);
                canvas.restore();
                break;
            case 5:
                canvas.save();
                canvas.rotate(-35 - rotation, centerX, centerY);

                // Piece 5 reuses outerArcColor3.
                arcPaint.setColor(outerArcColor3);
                arcPieceRect5.top = arcPiece5Top - offset;
                arcPieceRect5.bottom = arcPiece5Bottom - offset;
                canvas.drawRect(arcPieceRect5, arcPaint);

                shadowMatrix.reset();
                shadowMatrix.postScale(shadowScaleLong, shadowScaleShort);
                shadowMatrix.postTranslate(shadowOffsetX, arcPieceRect5.bottom);
                canvas.drawBitmap(shadowDownBitmap, shadowMatrix, shadowPaint);
                canvas.restore();
                break;
            case 6:
                canvas.save();
                canvas.rotate(-55, centerX, centerY);

                arcPaint.setColor(outerArcColor6);
                arcPieceRect6.top = arcPiece6Top + offset;
                arcPieceRect6.bottom = arcPiece6Bottom + offset;
                canvas.drawRect(arcPieceRect6, arcPaint);

                shadowMatrix.reset();
                shadowMatrix.postScale(shadowScaleLong, shadowScaleShort);
                shadowMatrix.postTranslate(shadowOffsetX, arcPieceRect6.top);
                canvas.drawBitmap(shadowDownBitmap, shadowMatrix, shadowPaint);
                canvas.restore();
                break;
        }
    }

    // 绘制环形拼图 - 样式2
    private void drawRingPiece(Canvas canvas, int index) {
        // No save or restore here: onDraw wraps all five calls in one rotated frame, and shadows
        // are drawn in that same frame.
        shadowPaint.setAlpha((int) ((1f - 0.01f * progress) * 255));
        // The offset reaches pieceOffset at progress 100 and half of it at 50, truncated to an
        // int.
        int offset = (int) (pieceOffset / 100f * progress);

        switch (index) {
            case 0:
                // 上
                topRingRect.top = topPieceStartTop - offset;
                topRingRect.bottom = topPieceStartBottom - offset;
                ringPaint.setColor(topPieceColor);
                canvas.drawRect(topRingRect, ringPaint);

                shadowMatrix.reset();
                shadowMatrix.postScale(shadowScaleLong, shadowScaleShort);
                // Down shadows start at x 0 on the piece's top edge.
                shadowMatrix.postTranslate(0, topRingRect.top);
                canvas.drawBitmap(shadowDownBitmap, shadowMatrix, shadowPaint);
                break;
            case 1:
                // 左
                leftRingRect.top = leftPieceStartTop + offset;
                leftRingRect.bottom = leftPieceStartBottom + offset;
                ringPaint.setColor(leftPieceColor);
                canvas.drawRect(leftRingRect, ringPaint);

                shadowMatrix.reset();
                shadowMatrix.postScale(shadowScaleLong, shadowScaleShort);
                shadowMatrix.postTranslate(0, leftRingRect.top);
                canvas.drawBitmap(shadowDownBitmap, shadowMatrix, shadowPaint);
                break;
            case 2:
                // 左侧阴影
                leftShadowRect.left = leftShadowStartLeft + offset;
                leftShadowRect.right = leftShadowStartRight + offset;
                ringPaint.setColor(leftShadowColor);
                canvas.drawRect(leftShadowRect, ringPaint);

                shadowMatrix.reset();
                // Swapped scales stretch the left bitmap vertically so it runs along the rect's
                // right edge.
                shadowMatrix.postScale(shadowScaleShort, shadowScaleLong);
                shadowMatrix.postTranslate(leftShadowRect.right, 0);
                canvas.drawBitmap(shadowLeftBitmap, shadowMatrix, shadowPaint);
                break;
            case 3:
                // 底
                bottomRingRect.top = bottomPieceStartTop + offset;
                bottomRingRect.bottom = bottomPieceStartBottom + offset;
                ringPaint.setColor(bottomPieceColor);
                canvas.drawRect(bottomRingRect, ringPaint);

                shadowMatrix.reset();
                shadowMatrix.postScale(shadowScaleLong, shadowScaleShort);
                shadowMatrix.postTranslate(0, bottomRingRect.top);
                canvas.drawBitmap(shadowDownBitmap, shadowMatrix, shadowPaint);
                break;
            case 4:
                // 右侧阴影
                rightShadowRect.left = rightShadowStartLeft - offset;
                rightShadowRect.right = rightShadowStartRight - offset;
                ringPaint.setColor(rightShadowColor);
                canvas.drawRect(rightShadowRect, ringPaint);

                shadowMatrix.reset();
                shadowMatrix.postScale(shadowScaleShort, shadowScaleLong);
                shadowMatrix.postTranslate(rightShadowRect.right, 0);
                canvas.drawBitmap(shadowLeftBitmap, shadowMatrix, shadowPaint);
                break;
        }
    }

    private void startAnimation(long duration, final int type) {
        // Listeners are removed before cancel because cancel also ends the animator, which would
        // otherwise fire the old enter or leave callback.
        if (progressAnimator != null) {
            progressAnimator.removeAllListeners();
            progressAnimator.cancel();
        }
        // ObjectAnimator drives the "progress" property through setProgress and getProgress by
        // name, so renaming them breaks the animation. Type 0 runs 100 to 0, any other type 0 to
        // 100.
        progressAnimator = ObjectAnimator.ofInt(this, "progress", type == 0 ? 100 : 0, type == 0 ? 0 : 100);
        progressAnimator.setDuration(duration);
        // Leave (type 1) speeds up as it goes; enter slows into its final position.
        progressAnimator.setInterpolator(type == 1 ? new AccelerateInterpolator() : new
                DecelerateInterpolator());
        progressAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Type 0 is the enter animation; any other type reports a leave.
                if (type == 0) {
                    if (enterLeaveListener != null) {
                        enterLeaveListener.onEnterAnimationEnd();
                    }
                } else {
                    if (enterLeaveListener != null) {
                        enterLeaveListener.onLeaveAnimationEnd();
                    }
                }
            }
        });
        // Frames now call setProgress until the end value is reached.
        progressAnimator.start();
    }

    /**
     * Read by ObjectAnimator for the "progress" property.
     */
    public int getProgress() {
        return progress;
    }

    /**
     * Called on every animation frame; the redraw recomputes alpha, offsets and rotations from the
     * new value. No clamping to 0..100 is done here.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }


    /**
     * Told when viewEnter or viewLeave finishes; not called for an animation cut short by a newer
     * start, since its listeners are removed first.
     */
    public interface PieceAnimationListener {
        void onEnterAnimationEnd();

        void onLeaveAnimationEnd();
    }
}
