/*
 * Tracks one finger stroke over a 3x3 grid. Touch events pass through hitCell and addCell into an
 * ordered cell list and a per-cell flag table, which are kept in step, and onDraw paints both.
 * Each gesture starts from a cleared state on ACTION_DOWN. ACTION_CANCEL clears and notifies the
 * listener, while ACTION_UP leaves the pattern on screen until clearPattern or clearPatternPath
 * runs. The colours and the red-when-wrong and hidden-path flags only change drawing, and a wrong
 * mark from setCorrectness lasts until the next clear.
 */
package com.meldabex.unlock.pattern;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A 3x3 grid of dots the user joins with one stroke. Each new dot is reported as it is touched;
 * on lifting the finger the listener is first asked to check the pattern (it answers through
 * setCorrectness), then told it is complete.
 */
public class LockPatternView extends View {

    /**
     * Row and column each run from 0 to 2. Cells are not cached: hitCell makes a new object for
     * every hit.
     */
    public static class Cell {
        public final int row;
        public final int column;

        Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }
    }

    /**
     * onPatternStart fires on each ACTION_DOWN. onPatternCellAdded fires after each new cell. On
     * ACTION_UP with at least one cell, onCheckPattern and then onPatternDetected run with the
     * same list. onPatternCleared comes only through clearPattern, which includes ACTION_CANCEL.
     */
    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);

        void onCheckPattern(List<Cell> pattern);
    }

    /**
     * Used for the path and touched dots only when a check has marked the pattern wrong and
     * showRedWhenWrong is on.
     */
    private static final int WRONG_COLOR = 0xFFF44336;

    /**
     * Holds the drawing order. The drawn table below mirrors its membership so that addCell can
     * reject a repeat without a search. Both are changed together, in addCell and clearPatternPath
     * only.
     */
    private final List<Cell> pattern = new ArrayList<>();
    private final boolean[][] drawn = new boolean[3][3];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPatternListener listener;
    private int dotColor = Color.WHITE;
    private int touchedColor = Color.WHITE;
    private int rippleColor = Color.WHITE;
    /**
     * Reset to true by every clear, so a wrong mark ends when the next gesture starts.
     */
    private boolean correct = true;
    private boolean showRedWhenWrong;
    private boolean closeVibration;
    private boolean hidePathAndArrow;
    /**
     * Updated from every touch event. While inProgress is true (from ACTION_DOWN to ACTION_UP),
     * onDraw draws a trailing line from the last cell to this point.
     */
    private float lastX, lastY;
    private boolean inProgress;

    public LockPatternView(Context context) {
        super(context);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    public void setDotColor(int color) {
        dotColor = color;
        invalidate();
    }

    public void setTouchedColor(int color) {
        touchedColor = color;
        invalidate();
    }

    public void setRippleColor(int color) {
        rippleColor = color;
        invalidate();
    }

    /** Whether the pattern being checked is right; a wrong one is drawn red where asked for. */
    public void setCorrectness(boolean correct) {
        this.correct = correct;
        invalidate();
    }

    /**
     * Only stores the flag. It shows at the next redraw, for example the one that setCorrectness
     * triggers.
     */
    public void setPasscodeType(boolean showRedWhenWrong) {
        this.showRedWhenWrong = showRedWhenWrong;
    }

    public void setVibrationStates(boolean closeVibration) {
        this.closeVibration = closeVibration;
    }

    /**
     * The argument is inverted, so true shows the track. When the track is hidden, onDraw skips
     * the lines and draws touched dots in dotColor, like untouched ones.
     */
    public void setHidePathAndArrow(boolean showTrack) {
        hidePathAndArrow = !showTrack;
        invalidate();
    }

    /** Clears the drawn pattern and tells the listener. */
    public void clearPattern() {
        // Clears first, so the listener already sees an empty view when it is told.
        clearPatternPath();
        if (listener != null) {
            listener.onPatternCleared();
        }
    }

    /** Clears the drawn pattern only. */
    public void clearPatternPath() {
        pattern.clear();
        for (boolean[] row : drawn) {
            java.util.Arrays.fill(row, false);
        }
        correct = true;
        inProgress = false;
        invalidate();
    }

    /** Vibrates for {@code millis} unless vibration is switched off. */
    public void shock(int millis) {
        if (closeVibration) {
            return;
        }
        Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(millis);
        }
    }

    /**
     * A third of the smaller padded side, so the grid is square and sits at the top left of the
     * padded area when the view is not square. Example: a 300x400 view with no padding gives 100
     * per cell and dot centres at 50, 150 and 250 on both axes.
     */
    private float cellSize() {
        return Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    private float centerX(int column) {
        return getPaddingLeft() + cellSize() * (column + 0.5f);
    }

    private float centerY(int row) {
        return getPaddingTop() + cellSize() * (row + 0.5f);
    }

    /** The cell whose dot area holds (x, y), or null. */
    private Cell hitCell(float x, float y) {
        float size = cellSize();
        // Before layout, or when padding takes up the whole view, the size is zero or less and
        // nothing is hit. This also keeps the divisions below from dividing by zero.
        if (size <= 0) {
            return null;
        }
        // The casts truncate toward zero, so a point up to one cell left of or above the padding
        // maps to column or row 0. The distance test then rejects it.
        int column = (int) ((x - getPaddingLeft()) / size);
        int row = (int) ((y - getPaddingTop()) / size);
        if (row < 0 || row > 2 || column < 0 || column > 2) {
            return null;
        }
        float dx = x - centerX(column), dy = y - centerY(row);
        // The squared distance to the cell's centre must be at most size²/9·1.5. Example: size 100
        // gives about 1666.7, a radius of about 40.8 px around the centre.
        return dx * dx + dy * dy <= size * size / 9f * 1.5f ? new Cell(row, column) : null;
    }

    private void addCell(Cell cell) {
        // Ignores misses and cells already used, so a stroke takes each dot at most once and holds
        // at most nine cells.
        if (cell == null || drawn[cell.row][cell.column]) {
            return;
        }
        drawn[cell.row][cell.column] = true;
        pattern.add(cell);
        if (listener != null) {
            // The listener gets an unmodifiable copy, so it cannot change the view's list, and its
            // copy does not grow as the stroke goes on.
            listener.onPatternCellAdded(Collections.unmodifiableList(new ArrayList<>(pattern)));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the event go to the parents, and the pattern stays as it is.
        if (!isEnabled()) {
            return false;
        }
        lastX = event.getX();
        lastY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Clears the previous stroke and its correctness without calling onPatternCleared;
                // the listener gets onPatternStart instead.
                clearPatternPath();
                inProgress = true;
                if (listener != null) {
                    listener.onPatternStart();
                }
                addCell(hitCell(lastX, lastY));
                break;
            case MotionEvent.ACTION_MOVE:
                // A MOVE event can batch several samples. Walking the history first adds cells in
                // the order the finger crossed them, including cells touched only between two
                // delivered events.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    addCell(hitCell(event.getHistoricalX(i), event.getHistoricalY(i)));
                }
                addCell(hitCell(lastX, lastY));
                break;
            case MotionEvent.ACTION_UP:
                // The trailing line stops here. The pattern itself stays drawn until a clear, and
                // an empty stroke triggers no callbacks.
                inProgress = false;
                if (!pattern.isEmpty() && listener != null) {
                    List<Cell> result = new ArrayList<>(pattern);
                    // Runs before onPatternDetected, so a setCorrectness call made during the
                    // check has taken effect by then.
                    listener.onCheckPattern(result);
                    listener.onPatternDetected(result);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                clearPattern();
                break;
            default:
                break;
        }
        invalidate();
        // The view consumes every event while enabled, which it must do on ACTION_DOWN to receive
        // the rest of the gesture.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = cellSize();
        // Red only when the pattern is both marked wrong and showRedWhenWrong is set; otherwise
        // the touched colour.
        int lineColor = !correct && showRedWhenWrong ? WRONG_COLOR : touchedColor;
        if (!hidePathAndArrow && !pattern.isEmpty()) {
            paint.setColor(lineColor);
            // Every size scales with the cell. With a cell of 100 the line is 5 px wide, the dot
            // radius is about 8.3 px and the halo radius is 25 px.
            paint.setStrokeWidth(size / 20f);
            for (int i = 1; i < pattern.size(); i++) {
                Cell a = pattern.get(i - 1), b = pattern.get(i);
                canvas.drawLine(centerX(a.column), centerY(a.row), centerX(b.column), centerY(b.row), paint);
            }
            if (inProgress) {
                Cell last = pattern.get(pattern.size() - 1);
                canvas.drawLine(centerX(last.column), centerY(last.row), lastX, lastY, paint);
            }
        }
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                boolean touched = drawn[row][column] && !hidePathAndArrow;
                if (touched) {
                    paint.setColor(rippleColor);
                    // Must follow setColor, which replaces the alpha with the colour's own. 64 of
                    // 255 is about a quarter opacity, and the next setColor restores the dot's own
                    // alpha.
                    paint.setAlpha(64);
                    canvas.drawCircle(centerX(column), centerY(row), size / 4f, paint);
                }
                paint.setColor(touched ? lineColor : dotColor);
                canvas.drawCircle(centerX(column), centerY(row), size / 12f, paint);
            }
        }
    }
}
