package com.evvetor.portsishys;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

/**
 * A ListView whose rows can be reordered by dragging. A row adapter calls onGrab when its drag
 * handle is touched; while the finger then moves, each time the dragged row passes another row the
 * listener swaps the two items in the list data, and this view redraws the adapter. Near the top or
 * bottom edge the list scrolls on its own. The dragged row is shaded until the finger is lifted.
 */
public class CustomListView extends ListView {

    public interface Listener {
        void swapElements(int indexOne, int indexTwo);
    }

    private Listener listener;

    /**
     * Data index of the row being dragged, or INVALID_POSITION when no drag is pending.
     */
    private int dragPosition = INVALID_POSITION;

    /**
     * True once this view handles the touch stream of the drag.
     */
    private boolean dragging = false;

    private int lastY;
    private int scrollDirection = 0;
    private final int scrollStep;
    private final Paint dragPaint = new Paint();

    private final Runnable autoScroll = new Runnable() {
        @Override
        public void run() {
            if (dragPosition == INVALID_POSITION || scrollDirection == 0 || !canScrollList(scrollDirection)) {
                return;
            }
            scrollListBy(scrollDirection * scrollStep);
            dragTo(lastY);
            postDelayed(this, 20);
        }
    };

    public CustomListView(Context context) {
        this(context, null);
    }

    public CustomListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public CustomListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scrollStep = (int) (8 * context.getResources().getDisplayMetrics().density);
        dragPaint.setColor(0x33000000);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Starts a drag of the row at position (an adapter position). The drag follows the current
     * touch; without a listener nothing can be swapped, so the call is ignored.
     */
    public void onGrab(int position, View row) {
        if (listener == null || dragging) {
            return;
        }
        dragPosition = position;
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (dragPosition != INVALID_POSITION) {
                    // The handle took the touch itself: take the rest of the gesture over.
                    dragging = true;
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The handle kept a touch that never moved: no drag took place.
                if (dragPosition != INVALID_POSITION && !dragging) {
                    endDrag();
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragPosition == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                lastY = (int) ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                dragging = true;
                lastY = (int) ev.getY();
                dragTo(lastY);
                updateAutoScroll(lastY);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The list's own touch state is reset, so the drag ends in no click or long press.
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
                endDrag();
                return true;
        }
        return true;
    }

    private void endDrag() {
        boolean wasDragging = dragPosition != INVALID_POSITION;
        dragPosition = INVALID_POSITION;
        dragging = false;
        scrollDirection = 0;
        removeCallbacks(autoScroll);
        if (wasDragging) {
            invalidate();
        }
    }

    /**
     * Moves the dragged row one place at a time towards the row under y, asking the listener for
     * each swap, then redraws the adapter.
     */
    private void dragTo(int y) {
        int target = dataIndexAt(y);
        if (target == INVALID_POSITION || listener == null) {
            return;
        }
        boolean changed = false;
        while (dragPosition < target) {
            listener.swapElements(dragPosition, dragPosition + 1);
            dragPosition++;
            changed = true;
        }
        while (dragPosition > target) {
            listener.swapElements(dragPosition, dragPosition - 1);
            dragPosition--;
            changed = true;
        }
        if (changed) {
            notifyAdapter();
        }
    }

    /**
     * The data index of the visible row at height y; above the first or below the last visible
     * row it is that row. Returns INVALID_POSITION on a divider or without rows.
     */
    private int dataIndexAt(int y) {
        int childCount = getChildCount();
        ListAdapter adapter = getAdapter();
        if (childCount == 0 || adapter == null) {
            return INVALID_POSITION;
        }
        int position = INVALID_POSITION;
        if (y < getChildAt(0).getTop()) {
            position = getFirstVisiblePosition();
        } else if (y >= getChildAt(childCount - 1).getBottom()) {
            position = getFirstVisiblePosition() + childCount - 1;
        } else {
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                if (y >= child.getTop() && y < child.getBottom()) {
                    position = getFirstVisiblePosition() + i;
                    break;
                }
            }
        }
        if (position == INVALID_POSITION) {
            return INVALID_POSITION;
        }
        int items = adapter.getCount() - getHeaderViewsCount() - getFooterViewsCount();
        if (items <= 0) {
            return INVALID_POSITION;
        }
        int index = position - getHeaderViewsCount();
        if (index < 0) {
            index = 0;
        }
        if (index >= items) {
            index = items - 1;
        }
        return index;
    }

    private void updateAutoScroll(int y) {
        int edge = getHeight() / 6;
        int direction = 0;
        if (y < edge) {
            direction = -1;
        } else if (y > getHeight() - edge) {
            direction = 1;
        }
        if (direction != scrollDirection) {
            scrollDirection = direction;
            removeCallbacks(autoScroll);
            if (direction != 0) {
                post(autoScroll);
            }
        }
    }

    private void notifyAdapter() {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof WrapperListAdapter) {
            adapter = ((WrapperListAdapter) adapter).getWrappedAdapter();
        }
        if (adapter instanceof BaseAdapter) {
            ((BaseAdapter) adapter).notifyDataSetChanged();
        }
        invalidate();
    }

    /**
     * Shades the dragged row so it can be followed while it moves.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (dragPosition == INVALID_POSITION) {
            return;
        }
        View row = getChildAt(dragPosition + getHeaderViewsCount() - getFirstVisiblePosition());
        if (row != null) {
            canvas.drawRect(row.getLeft(), row.getTop(), row.getRight(), row.getBottom(), dragPaint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        endDrag();
        super.onDetachedFromWindow();
    }
}
