/*
 * Stand-in for HorizontalCalendar (devs.mulham.horizontalcalendar, on no registry):
 * HorizontalCalendar and its Builder. build() puts a strip of days (day number and short weekday,
 * one cell per day of the range) into the HorizontalCalendarView the Builder names. Today (or the
 * nearest end of the range) starts selected. A tap on a day, or selectDate/goToday moving the
 * selection to another day, highlights it and calls the listener's onDateSelected; moving to the
 * day already selected calls nothing. A non-immediate move reports after the strip has scrolled,
 * i.e. later on the main thread.
 */
package devs.mulham.horizontalcalendar;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import devs.mulham.horizontalcalendar.utils.HorizontalCalendarListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class HorizontalCalendar {

    private static final int SELECTED_BACKGROUND = 0xFF3F51B5;

    private final HorizontalCalendarView mView;
    private final List<Calendar> mDates = new ArrayList<>();
    private HorizontalCalendarListener mListener;
    private int mSelected = -1;

    private HorizontalCalendar(HorizontalCalendarView view, Calendar start, Calendar end, int datesOnScreen) {
        mView = view;
        Calendar day = dayOf(start);
        Calendar last = dayOf(end);
        while (!day.after(last)) {
            mDates.add((Calendar) day.clone());
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        mView.setDatesOnScreen(datesOnScreen);
        fillStrip();
        int today = positionOf(Calendar.getInstance());
        if (today < 0 && !mDates.isEmpty()) {
            today = Calendar.getInstance().before(mDates.get(0)) ? 0 : mDates.size() - 1;
        }
        setSelection(today, true);
    }

    public void setCalendarListener(HorizontalCalendarListener listener) {
        mListener = listener;
    }

    public void goToday(boolean immediate) {
        selectDate(Calendar.getInstance(), immediate);
    }

    /** Moves the selection to date; a date outside the range is ignored. */
    public void selectDate(Calendar date, boolean immediate) {
        final int position = positionOf(date);
        if (position < 0 || position == mSelected) {
            return;
        }
        setSelection(position, immediate);
        if (immediate) {
            notifySelected(position);
        } else {
            mView.post(new Runnable() {
                @Override
                public void run() {
                    notifySelected(position);
                }
            });
        }
    }

    private void notifySelected(int position) {
        if (mListener != null) {
            mListener.onDateSelected((Calendar) mDates.get(position).clone(), position);
        }
    }

    /**
     * Each cell here is a plain TextView showing only the day number and short weekday, placed in
     * a row inside a scroll view. The library instead binds its day cells through a RecyclerView
     * adapter, and by default it also shows the month name above the day number.
     */
    private void fillStrip() {
        LinearLayout row = mView.getRow();
        row.removeAllViews();
        SimpleDateFormat weekday = new SimpleDateFormat("EEE");
        for (int i = 0; i < mDates.size(); i++) {
            final int position = i;
            Calendar date = mDates.get(i);
            TextView cell = new TextView(mView.getContext());
            cell.setGravity(Gravity.CENTER);
            cell.setTextColor(Color.DKGRAY);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            int pad = (int) (6 * mView.getResources().getDisplayMetrics().density);
            cell.setPadding(0, pad, 0, pad);
            cell.setText(date.get(Calendar.DAY_OF_MONTH) + "\n" + weekday.format(date.getTime()));
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelection(position, false);
                    notifySelected(position);
                }
            });
            row.addView(cell, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private void setSelection(int position, boolean immediate) {
        if (position < 0) {
            return;
        }
        LinearLayout row = mView.getRow();
        if (mSelected >= 0 && mSelected < row.getChildCount()) {
            TextView old = (TextView) row.getChildAt(mSelected);
            old.setBackgroundColor(Color.TRANSPARENT);
            old.setTextColor(Color.DKGRAY);
            old.setTypeface(Typeface.DEFAULT);
        }
        TextView cell = (TextView) row.getChildAt(position);
        cell.setBackgroundColor(SELECTED_BACKGROUND);
        cell.setTextColor(Color.WHITE);
        cell.setTypeface(Typeface.DEFAULT_BOLD);
        mSelected = position;
        mView.centerOn(position, immediate);
    }

    private int positionOf(Calendar date) {
        if (date == null) {
            return -1;
        }
        for (int i = 0; i < mDates.size(); i++) {
            Calendar day = mDates.get(i);
            if (day.get(Calendar.YEAR) == date.get(Calendar.YEAR)
                    && day.get(Calendar.DAY_OF_YEAR) == date.get(Calendar.DAY_OF_YEAR)) {
                return i;
            }
        }
        return -1;
    }

    private static Calendar dayOf(Calendar date) {
        Calendar day = (Calendar) date.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }

    public static class Builder {

        private final Activity mActivity;
        private final int mViewId;
        private Calendar mStart;
        private Calendar mEnd;
        private int mDatesOnScreen = 5;

        public Builder(Activity activity, int viewId) {
            mActivity = activity;
            mViewId = viewId;
        }

        public Builder range(Calendar startDate, Calendar endDate) {
            mStart = startDate;
            mEnd = endDate;
            return this;
        }

        public Builder datesNumberOnScreen(int count) {
            mDatesOnScreen = count;
            return this;
        }

        public HorizontalCalendar build() {
            HorizontalCalendarView view = mActivity.findViewById(mViewId);
            if (view == null) {
                throw new IllegalStateException("No HorizontalCalendarView with the given id in the activity's layout");
            }
            if (mStart == null || mEnd == null) {
                throw new IllegalStateException("The range of the calendar must be set");
            }
            return new HorizontalCalendar(view, mStart, mEnd, mDatesOnScreen);
        }
    }
}
