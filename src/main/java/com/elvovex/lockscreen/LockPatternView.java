/*
 * Draws a 3x3 dot grid and turns a touch gesture into an ordered list of distinct cells.
 * onTouchEvent drives it: a down clears and tries the touch point, moves are walked in small steps
 * through moveTo, and up hands a copy of the list to the listener. addCellAt is the only place
 * that adds cells, and it fires the start and cell-added callbacks. The pattern, patternInProgress
 * and the last touch point are shared between touch handling and onDraw, and cell geometry is
 * recomputed from the current size and padding on every call.
 */
package com.elvovex.lockscreen;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 grid of dots. A finger down on a dot starts a pattern, each dot the finger then passes is
 * added once, and lifting the finger reports the pattern.
 */
public class LockPatternView extends View {

    /**
     * Compared by value, so List.contains finds a cell by row and column rather than by identity;
     * equals and hashCode must stay consistent with each other.
     */
    public static class Cell {
        final int row;
        final int column;

        public Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Cell && ((Cell) o).row == row && ((Cell) o).column == column;
        }

        @Override
        public int hashCode() {
            // For rows and columns 0 to 2 this gives a distinct 0 to 8, the same number
            // LockPatternUtils writes; row 1, column 2 gives 5.
            return row * 3 + column;
        }
    }

    public enum DisplayMode {
        Correct, Wrong
    }

    /**
     * Both onPatternCellAdded overloads are called for every added cell, the second also with the
     * event that caused it; they get the live list, while onPatternDetected gets a copy.
     */
    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternCellAdded(List<Cell> pattern, MotionEvent lastEvent);

        void onPatternDetected(List<Cell> pattern);
    }

    /**
     * Cells of the current gesture in drawing order, with no duplicates; a listener that keeps the
     * list it was handed sees later additions and clears.
     */
    private final List<Cell> pattern = new ArrayList<Cell>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPatternListener onPatternListener;
    /**
     * Only picks the color in onDraw; clearPattern resets it to Correct.
     */
    private DisplayMode displayMode = DisplayMode.Correct;
    private boolean tactileFeedbackEnabled = true;
    /**
     * Set by the first added cell and cleared by up or clearPattern, so while it is true the list
     * is never empty; a down that misses every dot leaves it false and the up then reports
     * nothing.
     */
    private boolean patternInProgress;
    /**
     * Last touch point: moveTo interpolates from it, and onDraw draws the trailing line to it.
     */
    private float touchX, touchY;

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnPatternListener(OnPatternListener onPatternListener) {
        this.onPatternListener = onPatternListener;
    }

    public void setDisplayMode(DisplayMode displayMode) {
        this.displayMode = displayMode;
        invalidate();
    }

    public void setTactileFeedbackEnabled(boolean tactileFeedbackEnabled) {
        this.tactileFeedbackEnabled = tactileFeedbackEnabled;
    }

    /**
     * No listener is called here; ACTION_CANCEL calls onPatternCleared itself after this.
     */
    public void clearPattern() {
        pattern.clear();
        patternInProgress = false;
        displayMode = DisplayMode.Correct;
        invalidate();
    }

    private float cellWidth() {
        // One third of the width inside the padding; a width of 300 with no padding gives 100.
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    private float centerX(int column) {
        // With cells 100 wide and no padding, column 2 gives 2.5 * 100 = 250.
        return getPaddingLeft() + (column + 0.5f) * cellWidth();
    }

    private float centerY(int row) {
        return getPaddingTop() + (row + 0.5f) * cellHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Every gesture starts from an empty list, which also drops a shown pattern and
                // the Wrong color.
                clearPattern();
                touchX = event.getX();
                touchY = event.getY();
                addCellAt(touchX, touchY, event);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Samples batched into one MOVE are walked in order before the current point, so
                // no stretch of the path is skipped.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    moveTo(event.getHistoricalX(i), event.getHistoricalY(i), event);
                }
                moveTo(event.getX(), event.getY(), event);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // The listener gets a copy, so a later down or cancel that clears this list does
                // not change what it received.
                if (patternInProgress) {
                    patternInProgress = false;
                    if (onPatternListener != null) {
                        onPatternListener.onPatternDetected(new ArrayList<Cell>(pattern));
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                clearPattern();
                if (onPatternListener != null) {
                    onPatternListener.onPatternCleared();
                }
                return true;
        }
        // Any other action, such as a second finger going down, is left unhandled.
        return false;
    }

    /**
     * Walks the line from the last touch point in steps of a quarter cell, so a fast move still
     * adds the dots it passes.
     */
    private void moveTo(float x, float y, MotionEvent event) {
        // With 100 by 100 cells the step is 25 px: a 100 px move gives 100 / 25 + 1 = 5 samples at
        // 20, 40, 60, 80 and 100 px. The added one ensures at least one sample, at the end point.
        float dx = x - touchX;
        float dy = y - touchY;
        int steps = (int) (Math.hypot(dx, dy) / (Math.min(cellWidth(), cellHeight()) / 4)) + 1;
        for (int i = 1; i <= steps; i++) {
            addCellAt(touchX + dx * i / steps, touchY + dy * i / steps, event);
        }
        // Updated after the walk, so the next move starts where this one ended.
        touchX = x;
        touchY = y;
    }

    private void addCellAt(float x, float y, MotionEvent event) {
        // The cast truncates toward zero, so a point slightly left of or above the padding would
        // still map to column or row 0; the check below rejects it by comparing with the padding
        // directly.
        int column = (int) ((x - getPaddingLeft()) / cellWidth());
        int row = (int) ((y - getPaddingTop()) / cellHeight());
        if (x < getPaddingLeft() || y < getPaddingTop() || column > 2 || row > 2) {
            return;
        }
        // Only the inner part of a cell hits its dot, so a diagonal move between dots adds none.
        float radius = Math.min(cellWidth(), cellHeight()) / 3;
        // With 100 px cells the radius is about 33: the point (150, 150) is the centre of cell row
        // 1, column 1 and hits, while (100, 100) lies about 71 px from every centre and adds
        // nothing.
        if (Math.hypot(x - centerX(column), y - centerY(row)) > radius) {
            return;
        }
        Cell cell = new Cell(row, column);
        // A dot passed again is skipped, so each cell appears at most once.
        if (pattern.contains(cell)) {
            return;
        }
        // onPatternStart fires before the first cell is added, and only once per gesture.
        if (!patternInProgress) {
            patternInProgress = true;
            if (onPatternListener != null) {
                onPatternListener.onPatternStart();
            }
        }
        // Added before the callbacks, so they already see the new cell.
        pattern.add(cell);
        if (tactileFeedbackEnabled) {
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        }
        if (onPatternListener != null) {
            onPatternListener.onPatternCellAdded(pattern);
            onPatternListener.onPatternCellAdded(pattern, event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Dot radii and stroke width scale with the smaller cell side.
        float size = Math.min(cellWidth(), cellHeight());
        int color = displayMode == DisplayMode.Wrong ? Color.rgb(229, 57, 53) : Color.rgb(67, 160, 71);
        paint.setStyle(Paint.Style.FILL);
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                // Chosen dots are larger: with a 120 px side they get a radius of 20 instead of
                // 12.
                boolean chosen = pattern.contains(new Cell(row, column));
                paint.setColor(chosen ? color : Color.GRAY);
                canvas.drawCircle(centerX(column), centerY(row), size / (chosen ? 6 : 10), paint);
            }
        }
        paint.setColor(color);
        paint.setStrokeWidth(size / 12);
        for (int i = 1; i < pattern.size(); i++) {
            Cell from = pattern.get(i - 1);
            Cell to = pattern.get(i);
            canvas.drawLine(centerX(from.column), centerY(from.row), centerX(to.column), centerY(to.row), paint);
        }
        // The list cannot be empty here, because only addCellAt sets the flag and it adds a cell
        // right after.
        if (patternInProgress) {
            Cell last = pattern.get(pattern.size() - 1);
            canvas.drawLine(centerX(last.column), centerY(last.row), touchX, touchY, paint);
        }
    }
}
