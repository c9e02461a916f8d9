/*
 * Stand-in for HorizontalCalendar (devs.mulham.horizontalcalendar, on no registry):
 * HorizontalCalendarView, the view layouts declare for the date strip. A HorizontalScrollView
 * holding one row; HorizontalCalendar.Builder.build() fills the row with one cell per day, each
 * as wide as the view divided by the number of dates on screen.
 */
package devs.mulham.horizontalcalendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class HorizontalCalendarView extends HorizontalScrollView {

    private final LinearLayout mRow;
    private int mDatesOnScreen = 5;

    public HorizontalCalendarView(Context context) {
        this(context, null);
    }

    public HorizontalCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mRow = new LinearLayout(context);
        mRow.setOrientation(LinearLayout.HORIZONTAL);
        addView(mRow, new HorizontalScrollView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    LinearLayout getRow() {
        return mRow;
    }

    void setDatesOnScreen(int count) {
        mDatesOnScreen = count > 0 ? count : 1;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        if (width > 0) {
            int cellWidth = width / mDatesOnScreen;
            for (int i = 0; i < mRow.getChildCount(); i++) {
                View cell = mRow.getChildAt(i);
                cell.getLayoutParams().width = cellWidth;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /** Scrolls so that the cell at position sits in the middle of the strip. */
    void centerOn(final int position, final boolean immediate) {
        post(new Runnable() {
            @Override
            public void run() {
                View cell = mRow.getChildAt(position);
                if (cell == null) {
                    return;
                }
                int x = cell.getLeft() - (getWidth() - cell.getWidth()) / 2;
                if (immediate) {
                    scrollTo(Math.max(0, x), 0);
                } else {
                    smoothScrollTo(Math.max(0, x), 0);
                }
            }
        });
    }
}
